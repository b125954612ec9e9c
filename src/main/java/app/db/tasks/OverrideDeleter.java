/*
 * Deletes the value-override rows that match one transaction on depot, security id, date, action
 * and shares, the same five columns DepotQuery's case 4 joins on. execute takes the Database and
 * returns null.
 */
package app.db.tasks;

import sqlite.Database;
import sqlite.SqlStatement;
import task.DatabaseTask;

public final class OverrideDeleter implements DatabaseTask {

    public final String depot;
    public final String securityId;
    public final long dateMillis;
    public final String action;
    public final double shares;

    public OverrideDeleter(String depot, String securityId, long dateMillis, String action, double shares) {
        this.depot = depot;
        this.securityId = securityId;
        this.dateMillis = dateMillis;
        this.action = action;
        this.shares = shares;
    }

    @Override
    public Object execute(Object o) {
        long dateMillis = this.dateMillis;
        double shares = this.shares;
        // Prepared before the try, so the finally block closes it even when a bind or the step
        // throws.
        SqlStatement stmt = ((Database) o).prepare("DELETE FROM security_tx_value_override WHERE depot = ? AND security_kmy_id = ? AND date = ? AND action = ? AND shares = ?");

        try {
            // A null field binds SQL NULL, which never equals anything in the WHERE clause, so no
            // row is deleted in that case.
            if(this.depot == null) {
                stmt.bindNull(1);
            } else {
                stmt.bindText(this.depot, 1);
            }

            if(this.securityId == null) {
                stmt.bindNull(2);
            } else {
                stmt.bindText(this.securityId, 2);
            }

            stmt.bindLong(3, dateMillis);
            if(this.action == null) {
                stmt.bindNull(4);
            } else {
                stmt.bindText(this.action, 4);
            }

            // Shares is compared with SQL equality, so the double must match the stored value
            // exactly.
            stmt.bindDouble(5, shares);
            stmt.step();
        } finally {
            stmt.close();
        }

        return null;
    }

}
