/*
 * Click handler for the analysis screen that picks its action by kind: kind 0 closes the activity,
 * and any other kind resets the chart selection to the activity's default period and refreshes.
 */
package app.ui.callbacks;

import android.view.View;

import de.obrevik.ausgaben.ui.AnalysisActivity;

public final class AnalysisClickListener implements View.OnClickListener {
    public final int kind;
    public final AnalysisActivity activity;

    public AnalysisClickListener(AnalysisActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AnalysisActivity activity = this.activity;
        switch (kind) {
            case 0:
                activity.finish();
                return;
            default:
                // The selection is changed before refresh so that the redraw uses the default
                // period.
                activity.chartState.select(activity.defaultPeriod);
                activity.refresh();
                return;
        }
    }
}
