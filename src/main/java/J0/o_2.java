package J0;

import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

/** MPAndroidChart's PieDataSet as the app names it: the slices, their colours a, values drawn e. */
public class o_2 extends PieDataSet {
    public o_2(List<? extends k_2> entries) {
        super(entries);
    }
}
