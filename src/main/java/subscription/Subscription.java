package subscription;

import binding.BindingRule;

import handler.HandlerMetadata;

import java.lang.reflect.InvocationTargetException;
import java.util.Comparator;
import java.util.UUID;

/** Ein Abo: eine Handler-Methode und ihre Empfänger. Höhere Priorität wird zuerst bedient. */
public final class Subscription {
    public static final Comparator<Subscription> ORDER = (a, b) -> {
        int byPriority = Integer.compare(b.priority(), a.priority());
        return byPriority != 0 ? byPriority : b.id.compareTo(a.id);
    };

    public final Context context;
    public final Iterable<Object> listeners;
    private final UUID id;

    public Subscription(HandlerMetadata handler, Iterable<Object> listeners, UUID id) {
        this.context = new Context(handler);
        this.listeners = listeners;
        this.id = id;
    }

    private int priority() {
        return context.handler instanceof BindingRule ? ((BindingRule) context.handler).priority : 0;
    }

    /** Ruft die Handler-Methode jedes Empfängers mit dem Ereignis auf. */
    public void publish(Object message) throws IllegalAccessException, InvocationTargetException {
        HandlerMetadata handler = (HandlerMetadata) context.handler;
        for (Object listener : listeners) {
            handler.method.invoke(listener, message);
        }
    }

    /** Was zum Abo gehört. */
    public static final class Context {
        public final Object handler;

        Context(Object handler) {
            this.handler = handler;
        }
    }
}
