/*
 * Database task that takes a Database as its argument and either deletes matching rows from
 * kmy_pending_delete or reads security_tx rows into Transaction objects. Each constructor fixes
 * the kind, and apply branches on it. Kind 0 binds five parameters, steps the DELETE once and
 * returns null. Any other kind binds five parameters, walks the SELECT and returns an ArrayList of
 * Transaction. Both branches close the statement in a finally block, so it is released even when
 * binding or stepping throws.
 */
package app.db.tasks;

import app.function.DatabaseTask;
import app.sqlite.Database;
import app.sqlite.SqlStatement;
import app.ui.util.StatementUtils;

import java.util.ArrayList;

public final class SqlQueryFunction implements DatabaseTask {

    /**
     * 0 for the delete built by the first constructor, 1 for the security_tx read built by the
     * second.
     */
    public final int kind;
    public final long amount;
    public final String account;
    public final String payee;
    public final long fromTime;
    public final long toTime;

    /**
     * Builds the delete: rows for this account and this exact signed cent amount whose created_at
     * lies in the half-open range from..to.
     */
    public SqlQueryFunction(String account, long amount, long from, long to, String payee) {
        kind = 0;
        this.account = account;
        this.amount = amount;
        this.fromTime = from;
        this.toTime = to;
        this.payee = payee;

    }

    /**
     * Reuses the fields: the booking id goes into amount, the security name into account and the
     * money account into payee.
     */
    public SqlQueryFunction(long bookingId, String securityName, String moneyAccount, long fromTime, long toTime) {
        kind = 1;
        this.amount = bookingId;
        this.account = securityName;
        this.payee = moneyAccount;
        this.fromTime = fromTime;
        this.toTime = toTime;
    }


    @Override
    public final Object apply(Object arg) {
        switch (this.kind) {
            case 0: {
                // Account and payee match case-insensitively, and a stored empty payee matches any
                // payee. Example: with from 1000 and to 2000, a row at 1000 is deleted but a row
                // at 2000 is kept.
                SqlStatement statement = ((Database) arg).prepare("DELETE FROM kmy_pending_delete WHERE account = ? COLLATE NOCASE AND signed_cents = ? AND created_at >= ? AND created_at < ? AND (payee = '' OR payee = ? COLLATE NOCASE)");

                try {
                    // A null account is bound as SQL NULL, and a comparison with NULL is never
                    // true, so the statement then deletes nothing.
                    if (this.account == null) {
                        statement.bindNull(1);
                    } else {
                        // Text binds take the value first and the index second, the reverse of
                        // bindLong, so keep that order when adding parameters.
                        statement.bindText(this.account, 1);
                    }

                    statement.bindLong(2, this.amount);
                    statement.bindLong(3, this.fromTime);
                    statement.bindLong(4, this.toTime);
                    // A null payee binds NULL, so only rows whose stored payee is empty can still
                    // match.
                    if (this.payee == null) {
                        statement.bindNull(5);
                    } else {
                        statement.bindText(this.payee, 5);
                    }

                    statement.step();
                    return null;
                } finally {
                    statement.close();
                }
            }

            default: {
                // Returns rows linked by booking_id plus rows for the same security and money
                // account dated in the half-open range fromTime..toTime, lowest id first. A row
                // that meets both conditions appears once, since this is a single SELECT.
                SqlStatement statement = ((Database) arg).prepare("SELECT * FROM security_tx WHERE booking_id = ? OR (security_name = ? AND money_account = ? AND date >= ? AND date < ?) ORDER BY id ASC");

                try {
                    statement.bindLong(1, this.amount);
                    // With a null security name or money account the date branch cannot match,
                    // which leaves only booking_id matches.
                    if (this.account == null) {
                        statement.bindNull(2);
                    } else {
                        statement.bindText(this.account, 2);
                    }

                    if (this.payee == null) {
                        statement.bindNull(3);
                    } else {
                        statement.bindText(this.payee, 3);
                    }

                    statement.bindLong(4, this.fromTime);
                    statement.bindLong(5, this.toTime);
                    // Column positions are looked up by name once before the loop, so the mapping
                    // does not depend on the column order that SELECT * produces.
                    int idIndex = StatementUtils.requireColumnIndex(statement, "id");
                    int depotIndex = StatementUtils.requireColumnIndex(statement, "depot");
                    int securityKmyIndex = StatementUtils.requireColumnIndex(statement, "security_kmy_id");
                    int securityNameIndex = StatementUtils.requireColumnIndex(statement, "security_name");
                    int dateIndex = StatementUtils.requireColumnIndex(statement, "date");
                    int actionIndex = StatementUtils.requireColumnIndex(statement, "action");
                    int sharesIndex = StatementUtils.requireColumnIndex(statement, "shares");
                    int amountIndex = StatementUtils.requireColumnIndex(statement, "amount_cents");
                    int netIndex = StatementUtils.requireColumnIndex(statement, "net_cents");
                    int feeIndex = StatementUtils.requireColumnIndex(statement, "fee_cents");
                    int pendingIndex = StatementUtils.requireColumnIndex(statement, "pending");
                    int moneyAccountIndex = StatementUtils.requireColumnIndex(statement, "money_account");
                    int feeCategoryIndex = StatementUtils.requireColumnIndex(statement, "fee_category");
                    int incomeCategoryIndex = StatementUtils.requireColumnIndex(statement, "income_category");
                    int bookingIndex = StatementUtils.requireColumnIndex(statement, "booking_id");
                    int noteIndex = StatementUtils.requireColumnIndex(statement, "note");
                    ArrayList result = new ArrayList();

                    while (statement.step()) {
                        // Columns go into Transaction fields under other names: depot to title,
                        // security_kmy_id to notes, security_name to category, action to type,
                        // shares to amount, amount_cents to balanceBefore, net_cents to
                        // balanceAfter, fee_cents to units, money_account to currency,
                        // fee_category to tag, income_category to payee and note to place.
                        Transaction transaction = new Transaction();
                        transaction.id = statement.getLong(idIndex);
                        // Each nullable text column is checked with isNull first and stored as
                        // Java null rather than read as text.
                        if (statement.isNull(depotIndex)) {
                            transaction.title = null;
                        } else {
                            transaction.title = statement.getText(depotIndex);
                        }

                        if (statement.isNull(securityKmyIndex)) {
                            transaction.notes = null;
                        } else {
                            transaction.notes = statement.getText(securityKmyIndex);
                        }

                        if (statement.isNull(securityNameIndex)) {
                            transaction.category = null;
                        } else {
                            transaction.category = statement.getText(securityNameIndex);
                        }

                        transaction.date = statement.getLong(dateIndex);
                        if (statement.isNull(actionIndex)) {
                            transaction.type = null;
                        } else {
                            transaction.type = statement.getText(actionIndex);
                        }

                        transaction.amount = statement.getDouble(sharesIndex);
                        transaction.balanceBefore = statement.getLong(amountIndex);
                        transaction.balanceAfter = statement.getLong(netIndex);
                        transaction.units = statement.getLong(feeIndex);
                        // Any nonzero pending value, such as 1, sets archived to true; 0 sets it
                        // to false.
                        transaction.archived = (int) statement.getLong(pendingIndex) != 0;
                        if (statement.isNull(moneyAccountIndex)) {
                            transaction.currency = null;
                        } else {
                            transaction.currency = statement.getText(moneyAccountIndex);
                        }

                        if (statement.isNull(feeCategoryIndex)) {
                            transaction.tag = null;
                        } else {
                            transaction.tag = statement.getText(feeCategoryIndex);
                        }

                        if (statement.isNull(incomeCategoryIndex)) {
                            transaction.payee = null;
                        } else {
                            transaction.payee = statement.getText(incomeCategoryIndex);
                        }

                        transaction.bookingId = statement.getLong(bookingIndex);
                        if (statement.isNull(noteIndex)) {
                            transaction.place = null;
                        } else {
                            transaction.place = statement.getText(noteIndex);
                        }

                        result.add(transaction);
                    }

                    // An empty ArrayList comes back when no row matches.
                    return result;
                } finally {
                    statement.close();
                }
            }
        }


    }
}
