package compare;

import java.util.Comparator;
import java.util.Map;

import kotlin.comparisons.ComparisonsKt;

/**
 * The comparators R8 merged under one name; kind tells which. Kinds 7 and 8 order map entries by
 * their key (the seqno of an index column and of its sort order).
 */
public final class KeyComparator implements Comparator<Object> {
    public final int kind;

    public KeyComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        switch (kind) {
            case 7:
            case 8:
                return ComparisonsKt.compareValues((Comparable) ((Map.Entry) a).getKey(),
                        (Comparable) ((Map.Entry) b).getKey());
            default:
                throw new IllegalStateException("No comparator of kind " + kind);
        }
    }
}
