package collection;

import androidx.collection.SimpleArrayMap;

/** SimpleArrayMap. */
public class SimpleMap<K, V> extends SimpleArrayMap<K, V> {
    public SimpleMap(int capacity) {
        super(capacity);
    }
}
