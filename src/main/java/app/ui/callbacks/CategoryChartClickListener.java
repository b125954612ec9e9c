/*
 * Routes clicks on the category chart's controls to the activity: mode 0 closes the screen, mode 1
 * moves the period back by one, and any other mode moves it forward by one.
 */
package app.ui.callbacks;

import de.obrevik.ausgaben.ui.CategoryChartActivity;

/** Click listener for the category chart: closes it or steps the period back or forward. */
public final class CategoryChartClickListener implements android.view.View.OnClickListener {
    public final int mode;

    public final CategoryChartActivity activity;

    public CategoryChartClickListener(CategoryChartActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;

    }

    @Override
    public final void onClick(android.view.View view) {
        CategoryChartActivity activity = this.activity;
        switch (mode) {
            case 0:
                activity.finish();
                break;
            case 1:
                activity.shiftPeriod(-1);
                break;
            default:
                activity.shiftPeriod(1);
                break;
        }

    }
}
