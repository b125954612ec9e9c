/*
 * Mutable holder for one entry: category, amount, timestamp and title.
 */
package app.db.tasks;

public final class BackupRecord {
    public String category;
    public double amount;
    public long timestamp;
    public String title;
}
