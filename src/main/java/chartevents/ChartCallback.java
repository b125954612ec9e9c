package chartevents;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/** OnChartValueSelectedListener over the app's chart entries. */
public interface ChartCallback extends OnChartValueSelectedListener {
    void onEntrySelected(J0.k_2 entry);

    void onSelectionCleared();

    @Override
    default void onValueSelected(Entry entry) {
        onEntrySelected((J0.k_2) entry);
    }

    @Override
    default void onNothingSelected() {
        onSelectionCleared();
    }
}
