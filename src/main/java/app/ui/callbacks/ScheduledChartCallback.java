/*
 * Delivers loaded lists to ScheduledChartActivity. Kind 0 stores the scheduled items, marks them
 * loaded and updates the chart and the summary. Other kinds store the list as the set of selected
 * keys.
 */
package app.ui.callbacks;

import app.db.tasks.ValueListener;

import de.obrevik.ausgaben.ui.ScheduledChartActivity;

import java.util.HashSet;
import java.util.List;

public final class ScheduledChartCallback implements ValueListener {
    // Selects which result this callback handles
    public final int kind;
    public final ScheduledChartActivity activity;

    public ScheduledChartCallback(ScheduledChartActivity activity, int i) { this.kind = i; this.activity = activity; }

    @Override
    public final void accept(Object value) {
        ScheduledChartActivity activity = this.activity;
        int kind = this.kind;
        List list = (List) value;
        switch (kind) {
            case 0:
                activity.scheduledItems = list;
                activity.itemsLoaded = true;
                activity.updateChart();
                activity.updateSummary();
                return;
            default:
                activity.selectedKeys = new HashSet(list);
                // The selection can arrive before the items. The chart waits until the items are
                // loaded, and kind 0 redraws it when they arrive.
                if (activity.itemsLoaded) {
                    activity.updateChart();
                }
                return;
        }
    }
}
