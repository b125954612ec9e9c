package app.ui.base;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** The app's in-process events (app.events.Events): each posted event goes to every registered listener. */
public final class EventBus {
    private static final CopyOnWriteArrayList<Consumer<Object>> listeners = new CopyOnWriteArrayList<>();

    private EventBus() {
    }

    public static void register(Consumer<Object> listener) {
        listeners.addIfAbsent(listener);
    }

    public static void unregister(Consumer<Object> listener) {
        listeners.remove(listener);
    }

    public static void post(Object event) {
        for (Consumer<Object> listener : listeners) listener.accept(event);
    }
}
