package app.db.tasks;

/** A row of the `budget` table. */
public final class BudgetEntity {
    public long id;
    public int year;
    public int month;
    public String category = "";
    public boolean isIncome;
    public long amountCents;
    public String source = "";

    public BudgetEntity() {
    }

    public BudgetEntity(int year, int month, String category, boolean isIncome, long amountCents, String source) {
        this.year = year;
        this.month = month;
        this.category = category;
        this.isIncome = isIncome;
        this.amountCents = amountCents;
        this.source = source;
    }
}
