package app.db.tasks;

import app.db.base.DatabaseTask;
import app.sqlite.Database;
import app.sqlite.SqlStatement;

/**
 * Counts the bookings of one payee with this amount in cents whose time lies in [start, end]; a
 * count above 0 means a notification was already booked.
 */
public final class CountBookingsQuery implements DatabaseTask {
    public final long amountCents;
    public final long start;
    public final long end;
    public final String payee;

    public CountBookingsQuery(long amountCents, long start, long end, String payee) {
        this.amountCents = amountCents;
        this.start = start;
        this.end = end;
        this.payee = payee;
    }

    @Override
    public Object execute(Object db) {
        try (SqlStatement stmt = ((Database) db).prepare(
                "SELECT COUNT(*) FROM booking WHERE amount_cents = ? AND created_at >= ? AND created_at <= ? AND payee = ? COLLATE NOCASE")) {
            stmt.bindLong(1, amountCents);
            stmt.bindLong(2, start);
            stmt.bindLong(3, end);
            stmt.bindText(4, payee == null ? "" : payee);
            return stmt.step() ? (int) stmt.getLong(0) : 0;
        }
    }
}
