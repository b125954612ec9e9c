package app.db.tasks;

/** One security of a depot for the depot chart; amounts in cents. */
public final class DepotPosition {
    public final String name;
    /** Quantity times price. */
    public final long value;
    /** Buys minus sells minus dividends. */
    public final long netValue;
    public final long dividends;
    /** Sum of the buys. */
    public final long costBasis;
    /** No holding at the start of the range. */
    public final boolean emptyAtStart;

    public DepotPosition(String name, long value, long netValue, long dividends, long costBasis, boolean emptyAtStart) {
        this.name = name;
        this.value = value;
        this.netValue = netValue;
        this.dividends = dividends;
        this.costBasis = costBasis;
        this.emptyAtStart = emptyAtStart;
    }
}
