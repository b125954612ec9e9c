package app.db.tasks;

public final class TransactionItem {

    public long    id;
    public String  description;
    public String  label;
    public long    amountCents = 0L;
    public long    timestamp;
    public boolean income;
    public int     count;
    public Boolean flag;

    public TransactionItem( boolean income, String description, long total, String targetLabel, int count, Boolean enabled ) {
        this.income = income;
        // Null text becomes empty, but the passed total is stored in timestamp.
        this.description = description == null ? "" : description;
        this.timestamp = total;
        this.label = targetLabel == null ? "" : targetLabel;
        this.count = count;
        this.flag = enabled;
    }

    public TransactionItem() {}

    /** Side of a booking as an extra value: "income", "expense", or "" when not known. */
    public static String sideKey(Boolean income) {
        return income == null ? "" : income ? "income" : "expense";
    }

    // methods
    public final boolean isIncome() {
        // An explicit flag wins; otherwise the item counts as income only when income is set and
        // timestamp is not negative.
        Boolean flag = this.flag;
        return flag != null ? flag : this.income && this.timestamp >= 0L;
    }
}
