package app.db.tasks;

/** A row of the `scheduled_advance` table. */
public final class ScheduledAdvance {
    public long id;
    public String kmyId = "";
    public long fromDueMs;
    public long nextDueMs;
    public long lastPaymentMs;
    public long updatedAt;
    public String securityDepot;
    public String securityKmyId;
    public Double newShares;

    public ScheduledAdvance() {
    }

    public ScheduledAdvance(String kmyId, long fromDueMs, long nextDueMs, long lastPaymentMs, long updatedAt) {
        this.kmyId = kmyId;
        this.fromDueMs = fromDueMs;
        this.nextDueMs = nextDueMs;
        this.lastPaymentMs = lastPaymentMs;
        this.updatedAt = updatedAt;
    }
}
