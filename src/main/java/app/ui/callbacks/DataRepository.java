package app.ui.callbacks;

import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.db.tasks.ValueListener;
import I3.ChartColors;
import R5.AmountFormatter;

import de.obrevik.ausgaben.ui.CategoryChartActivity;

/**
 * Shows the sub-categories of the category picked in the chart below the legend, each with its
 * amount in the shown month and its share of the month's total (paid plus planned). With
 * directChildrenOnly, "Food" lists "Food:Groceries" but not "Food:Groceries:Bio".
 */
public final class DataRepository implements ValueListener {
    public final CategoryChartActivity activity;
    public final String label;
    public final boolean directChildrenOnly;

    public DataRepository(CategoryChartActivity activity, String label, boolean directChildrenOnly) {
        this.activity = activity;
        this.label = label;
        this.directChildrenOnly = directChildrenOnly;
    }

    @Override
    public void accept(Object value) {
        // The selection may have changed while the names were read.
        if (activity.isFinishing() || !label.equals(activity.selectedCategory)) return;
        Object[] result = (Object[]) value;
        List<String> names = (List<String>) result[0];
        long total = (Long) result[1] + (Long) result[2];
        String prefix = label + ":";
        LinearLayout legend = activity.legend;
        for (String name : names) {
            if (!name.startsWith(prefix)) continue;
            if (directChildrenOnly && name.indexOf(':', prefix.length()) >= 0) continue;
            long[] sums = (long[]) activity.categoryTotals.get(name);
            long sum = sums == null ? 0 : sums[0] + sums[1];
            String share = total > 0 ? " (" + Math.round(sum * 100.0 / total) + " %)" : "";
            TextView row = new TextView(activity);
            row.setText("  " + name.substring(prefix.length()) + ": "
                    + AmountFormatter.formatAmount(ChartColors.currency, sum) + share);
            legend.addView(row);
        }
    }
}
