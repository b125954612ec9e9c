package collections;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * A set of ints being built (kotlin.collections.builders.SetBuilder), in insertion order; once its
 * backing map is read-only it takes no more changes.
 */
public final class ImmutableMap extends AbstractSet<Integer> {
    /** The shared empty, read-only set. */
    public static final ImmutableMap EMPTY = new ImmutableMap();

    static {
        EMPTY.backing.isReadOnly = true;
    }

    public final Backing backing = new Backing();

    @Override
    public boolean add(Integer value) {
        backing.checkIsMutable();
        return backing.keys.add(value);
    }

    @Override
    public Iterator<Integer> iterator() {
        Iterator<Integer> keys = backing.keys.iterator();
        return new Iterator<Integer>() {
            public boolean hasNext() {
                return keys.hasNext();
            }

            public Integer next() {
                return keys.next();
            }

            public void remove() {
                backing.checkIsMutable();
                keys.remove();
            }
        };
    }

    @Override
    public int size() {
        return backing.keys.size();
    }

    /** The map behind the builder (MapBuilder): its keys and whether building has finished. */
    public static final class Backing {
        final LinkedHashSet<Integer> keys = new LinkedHashSet<>();
        public boolean isReadOnly;

        public int getLength() {
            return keys.size();
        }

        public void checkIsMutable() {
            if (isReadOnly) throw new UnsupportedOperationException();
        }
    }
}
