package J0;

import com.github.mikephil.charting.data.PieData;

/** MPAndroidChart's PieData as the app names it. */
public class n_2 extends PieData {
    public n_2(o_2 dataSet) {
        super(dataSet);
    }
}
