/*
 * Puts many unrelated orderings behind one Comparator, with mode choosing which one applies. Each
 * mode casts both arguments to its own type, so a comparator should only be given objects of the
 * type its mode expects. The modes order session resources by priority, int arrays by their first
 * element, cells by value, files by age, prefetch tasks by urgency, views by top or elevation,
 * entries and records by nullable keys, items by position, and text boxes in reading order.
 */
package app.io;

import binding.BindingRule;

import app.ui.util.ViewUtils;

import app.util.DataCell;

import compat.ViewPropertyHelper;

import android.view.View;

import support.PrefetchTask;

import java.io.File;
import java.util.Comparator;
import java.util.Map;

import storage.DbTransaction;
import storage.ExportOptions;

import text.TextBox;

import widgets.OrderedItem;

public final class OrderComparator implements Comparator {
    /**
     * Fixed at construction: values 0 to 12 pick a case, and any other value orders views by
     * elevation.
     */
    public final int mode;

    public OrderComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object left, Object right) {
        switch (this.mode) {
            case 0: {
                SessionResources ra = (SessionResources) left;
                SessionResources rb = (SessionResources) right;
                // Higher priority comes first, since the right-hand priority is compared against
                // the left. Equal priorities fall back to descending UUIDs, which gives a fixed
                // but arbitrary order.
                int orderCompare = Integer.valueOf(((BindingRule) rb.settings.cmap).priority)
                        .compareTo(((BindingRule) ra.settings.cmap).priority);
                return orderCompare != 0 ? orderCompare : rb.uuid.compareTo(ra.uuid);
            }
            case 1: {
                int[] ia = (int[]) left;
                int[] ib = (int[]) right;
                // Ascending by the first element.
                return ia[0] - ib[0];
            }
            case 2: {
                DataCell da = (DataCell) left;
                DataCell db = (DataCell) right;
                // Ascending; Float.compare puts NaN after every other value and -0.0 before 0.0.
                return Float.compare(da.value, db.value);
            }
            case 3: {
                File fa = (File) left;
                File fb = (File) right;
                // Oldest first; lastModified returns 0 for a missing file, so such files sort
                // first.
                return Long.valueOf(fa.lastModified()).compareTo(fb.lastModified());
            }
            case 4: {
                int[] ia = (int[]) left;
                int[] ib = (int[]) right;
                int va = ia[0];
                int vb = ib[0];
                // Gives the same order as mode 1, using comparisons instead of subtraction.
                return va < vb ? -1 : (va == vb ? 0 : 1);
            }
            case 5: {
                PrefetchTask na = (PrefetchTask) left;
                PrefetchTask nb = (PrefetchTask) right;
                // Tasks whose recyclerView is set come first, then immediate ones, then those with
                // higher velocity, and last those with smaller distance.
                if ((na.recyclerView == null) != (nb.recyclerView == null)) {
                    return na.recyclerView != null ? -1 : 1;
                }
                if (na.immediate != nb.immediate) {
                    return na.immediate ? -1 : 1;
                }
                int bestCompare = nb.velocity - na.velocity;
                return bestCompare != 0 ? bestCompare : (na.distance - nb.distance);
            }
            case 6: {
                View va = (View) left;
                View vb = (View) right;
                // Ascending by top edge.
                return va.getTop() - vb.getTop();
            }
            case 7: {
                Map.Entry ea = (Map.Entry) left;
                Map.Entry eb = (Map.Entry) right;
                // Modes 7 and 8 are identical and order entries by their Integer keys.
                return ViewUtils.compareNullable((Integer) ea.getKey(), (Integer) eb.getKey());
            }
            case 8: {
                Map.Entry ea = (Map.Entry) left;
                Map.Entry eb = (Map.Entry) right;
                return ViewUtils.compareNullable((Integer) ea.getKey(), (Integer) eb.getKey());
            }
            case 9: {
                DbTransaction da = (DbTransaction) left;
                DbTransaction db = (DbTransaction) right;
                // Modes 9 and 10 order by sortKey through the same nullable comparison.
                return ViewUtils.compareNullable(da.sortKey, db.sortKey);
            }
            case 10: {
                ExportOptions ca = (ExportOptions) left;
                ExportOptions cb = (ExportOptions) right;
                return ViewUtils.compareNullable(ca.sortKey, cb.sortKey);
            }
            case 11: {
                OrderedItem fa = (OrderedItem) left;
                OrderedItem fb = (OrderedItem) right;
                // Ascending by position.
                return fa.position - fb.position;
            }
            case 12: {
                TextBox fa = (TextBox) left;
                TextBox fb = (TextBox) right;
                // Text boxes in different groups are ordered by group before any position check.
                int cmp = Float.compare(fa.getGroup(), fb.getGroup());
                if (cmp != 0) return cmp;
                float xa = fa.getX();
                float xb = fb.getX();
                float ya = fa.getY();
                float yb = fb.getY();
                // y is treated as the bottom edge, so each box spans from y minus its height up to
                // y.
                float topA = ya - fa.height;
                float topB = yb - fb.height;
                // One row when the y values are close or one y lies within the other's height span
                if (Math.abs(ya - yb) < 0.1 || (yb >= topA && yb <= ya) || (ya >= topB && ya <= yb)) {
                    // Example: a at y 100 with height 10 spans 90 to 100, so b at y 95 shares its
                    // row, and the two are ordered left to right by x.
                    return Float.compare(xa, xb);
                }
                // Otherwise the box with the smaller y comes first.
                return ya < yb ? -1 : 1;
            }
            default: {
                View va = (View) left;
                View vb = (View) right;
                float za = ViewPropertyHelper.getZ(va);
                float zb = ViewPropertyHelper.getZ(vb);
                // Higher Z comes first, and equal Z compares as 0.
                return za > zb ? -1 : (za < zb ? 1 : 0);
            }
        }
    }
}
