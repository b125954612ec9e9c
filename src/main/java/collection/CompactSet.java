package collection;

import java.util.LinkedHashSet;

/** ArraySet: a small set, sized for its expected count. */
public class CompactSet<E> extends LinkedHashSet<E> {
    public CompactSet(int capacity) {
        super(Math.max(capacity, 1));
    }
}
