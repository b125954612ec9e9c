/*
 * Orders objects by Double values looked up in an identity map, so each object is compared by the
 * value stored for that exact instance, not by equals. Kind 0 casts both arguments to ParseState
 * and any other kind to CoordinateSet; both compare with Double.compare, giving ascending order.
 */
package app.db.tasks;

import java.util.Comparator;
import java.util.IdentityHashMap;

public final class ValueComparator implements Comparator {
    public final int kind;
    public final IdentityHashMap values;

    public ValueComparator(IdentityHashMap identityHashMap, int i) {
        this.kind = i;
        this.values = identityHashMap;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        switch (this.kind) {
            case 0: {
                ParseState a = (ParseState) lhs;
                ParseState b = (ParseState) rhs;
                // Every compared object needs an entry in values: a missing one gives null, and
                // unboxing it throws NullPointerException.
                return Double.compare((Double) this.values.get(a), (Double) this.values.get(b));
            }
            default: {
                CoordinateSet c = (CoordinateSet) lhs;
                CoordinateSet d = (CoordinateSet) rhs;
                return Double.compare((Double) this.values.get(c), (Double) this.values.get(d));
            }
        }
    }
}
