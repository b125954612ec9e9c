/*
 * Selects security_tx rows for one depot, security and action whose date lies in a half-open
 * range, and maps each row into a Transaction. apply binds the five parameters, resolves column
 * indices by name, steps through all rows and closes the statement in a finally block. Any
 * throwable leaves unchecked through rethrow.
 */
package app.db.tasks;

import app.ui.util.StatementUtils;
import functional.DatabaseTask;
import java.util.ArrayList;
import storage.Database;
import storage.SqlStatement;

public final class TransactionQuery implements DatabaseTask {
    public final long fromDate;
    public final String action;
    public final String depot;
    public final String securityKmyId;
    public final long toDate;

    /**
     * The range is date >= fromInclusive and date < toExclusive; from 100 to 200 takes dates 100
     * and 199 but not 200.
     */
    public TransactionQuery(long fromInclusive, long toExclusive, String depot, String securityKmyId, String action) {
        this.depot = depot;
        this.securityKmyId = securityKmyId;
        this.action = action;
        this.fromDate = fromInclusive;
        this.toDate = toExclusive;
    }

    @Override
    public final Object apply(Object obj) {
        try {
            SqlStatement t = ((Database) obj).prepare(
                    "SELECT * FROM security_tx WHERE depot = ? AND security_kmy_id = ? AND action = ? AND date >= ? AND date < ?");
            ArrayList arrayList;
            try {
                String str;
                // A null filter is bound as NULL, and since depot = NULL is never true in SQL, a
                // null depot, securityKmyId or action yields an empty list.
                if (this.depot == null) {
                    t.bindNull(1);
                } else {
                    // bindText takes the value first and the parameter index second, the reverse
                    // of bindLong below.
                    t.bindText(this.depot, 1);
                }
                if (this.securityKmyId == null) {
                    t.bindNull(2);
                } else {
                    t.bindText(this.securityKmyId, 2);
                }
                if (this.action == null) {
                    t.bindNull(3);
                } else {
                    t.bindText(this.action, 3);
                }
                // Parameter indices are 1-based and follow the order of the ? marks: 4 is the
                // lower date bound, 5 the upper.
                t.bindLong(4, this.fromDate);
                t.bindLong(5, this.toDate);
                // Indices are resolved after binding and before the first step, by name since
                // SELECT * fixes no column order.
                int t2 = StatementUtils.requireColumnIndex(t, "id");
                int t3 = StatementUtils.requireColumnIndex(t, "depot");
                int t4 = StatementUtils.requireColumnIndex(t, "security_kmy_id");
                int t5 = StatementUtils.requireColumnIndex(t, "security_name");
                int t6 = StatementUtils.requireColumnIndex(t, "date");
                int t7 = StatementUtils.requireColumnIndex(t, "action");
                int t8 = StatementUtils.requireColumnIndex(t, "shares");
                int t9 = StatementUtils.requireColumnIndex(t, "amount_cents");
                int t10 = StatementUtils.requireColumnIndex(t, "net_cents");
                int t11 = StatementUtils.requireColumnIndex(t, "fee_cents");
                int t12 = StatementUtils.requireColumnIndex(t, "pending");
                int t13 = StatementUtils.requireColumnIndex(t, "money_account");
                int t14 = StatementUtils.requireColumnIndex(t, "fee_category");
                int t15 = StatementUtils.requireColumnIndex(t, "income_category");
                int t16 = StatementUtils.requireColumnIndex(t, "booking_id");
                int t17 = StatementUtils.requireColumnIndex(t, "note");
                arrayList = new ArrayList();
                while (t.step()) {
                    Transaction transaction = new Transaction();
                    transaction.id = t.getLong(t2);
                    if (t.isNull(t3)) {
                        str = null;
                    } else {
                        str = t.getText(t3);
                    }
                    transaction.title = str;
                    if (t.isNull(t4)) {
                        str = null;
                    } else {
                        str = t.getText(t4);
                    }
                    transaction.notes = str;
                    if (t.isNull(t5)) {
                        str = null;
                    } else {
                        str = t.getText(t5);
                    }
                    transaction.category = str;
                    transaction.date = t.getLong(t6);
                    if (t.isNull(t7)) {
                        str = null;
                    } else {
                        str = t.getText(t7);
                    }
                    transaction.type = str;
                    // shares goes into amount as a double, and the three cents columns into
                    // balanceBefore, balanceAfter and units as longs; field and column names
                    // differ, so keep this mapping in step with the schema.
                    transaction.amount = t.getDouble(t8);
                    transaction.balanceBefore = t.getLong(t9);
                    transaction.balanceAfter = t.getLong(t10);
                    transaction.units = t.getLong(t11);
                    // Any nonzero pending becomes archived = true; with no pending filter here,
                    // rows with either value can appear.
                    transaction.archived = (int) t.getLong(t12) != 0;
                    if (t.isNull(t13)) {
                        str = null;
                    } else {
                        str = t.getText(t13);
                    }
                    transaction.currency = str;
                    if (t.isNull(t14)) {
                        str = null;
                    } else {
                        str = t.getText(t14);
                    }
                    transaction.tag = str;
                    if (t.isNull(t15)) {
                        str = null;
                    } else {
                        str = t.getText(t15);
                    }
                    transaction.payee = str;
                    // booking_id is read with no isNull test.
                    transaction.bookingId = t.getLong(t16);
                    if (t.isNull(t17)) {
                        str = null;
                    } else {
                        str = t.getText(t17);
                    }
                    transaction.place = str;
                    arrayList.add(transaction);
                }
            } finally {
                // Closing in finally releases the statement even when binding, a lookup or a step
                // throws.
                t.close();
            }
            return arrayList;
        } catch (Throwable thrown) {
            // rethrow lets checked exceptions leave apply, which declares none.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable (including checked ones from closing a statement) without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast rethrows the original throwable unchanged; the return type only lets the
        // caller write throw.
        throw (T) thrown;
    }
}
