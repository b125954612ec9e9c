/*
 * Computes account figures inside a database call. Kind 0 returns one signed balance in cents as a
 * Long, and any other kind returns a list of SummaryRow holding sums per security and per action
 * from security_tx. The constructor only stores its arguments. invoke picks the query by kind,
 * binds the fields, reads the rows and closes the statement in a finally block on both paths.
 */
package app.db.tasks;

import functions.DatabaseTask;
import sql.Database;
import sql.SqlStatement;

import java.util.ArrayList;

public final class AccountBalanceTask implements DatabaseTask {
    public final int kind;
    public final String account;
    public final long from;
    public final long to;

    public AccountBalanceTask(String account, long from, long to, int kind) {
        this.kind = kind;
        this.account = account;
        this.from = from;
        this.to = to;
    }

    @Override
    public final Object invoke(Object database) {
        switch (this.kind) {
            case 0:
                Database db = (Database) database;
                long from = this.from;
                long to = this.to;
                // Income counts as positive and every other amount as negative, and COALESCE turns
                // an empty match into 0 instead of NULL. Here from is compared with created_at and
                // to with id. A row counts if it was created before from, or exactly at from with
                // an id of at most to. With from 1000 and to 42, a row at 1000 with id 40 counts
                // and one with id 43 does not.
                SqlStatement statement = db.prepare("SELECT COALESCE(SUM(CASE WHEN is_income THEN amount_cents ELSE -amount_cents END), 0) FROM booking WHERE account = ? AND (created_at < ? OR (created_at = ? AND id <= ?))");
                try {
                    // bindText takes the value first and the 1-based index second, the reverse of
                    // bindLong.
                    statement.bindText(this.account, 1);
                    statement.bindLong(2, from);
                    statement.bindLong(3, from);
                    statement.bindLong(4, to);
                    // Falls back to 0 when no row comes back, so the result is never null.
                    return statement.step() ? statement.getLong(0) : 0L;
                } finally {
                    statement.close();
                }
            default:
                Database db2 = (Database) database;
                long from2 = this.from;
                long to2 = this.to;
                // The LEFT JOIN keeps every transaction. Where an override row matches on depot,
                // security, date, action and shares, its amount replaces the transaction's own in
                // the sum. The date range includes from and excludes to.
                SqlStatement statement2 = db2.prepare("SELECT t.security_kmy_id AS kmyId, t.action AS `action`, SUM(t.shares) AS shares, SUM(COALESCE(o.amount_cents, t.amount_cents)) AS amount, SUM(t.net_cents) AS net FROM security_tx t LEFT JOIN security_tx_value_override o ON o.depot = t.depot AND o.security_kmy_id = t.security_kmy_id AND o.date = t.date AND o.action = t.action AND o.shares = t.shares WHERE t.depot = ? AND t.date >= ? AND t.date < ? GROUP BY t.security_kmy_id, t.action");
                try {
                    String depot = this.account;
                    // A null depot is bound as SQL NULL. An equality against NULL is never true in
                    // SQL, so a null depot yields an empty list.
                    if (depot == null) {
                        statement2.bindNull(1);
                    } else {
                        statement2.bindText(depot, 1);
                    }
                    statement2.bindLong(2, from2);
                    statement2.bindLong(3, to2);
                    ArrayList arrayList = new ArrayList();
                    while (statement2.step()) {
                        SummaryRow summaryRow = new SummaryRow();
                        // Columns map by position: security id goes to symbol, action to label,
                        // summed shares to rate, summed amount to startDate and summed net to
                        // endDate.
                        summaryRow.symbol = statement2.isNull(0) ? null : statement2.getText(0);
                        summaryRow.label = statement2.isNull(1) ? null : statement2.getText(1);
                        summaryRow.rate = statement2.getDouble(2);
                        summaryRow.startDate = statement2.getLong(3);
                        summaryRow.endDate = statement2.getLong(4);
                        arrayList.add(summaryRow);
                    }
                    return arrayList;
                } finally {
                    statement2.close();
                }
        }
    }
}
