package handler;

import binding.BindingRule;

import net.engio.mbassy.listener.Handler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;

/** Liest die mit {@link Handler} markierten Methoden eines Empfängertyps. */
public final class Features {

    public Listener forType(Class<?> type) {
        Listener listener = new Listener();
        HashSet<String> seen = new HashSet<>();
        for (Class<?> c = type; c != null && !c.equals(Object.class); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Handler handler = method.getAnnotation(Handler.class);
                // Eine überschriebene Methode zählt nur in der untersten Klasse.
                if (handler == null || !handler.enabled() || method.getParameterTypes().length != 1
                        || !seen.add(method.getName() + java.util.Arrays.toString(method.getParameterTypes()))) {
                    continue;
                }
                method.setAccessible(true);
                listener.rules.add(new BindingRule(method, method.getParameterTypes(), !handler.rejectSubtypes(),
                        handler.priority()));
            }
        }
        return listener;
    }

    /** Die Handler eines Empfängertyps. */
    public static final class Listener {
        public final ArrayList rules = new ArrayList<>();
    }
}
