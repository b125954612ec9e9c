package collection;

import androidx.collection.SimpleArrayMap;

/** SimpleArrayMap. */
public class KeyedMap<K, V> extends SimpleArrayMap<K, V> {
}
