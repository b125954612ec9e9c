package app.db.tasks;

/** Totals of one depot in cents: current value, buys, sells and dividends, and what follows. */
public final class DepotData {
    public final long currentValue;
    public final long buys;
    public final long sells;
    public final long dividends;
    /** Buys minus sells. */
    public final long netInvested;
    /** Value plus sells and dividends, minus buys. */
    public final long gainLoss;
    /** gainLoss against the buys, in percent; 0 without buys. */
    public final double gainLossPercent;

    public DepotData(long currentValue, long buys, long sells, long dividends) {
        this.currentValue = currentValue;
        this.buys = buys;
        this.sells = sells;
        this.dividends = dividends;
        this.netInvested = buys - sells;
        this.gainLoss = currentValue + sells + dividends - buys;
        this.gainLossPercent = buys == 0 ? 0.0d : gainLoss * 100.0d / buys;
    }

    @Override
    public String toString() {
        return String.valueOf(currentValue);
    }
}
