package app.db.tasks;

/**
 * Plain mutable holder; strings start null and numbers start at zero.
 */
public final class CategorySummary {

    public long   timestamp;
    public double total;
    public String title;
    public String notes;
}
