package builders;

import java.util.ArrayList;

/** A list being built (kotlin.collections.builders.ListBuilder); frozen by lists.ListUtils. */
public final class ListBuilder<E> extends ArrayList<E> {
    public ListBuilder(int initialCapacity) {
        super(initialCapacity);
    }
}
