package app.db.tasks;

/**
 * Value data for one key, stored as parallel arrays: step values looked up by time and
 * rates interpolated between their time points.
 */
public final class PriceSeries {
    public String currency = "";

    public double defaultRate; // fallback when no end rates are stored
    /**
     * Both time arrays must be ascending and index-paired with their rate arrays, since lookups
     * use binary search.
     */
    public long[] startTimes = new long[0];
    public double[] startRates = new double[0];
    public long[] endTimes = new long[0];
    public double[] endRates = new double[0];
}
