package collection;

import androidx.collection.ArrayMap;

/** ArrayMap. */
public class IndexedMap<K, V> extends ArrayMap<K, V> {
    public IndexedMap(int capacity) {
        super(capacity);
    }
}
