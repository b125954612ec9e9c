/*
 * Handles clicks on the scheduled chart screen: mode 0 closes the activity, and any other mode
 * scrolls the chart back to x 0 and then refreshes the screen.
 */
package app.ui.callbacks;

import android.view.View;

import de.obrevik.ausgaben.ui.ScheduledChartActivity;

/** Click listener for the scheduled chart: closes it, or resets the chart position and refreshes. */
public final class ScheduledChartClickListener implements View.OnClickListener {
    public final int mode;

    public final ScheduledChartActivity activity;

    public ScheduledChartClickListener(ScheduledChartActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;

    }

    @Override
    public final void onClick(View view) {
        ScheduledChartActivity activity = this.activity;
        switch (mode) {
            case 0:
                activity.finish();
                break;
            default:
                activity.chart.moveViewToX(0.0F);
                activity.refresh();
                break;

        }

    }
}
