package pool;

import androidx.core.util.Pools;

/** Pools.SimplePool. */
public class ObjectPool<T> extends Pools.SimplePool<T> {
    public ObjectPool(int maxPoolSize) {
        super(maxPoolSize);
    }
}
