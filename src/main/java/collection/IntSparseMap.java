package collection;

import androidx.collection.SparseArrayCompat;

/** SparseArrayCompat. */
public class IntSparseMap<E> extends SparseArrayCompat<E> {
}
