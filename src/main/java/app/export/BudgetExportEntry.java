package app.export;

/** One category of a KMyMoney budget: twelve monthly amounts in cents, or one yearly amount. */
public final class BudgetExportEntry {
    public final String name;
    /** true for an income category. */
    public final boolean orientation;
    /** Cents of January..December; null when the budget gives only a yearly amount. */
    public final long[] monthlyAmounts;
    public final long amount;

    public BudgetExportEntry(String name, boolean orientation, long[] monthlyAmounts, long amount) {
        this.name = name;
        this.orientation = orientation;
        this.monthlyAmounts = monthlyAmounts;
        this.amount = amount;
    }
}
