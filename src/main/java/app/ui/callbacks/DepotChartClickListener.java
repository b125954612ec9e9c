/*
 * Click listener for the depot chart screen whose kind picks the action: 0 closes the activity, 1
 * and 3 open the date picker with true, and 2 or any other kind open it with false.
 */
package app.ui.callbacks;

import android.view.View;

import de.obrevik.ausgaben.ui.DepotChartActivity;

public final class DepotChartClickListener implements View.OnClickListener {
    public final int kind;
    public final DepotChartActivity activity;

    public DepotChartClickListener(DepotChartActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                activity.finish();
                return;
            case 1:
                activity.showDatePicker(true);
                return;
            case 2:
                activity.showDatePicker(false);
                return;
            case 3:
                activity.showDatePicker(true);
                return;
            default:
                activity.showDatePicker(false);
        }
    }
}
