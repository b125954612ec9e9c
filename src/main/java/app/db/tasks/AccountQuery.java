/*
 * Runs one of three statements chosen by kind, reusing the name and timestamp fields as
 * parameters: kind 0 renames an account group, kind 1 sets a scheduled transaction's next due
 * time, and any other kind sums shares per security for a depot before a cutoff. The two updates
 * return null, while the query returns a list of AmountRecord, one per security.
 */
package app.db.tasks;

import app.db.base.DatabaseTask;
import app.sqlite.Database;
import app.sqlite.SqlStatement;

import java.util.ArrayList;
import java.util.List;

public final class AccountQuery implements DatabaseTask {

    public final int kind;
    public final String name;
    /**
     * Holds a time for kind 1 and for the share query, but the account group id for kind 0.
     */
    public final long timestamp;

    public AccountQuery(final int kind, final long timestamp, final String name) {
        this.kind = kind;
        this.timestamp = timestamp;
        this.name = name;
    }

    /**
     * Shortcut for kind 1: name is the scheduled transaction's kmy id and nextDue the new due time
     * in milliseconds.
     */
    public AccountQuery(final String name, final long nextDue) {
        this.kind = 1;
        this.timestamp = nextDue;
        this.name = name;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object execute(final Object db) {
        switch (kind) {
            case 0:
                try (SqlStatement stmt = ((Database) db).prepare("UPDATE account_group SET name = ? WHERE id = ?")) {
                    if (name == null) stmt.bindNull(1); else stmt.bindText(name, 1);
                    stmt.bindLong(2, timestamp);
                    stmt.step();
                    return null;
                }
            case 1:
                try (SqlStatement stmt = ((Database) db).prepare("UPDATE scheduled_transaction SET next_due_ms = ? WHERE kmy_id = ?")) {
                    stmt.bindLong(1, timestamp);
                    if (name == null) stmt.bindNull(2); else stmt.bindText(name, 2);
                    stmt.step();
                    return null;
                }
            default:
                // Only rows whose date is strictly before timestamp count, and each
                // security_kmy_id yields one record with its summed shares.
                try (SqlStatement stmt = ((Database) db).prepare(
                        "SELECT security_kmy_id AS kmyId, SUM(shares) AS shares FROM security_tx "
                                + "WHERE depot = ? AND date < ? GROUP BY security_kmy_id")) {
                    if (name == null) stmt.bindNull(1); else stmt.bindText(name, 1);
                    stmt.bindLong(2, timestamp);
                    final List<AmountRecord> out = new ArrayList<>();
                    while (stmt.step()) {
                        final AmountRecord h = new AmountRecord();
                        h.title = stmt.isNull(0) ? null : stmt.getText(0);
                        h.amount = stmt.getDouble(1);
                        out.add(h);
                    }
                    return out;
                }
        }
    }
}
