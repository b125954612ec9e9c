package app.chart;

import com.github.mikephil.charting.data.PieEntry;

/** A chart slice with the app's data behind it. */
public class ChartEntry extends PieEntry {
    public Object data;

    public ChartEntry(String label, float value, Object data) {
        super(label, value);
        this.data = data;
    }
}
