/*
 * Orders objects in one of four ways chosen by kind, with key supplying the data each way needs:
 * an int[] for SortKey rows, a price list for Integer indexes, the chart activity for depot
 * positions, and the toggle group for its buttons.
 */
package app.export;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import de.obrevik.ausgaben.ui.DepotChartActivity;

import app.db.tasks.DepotPosition;

import java.util.ArrayList;
import java.util.Comparator;

public final class SortComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        switch (kind) {
            case 0: {
                SortKey first = (SortKey) o1, second = (SortKey) o2;
                int c = BackupTools.compareRows(first.parts, second.parts, (int[]) key);
                // Ties on the columns go to the letter in reverse, so 'b' sorts before 'a'. Only
                // after that, and only for a non-empty key array, are the columns compared again
                // with an empty array.
                if (c == 0)
                    // ties: higher letter first
                    c = Character.compare(second.letter, first.letter);
                if (c == 0 && ((int[]) key).length != 0) c = BackupTools.compareRows(first.parts, second.parts, new int[0]);
                return c;
            }
            case 1: {
                @SuppressWarnings("unchecked")
                ArrayList<Double> prices = (ArrayList<Double>) key;
                // o1 and o2 are indexes into the price list, ordered by their prices with the
                // lowest first; prices [3.0, 1.5] put index 1 before index 0.
                return Double.compare(prices.get((Integer) o1), prices.get((Integer) o2));
            }
            case 2: {
                DepotPosition a = (DepotPosition) o1, b = (DepotPosition) o2;
                // The arguments are swapped, so larger values come first, and equal values fall
                // back to larger valueFor results first.
                int d = Long.compare(b.value, a.value);
                if (d == 0) d = Long.compare(((DepotChartActivity) key).valueFor(b), ((DepotChartActivity) key).valueFor(a));
                return d;
            }
            // Any kind other than 0 to 2 puts unchecked buttons before checked ones, then
            // unpressed before pressed, then orders them by position in the group.
            default: {
                MaterialButton b1 = (MaterialButton) o1, b2 = (MaterialButton) o2;
                MaterialButtonToggleGroup cluster = (MaterialButtonToggleGroup) key;
                int o = Boolean.valueOf(b1.isChecked()).compareTo(b2.isChecked());
                if (o == 0) {
                    o = Boolean.valueOf(b1.isPressed()).compareTo(b2.isPressed());
                    if (o == 0) {
                        o = Integer.compare(cluster.indexOfChild(b1), cluster.indexOfChild(b2));
                    }
                }
                return o;
            }
        }
    }

    public SortComparator(int kind, Object key) {
        this.kind = kind;
        this.key = key;
    }

    public final int kind;
    public final Object key;
}
