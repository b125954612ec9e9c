/*
 * Compares three kinds of values, chosen by kind: segment indices of a CueBuilder, FeatureRecord
 * entries ranked by an owner list of tags, and int pairs, which the no-argument constructor
 * selects.
 */
package app.util;

import glyphs.FeatureRecord;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class CueComparator implements Comparator {
    public final int kind;
    public Object owner;

    public CueComparator() {
        kind = 2;
    }

    public CueComparator(int i, Object o) {
        kind = i;
        owner = o;
    }

    @Override
    public final int compare(Object o, Object o1) {
        switch (kind) {
            case 0:
                // Segment indices: by level, then by y, then by x
                Integer num1 = (Integer) o;
                Integer num2 = (Integer) o1;
                CueBuilder builder = (CueBuilder) this.owner;
                // Levels come from the builder's behavior list and positions from its items list
                // at the same index, so both lists must hold every index being sorted.
                int compareResult = Integer.compare((Integer) ((ArrayList) builder.behavior).get(num1), (Integer) ((ArrayList) builder.behavior).get(num2));
                if (compareResult == 0) {
                    compareResult = Float.compare(((DataCell) ((ArrayList) builder.items).get(num1)).y, ((DataCell) ((ArrayList) builder.items).get(num2)).y);
                    if (compareResult == 0) {
                        compareResult = Float.compare(((DataCell) ((ArrayList) builder.items).get(num1)).x, ((DataCell) ((ArrayList) builder.items).get(num2)).x);
                    }
                }
                return compareResult;
            case 1:
                // Features ordered by the position of their tag in the owner list
                FeatureRecord event1 = (FeatureRecord) o;
                FeatureRecord event2 = (FeatureRecord) o1;
                String name1 = event1.tag;
                // indexOf gives -1 for a tag not in the list, so unlisted tags sort before all
                // listed ones and compare equal to each other.
                int index1 = ((List) this.owner).indexOf(name1);
                int index2 = ((List) this.owner).indexOf(event2.tag);
                return index1 < index2 ? -1 : (index1 == index2 ? 0 : 1);
            default:
                int[] arr1 = (int[]) o;
                int[] arr2 = (int[]) o1;
                int val1 = arr1[0];
                int val2 = arr2[0];
                // Orders by element 0, then element 1: {1, 5} before {1, 7} before {2, 0}. Element
                // 1 is read only when element 0 ties.
                return val1 < val2 ? -1 : (val1 > val2 ? 1 : (arr1[1] < arr2[1] ? -1 : (arr1[1] > arr2[1] ? 1 : 0)));
        }
    }
}
