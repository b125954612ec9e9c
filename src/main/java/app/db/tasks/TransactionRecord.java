package app.db.tasks;

/**
 * Plain mutable record; unlike Transaction, its strings start null.
 */
public final class TransactionRecord {

    public boolean archived;
    public long    amount;
    public long    timestamp;
    public String  title;
    public String  notes;
}
