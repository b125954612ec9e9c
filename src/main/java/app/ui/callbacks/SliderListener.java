/*
 * Handles value changes from several range sliders, with the mode picking the target type. Mode 0
 * refreshes the activity's band labels. Mode 1 maps both thumbs through FileReader2.valueAt. Mode
 * 2 turns month offsets into a chart date range and reloads. Any other mode sets a binder's month
 * range. The modes with a guard return early while the target's updating or dirty flag is set.
 */
package app.ui.callbacks;

import com.google.android.material.slider.RangeSlider;

import de.obrevik.ausgaben.ui.AliasEditActivity;
import de.obrevik.ausgaben.ui.DepotChartActivity;

import app.range.FileReader2;

import java.util.Calendar;
import java.util.List;

public final class SliderListener implements RangeSlider.OnChangeListener {

    public final Object target;


    /**
     * 0 = AliasEditActivity, 1 = PriceRangeBinder, 2 = DepotChartActivity, any other value =
     * MonthRangeSliderBinder.
     */
    public final int mode;

    public SliderListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onValueChange(RangeSlider source, float value, boolean fromUser) {
        Object target = this.target;
        RangeSlider slider = source;
        switch (mode) {
            case 0: {
                AliasEditActivity activity = (AliasEditActivity) target;
                activity.updateBandLabels();
                return;
            }
            case 1: {
                PriceRangeBinder binder = (PriceRangeBinder) target;
                // Events that arrive while the binder has updating set are ignored.
                if (binder.updating)
                {
                    return;
                }

                // Index 0 is the low thumb and index 1 the high thumb, so the slider must have two
                // thumbs.
                Object low = slider.getValues().get(0);
                Object high = slider.getValues().get(1);
                long[] steps = binder.steps;
                long lowVal = FileReader2.valueAt(steps, ((Float) low).floatValue());

                binder.lowValue = lowVal;
                long highVal = FileReader2.valueAt(steps, ((Float) high).floatValue());

                binder.highValue = highVal;
                // active is set before refreshFields runs, so the refresh sees the new values as
                // in use.
                binder.active = true;
                binder.refreshFields();
                return;
            }

            case 2: {
                DepotChartActivity activity = (DepotChartActivity) target;
                if (activity.dirty) {
                    return;
                }

                List a_range = activity.dateRangeSlider.getValues();
                // Thumb positions are rounded to whole month offsets from activity.calendar.
                int aMonth = Math.round(((Float) a_range.get(0)).floatValue());
                int zMonth = Math.round(((Float) a_range.get(1)).floatValue());

                Calendar $calendar = activity.calendar;
                Calendar cursor = (Calendar) $calendar.clone();
                // Field 2 is Calendar.MONTH. The base calendar is cloned so it is never moved; for
                // example, aMonth 3 gives base plus 3 months.
                cursor.add(2, aMonth);

                long startMs = cursor.getTimeInMillis();
                activity.rangeStart = startMs;
                int pendingCount = activity.pendingCount;
                // An upper thumb at or past pendingCount ends the range at tomorrowMillis.
                // Otherwise the end is the start of the month after zMonth; for example, zMonth 4
                // gives base plus 5 months.
                if (zMonth >= pendingCount) {
                    activity.rangeEnd = DepotChartActivity.tomorrowMillis();
                } else {
                    cursor = (Calendar) $calendar.clone();
                    cursor.add(2, zMonth + 1);
                    long endMs = cursor.getTimeInMillis();
                    activity.rangeEnd = endMs;
                }

                activity.updateDateFields();
                activity.reload();
                return;
            }


            default: {

                MonthRangeSliderBinder binder = (MonthRangeSliderBinder) target;
                if (binder.updating) {
                    return;
                } else {
                    List pair = slider.getValues();
                    int aMonth = Math.round(((Float) pair.get(0)).floatValue());
                    int zMonth = Math.round(((Float) pair.get(1)).floatValue());

                    int bm = binder.baseMonth;
                    // Offsets are relative to baseMonth, and toMillis is one millisecond before
                    // the next month starts. For example, with baseMonth 10, aMonth 0 and zMonth
                    // 2, the range runs from monthStartMillis(10) to monthStartMillis(13) - 1.
                    long startMs = MonthRangeSliderBinder.monthStartMillis(aMonth + bm);
                    binder.fromMillis = startMs;
                    long endMs = MonthRangeSliderBinder.monthStartMillis(bm + zMonth + 1) - 1;

                    binder.toMillis = endMs;
                    binder.updateTexts();
                    return;
                }
            }
        }
    }



}
