package components;

/** One category row of a split booking: category name, amount in cents and income flag (null = unknown). */
public final class SplitItem {
    public final String name;
    public final long amount;
    public final Boolean income;

    public SplitItem(String name, long amount, Boolean income) {
        this.name = name;
        this.amount = amount;
        this.income = income;
    }
}
