package J0;

import com.github.mikephil.charting.data.PieEntry;

/**
 * MPAndroidChart's Entry as the app names it: d holds the app's data for the value. Every entry
 * the app makes is a pie slice, so it is the chart stand-in's PieEntry.
 */
public class k_2 extends PieEntry {
    public k_2(String label, float value) {
        super(label, value);
    }
}
