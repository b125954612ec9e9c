package app.ui.callbacks;

/**
 * One balance shown on the main screen's summary tile (tapping cycles through them): key names
 * the kind ("TOTAL", "ACCOUNT:x", "PLACE:x", "FILTERED" ...), displayText the label, totalSum the
 * amount in cents.
 */
public final class SummaryRow {
    public final String key;
    public final String displayText;
    public final long totalSum;

    public SummaryRow(String key, String displayText, long totalSum) {
        this.key = key;
        this.displayText = displayText;
        this.totalSum = totalSum;
    }
}
