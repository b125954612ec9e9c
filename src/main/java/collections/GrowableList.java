package collections;

import java.util.ArrayList;

/** A list being built (kotlin.collections.builders.ListBuilder); functions.ListBuilders builds it. */
public final class GrowableList<E> extends ArrayList<E> {
    public GrowableList(int initialCapacity) {
        super(initialCapacity);
    }
}
