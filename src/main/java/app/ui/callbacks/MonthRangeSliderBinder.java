/*
 * Keeps a month-stepped range slider and two date text fields in step. The constructor sets the
 * slider range, the initial thumbs and the day-precise fromMillis and toMillis, then attaches a
 * slider listener and focus listeners to both fields. Typed dates come back through onTextEdited,
 * which updates the millis and moves the thumbs. updateTexts writes the millis back into the
 * fields.
 */
package app.ui.callbacks;

import android.widget.EditText;

import com.google.android.material.slider.RangeSlider;

import I3.DateFormats;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Binds a month-grained RangeSlider to two date EditTexts. Slider values are
 * month indexes relative to {@code minDateMillis}; {@link #fromMillis}/{@link #toMillis}
 * are day-grained. The upper bound defaults to the end of its month.
 */
public final class MonthRangeSliderBinder {

    public final RangeSlider slider;
    public final EditText fromField;
    public final EditText toField;
    /**
     * Absolute month index of minDateMillis; slider value 0 stands for this month.
     */
    public final int baseMonth;
    /** Guards against re-entrant updates while setting slider values programmatically. */
    public boolean updating;

    public long fromMillis;
    public long toMillis;

    public MonthRangeSliderBinder(RangeSlider slider, EditText fromField, EditText toField,
                                    long minDateMillis, long maxDateMillis, Long initFrom, Long initTo) {
        this.slider = slider;
        this.fromField = fromField;
        this.toField = toField;

        baseMonth = monthIndex(minDateMillis);
        // Kept at least 1 so the slider range is never empty. Example: a min in January 2020
        // (index 24240) and a max in March 2020 (24242) give 2.
        int totalMonths = Math.max(1, monthIndex(maxDateMillis) - baseMonth);

        slider.setValueFrom(0);
        slider.setValueTo(totalMonths);
        slider.setStepSize(1);

        // Initial dates become offsets from baseMonth clamped to 0..totalMonths, so a date outside
        // the range puts its thumb at an end.
        int from = initFrom != null
                ? Math.max(0, Math.min(totalMonths, monthIndex(initFrom) - baseMonth)) : 0;
        int to = initTo != null
                ? Math.max(0, Math.min(totalMonths, monthIndex(initTo) - baseMonth)) : totalMonths;
        slider.setValues((float) from, (float) to);

        // Given dates keep their day, widened to whole days, while a missing bound falls back to
        // whole months. In the example, a missing upper bound gives to = 2, and the start of month
        // 24243 minus 1 ms is the last millisecond of March 2020.
        fromMillis = initFrom != null ? startOfDay(initFrom) : monthStartMillis(baseMonth + from);
        toMillis = initTo != null ? endOfDay(initTo) : monthStartMillis(baseMonth + to + 1) - 1;
        updateTexts();

        // The listeners are attached after the initial values are set, so setting those values
        // does not reach them.
        slider.addOnChangeListener(new SliderListener(3, this));

        fromField.setOnFocusChangeListener(new EditTextFocusListener(this, fromField, 0));
        toField.setOnFocusChangeListener(new EditTextFocusListener(this, toField, 1));
    }

    /** Absolute month index (year*12 + month) of {@code millis}. */
    public static int monthIndex(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // Calendar.MONTH is 0-based, so January 2020 gives 2020*12+0 = 24240.
        return c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
    }

    /** Midnight of the first day of the absolute month {@code absoluteMonth}. */
    public static long monthStartMillis(int absoluteMonth) {
        Calendar c = Calendar.getInstance();
        // clear resets every field, milliseconds included, before the date is set, so no part of
        // the current time leaks in.
        c.clear();
        // Splits the index back into year and 0-based month: 24242 gives 2020 and 2, i.e. March.
        c.set(absoluteMonth / 12, absoluteMonth % 12, 1, 0, 0, 0);
        return c.getTimeInMillis();
    }

    public static long startOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static long endOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        return c.getTimeInMillis();
    }

    /**
     * Parses the field with the shared date pattern. Blank or unparsable text restores both fields
     * from the current millis, while a valid date sets the from or to millis and moves the thumbs.
     */
    public void onTextEdited(EditText edit, boolean isFrom) {
        String s = edit.getText() == null
                ? "" : edit.getText().toString().trim();
        Long parsed = null;
        if (!s.isEmpty()) {
            try {
                SimpleDateFormat fmt = new SimpleDateFormat(DateFormats.DATE_PATTERN, DateFormats.LOCALE);
                Date d = fmt.parse(s);
                if (d != null) parsed = d.getTime();
            } catch (ParseException ignored) {}
        }
        if (parsed == null) {
            updateTexts();
            return;
        }
        if (isFrom) fromMillis = startOfDay(parsed);
        else toMillis = endOfDay(parsed);

        updating = true;
        int total = Math.round(slider.getValueTo());
        // Both thumbs are recomputed from the millis and clamped to the slider range; if the from
        // date lies in a later month than the to date, the thumbs stay where they were.
        int from = Math.max(0, Math.min(total, monthIndex(fromMillis) - baseMonth));
        int to = Math.max(0, Math.min(total, monthIndex(toMillis) - baseMonth));
        if (from <= to) slider.setValues(Float.valueOf(from), Float.valueOf(to));
        updating = false;
    }

    /** A date typed into the field that still has the cursor counts, as its focus loss would take it. */
    public void applyFocusedField() {
        if (fromField.hasFocus()) onTextEdited(fromField, true);
        if (toField.hasFocus()) onTextEdited(toField, false);
    }

    /**
     * Shows the current millis in the date format; it is called after construction and to undo an
     * unusable edit.
     */
    public void updateTexts() {
        fromField.setText(DateFormats.format(fromMillis));
        toField.setText(DateFormats.format(toMillis));
    }
}
