package app.ui.callbacks;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import de.obrevik.ausgaben.ui.DepotChartActivity;

import java.util.Calendar;

/**
 * Takes a picked day as start or (inclusive) end of the depot chart's range; the stored end is
 * exclusive, so it becomes the following midnight. A range turned empty is widened to one day.
 */
public final class DatePickerListener implements DatePickerDialog.OnDateSetListener {
    public final DepotChartActivity activity;
    public final boolean isStart;

    public DatePickerListener(DepotChartActivity activity, boolean isStart) {
        this.activity = activity;
        this.isStart = isStart;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(year, month, dayOfMonth);
        long start = day.getTimeInMillis();
        day.add(Calendar.DAY_OF_MONTH, 1);
        long next = day.getTimeInMillis();
        DepotChartActivity a = activity;
        if (isStart) {
            a.rangeStart = start;
            if (a.rangeEnd <= start) a.rangeEnd = next;
        } else {
            a.rangeEnd = next;
            if (a.rangeStart >= next) a.rangeStart = start;
        }
        a.updateDateFields();
        a.reload();
    }
}
