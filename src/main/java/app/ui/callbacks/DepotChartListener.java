/*
 * Sizes a depot chart screen's month range from a received start time and toggles its include-zero
 * menu option. accept counts whole months from the start month to now, fits the range slider to
 * them, then marks the screen ready and reloads; onMenuItemClick flips includeZero and redraws.
 */
package app.ui.callbacks;

import android.view.MenuItem;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.DepotChartActivity;

import java.util.Calendar;

import app.db.tasks.ValueListener;
import app.widget.FileSelectListener;

public final class DepotChartListener implements FileSelectListener, ValueListener {

    public final DepotChartActivity activity;

    public DepotChartListener(final DepotChartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(final Object o) {
        // Must be a Long; zero or less means no start time, so the current time is used.
        final long startOfToday = (Long)o;
        final DepotChartActivity activity = this.activity;
        activity.startOfToday = startOfToday;
        long timeInMillis;
        if (startOfToday > 0L) {
            timeInMillis = startOfToday;
        }
        else {
            timeInMillis = System.currentTimeMillis();
        }
        final Calendar calendar = activity.calendar;
        calendar.setTimeInMillis(timeInMillis);
        // Fields 5 and 11 to 14 are day of month, hour, minute, second and millisecond, so both
        // calendars sit at midnight on the 1st.
        calendar.set(5, 1);
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        final Calendar instance = Calendar.getInstance();
        instance.set(5, 1);
        instance.set(11, 0);
        instance.set(12, 0);
        instance.set(13, 0);
        instance.set(14, 0);
        // Start March 2023, now May 2024: 1*12 + 2 = 14 months; a future start goes negative and
        // is clamped.
        activity.pendingCount = (instance.get(1) - calendar.get(1)) * 12 + (instance.get(2) - calendar.get(2));
        if (activity.pendingCount < 0) {
            activity.pendingCount = 0;
        }
        activity.rangeStart = calendar.getTimeInMillis();
        activity.rangeEnd = DepotChartActivity.tomorrowMillis();
        activity.dirty = true;
        activity.dateRangeSlider.setValueFrom(0.0f);
        // At least 1 keeps the range non-empty; with 0 months the slider is disabled instead.
        activity.dateRangeSlider.setValueTo(Math.max(1, activity.pendingCount));
        activity.dateRangeSlider.setStepSize(1.0f);
        activity.dateRangeSlider.setValues(Float.valueOf(0.0f), Float.valueOf(Math.max(1, activity.pendingCount)));
        activity.dateRangeSlider.setEnabled(activity.pendingCount >= 1);
        activity.dirty = false;
        activity.updateDateFields();
        activity.ready = true;
        activity.reload();
    }

    @Override
    public boolean onMenuItemClick(final MenuItem menuItem) {
        final DepotChartActivity activity = this.activity;
        if (menuItem.getItemId() != R.id.action_include_zero) {
            return false;
        }
        activity.includeZero = !activity.includeZero;
        menuItem.setChecked(activity.includeZero);
        if (menuItem.getIcon() != null) {
            // 255 is opaque; 90 dims the icon while zero is excluded.
            menuItem.getIcon().setAlpha(activity.includeZero ? 255 : 90);
        }
        activity.updateChart();
        return true;
    }
}
