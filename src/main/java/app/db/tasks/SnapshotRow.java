package app.db.tasks;

/**
 * Plain holder with public mutable fields; nothing here checks them.
 */
public final class SnapshotRow
{
    public long id;
    public String name;
    public long startTime;
    public long endTime;
    public String note;
    public long count;
    public String account = "";
    public long signedCents;
    public long createdAt;
    public String payee = "";
    public long queuedAt;
}
