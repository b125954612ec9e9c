/*
 * Mutable holder that pairs a title with a double amount.
 */
package app.db.tasks;

public final class AmountRecord {
    public String title;
    public double amount;
}
