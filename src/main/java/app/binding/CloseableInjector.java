package app.binding;

import app.collect.TypeSet;

import binding.BindingRule;

import manager.InjectionContext;

import app.logging.LogSink;
import app.logging.LogSinks;

import java.util.ArrayList;

import factory.Factory;

import app.io.SessionResources;

import eventbus.EventBus;

/** Registers an {@link AutoCloseable} with the bindings of its type.
 *  Types without any binding rule are remembered and skipped later;
 *  objects that already have bindings are registered with each of them.
 */
public final class CloseableInjector {
    public static final LogSink LOG = LogSinks.forClass(CloseableInjector.class);

    public EventBus bindings;

    /**
     * Types in the ignored set are skipped with no lookup. Any exception from the lookup, rule
     * creation or registration is rethrown wrapped in a RuntimeException.
     */
    public final void inject(final AutoCloseable closeable) {

        final InjectionContext context = (InjectionContext) bindings.third;
        final TypeSet          closedTypes  = context.ignoredTypes;

        try {
            final Class<?> closeableCls = closeable.getClass();

            if (!closedTypes.contains(closeableCls)) {
                /* --- check whether bindings already exist for this object --- */
                SessionResources[] tmpBindings = context.getBindings(closeable);
                // Null means nothing is stored for this object yet. An empty stored array takes
                // the other branch and registers with nothing.
                if (tmpBindings == null) {

                    /* --- determine the binding rules of the closeable's class --- */
                    final ArrayList annotationFeatures = context.features.forType(closeableCls).rules;

                    /* --- allocate binding state array --- */
                    final BindingRule[] rules = (BindingRule[]) annotationFeatures.toArray(new BindingRule[annotationFeatures.size()]);
                    final int length     = rules.length;
                    if (length == 0) {
                        /* --- remember types without rules so they are skipped next time --- */
                        closedTypes.add(closeableCls);

                    } else {

                        /* --- add to target bindings --- */
                        tmpBindings = new SessionResources[length];
                        SessionResources state;
                        for (int i = 0; i < length; i++) {
                            state = Factory.create(context.indexTable, rules[i]);
                            tmpBindings[i] = state;
                        }
                        // This branch never calls register on the new states. Register runs only
                        // when a later call finds bindings already stored for the same object.
                        context.addBindings(closeable, tmpBindings);
                    }
                } else {
                    /* --- register the object with its existing bindings --- */
                    for (SessionResources binding : tmpBindings) {
                        binding.register(closeable);
                    }
                }
            }

        } catch (Exception e) {
            // Unchecked exceptions are wrapped too, so a RuntimeException from below arrives one
            // level deeper.
            throw new RuntimeException(e);
        }
    }
}
