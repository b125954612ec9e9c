package P0;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/** MPAndroidChart's OnChartValueSelectedListener as the app names it: x on a tapped slice, y when cleared. */
public interface d_2 extends OnChartValueSelectedListener {
    void x(J0.k_2 entry);

    void y();

    @Override
    default void onValueSelected(Entry entry) {
        x((J0.k_2) entry);
    }

    @Override
    default void onNothingSelected() {
        y();
    }
}
