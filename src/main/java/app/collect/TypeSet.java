package app.collect;

import java.util.concurrent.ConcurrentHashMap;

/** Threadsichere Menge von Typen. */
public final class TypeSet {
    private final ConcurrentHashMap<Class<?>, Boolean> types = new ConcurrentHashMap<>();

    public boolean contains(Class<?> type) {
        return types.containsKey(type);
    }

    public void add(Class<?> type) {
        types.put(type, Boolean.TRUE);
    }
}
