package app.chart;

/** A chart slice whose label names it. */
public class LabeledEntry extends ChartEntry {
    public final String label;

    public LabeledEntry(String label, float value, Object data) {
        super(label, value, data);
        this.label = label;
    }
}
