/*
 * Runs one of three statements against the database passed to invoke, after first passing it
 * through sql.Connection.wrap. Kinds 0 and 1 rename a place for one account, in booking and in
 * place_entry respectively, with first as the new place, second as the account and third as the
 * old place. Any other kind reads the newest security_tx row for depot first, security second and
 * action third, and maps it into a Transaction, or returns null. Every branch closes its statement
 * in a finally block.
 */
package app.db.tasks;

import sql.Database;
import sql.SqlStatement;
import app.ui.util.StatementUtils;

public final class PlaceUpdateTask implements functions.DatabaseTask {
    public final int kind;
    public final String first;
    public final String second;
    public final String third;

    public PlaceUpdateTask(int kind, String first, String second, String third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke(Object database) {
        // Reassigning the parameter means every branch below works on the wrapped object, not on
        // the raw argument.
        database = sql.Connection.wrap(database);
        switch (this.kind) {
            case 0:
                // Only rows whose account and old place both match are changed; other accounts
                // keep their place name.
                SqlStatement statement = ((Database) database).prepare("UPDATE booking SET place = ? WHERE account = ? AND place = ?");
                try {
                    // first and second are bound with bindText without a null check, unlike third.
                    statement.bindText(this.first, 1);
                    statement.bindText(this.second, 2);
                    String oldPlace = this.third;
                    // A null old place binds SQL NULL. Because place = NULL is never true, no row
                    // is updated in that case.
                    if (oldPlace == null) {
                        statement.bindNull(3);
                    } else {
                        statement.bindText(oldPlace, 3);
                    }
                    // One step runs the UPDATE; the branch returns null and reports no row count.
                    statement.step();
                    return null;
                } finally {
                    statement.close();
                }
            case 1:
                // Same parameter order as kind 0, applied to place_entry instead of booking.
                SqlStatement statement2 = ((Database) database).prepare("UPDATE place_entry SET place = ? WHERE account = ? AND place = ?");
                try {
                    statement2.bindText(this.first, 1);
                    statement2.bindText(this.second, 2);
                    String oldPlace2 = this.third;
                    if (oldPlace2 == null) {
                        statement2.bindNull(3);
                    } else {
                        statement2.bindText(oldPlace2, 3);
                    }
                    statement2.step();
                    return null;
                } finally {
                    statement2.close();
                }
            default:
                Database db = (Database) database;
                // Sorting by date and then by id picks the row with the highest id among several
                // rows on the newest date. LIMIT 1 keeps only that row.
                SqlStatement statement3 = db.prepare("SELECT * FROM security_tx WHERE depot = ? AND security_kmy_id = ? AND action = ? ORDER BY date DESC, id DESC LIMIT 1");
                try {
                    String depot = this.first;
                    if (depot == null) {
                        statement3.bindNull(1);
                    } else {
                        statement3.bindText(depot, 1);
                    }
                    String securityKmyId = this.second;
                    if (securityKmyId == null) {
                        statement3.bindNull(2);
                    } else {
                        statement3.bindText(securityKmyId, 2);
                    }
                    String action = this.third;
                    if (action == null) {
                        statement3.bindNull(3);
                    } else {
                        statement3.bindText(action, 3);
                    }
                    // Positions are looked up by name because SELECT * gives no fixed column
                    // order. The lookup happens once, before stepping.
                    int idIndex = StatementUtils.requireColumnIndex(statement3, "id");
                    int depotIndex = StatementUtils.requireColumnIndex(statement3, "depot");
                    int securityKmyIdIndex = StatementUtils.requireColumnIndex(statement3, "security_kmy_id");
                    int securityNameIndex = StatementUtils.requireColumnIndex(statement3, "security_name");
                    int dateIndex = StatementUtils.requireColumnIndex(statement3, "date");
                    int actionIndex = StatementUtils.requireColumnIndex(statement3, "action");
                    int sharesIndex = StatementUtils.requireColumnIndex(statement3, "shares");
                    int amountCentsIndex = StatementUtils.requireColumnIndex(statement3, "amount_cents");
                    int netCentsIndex = StatementUtils.requireColumnIndex(statement3, "net_cents");
                    int feeCentsIndex = StatementUtils.requireColumnIndex(statement3, "fee_cents");
                    int pendingIndex = StatementUtils.requireColumnIndex(statement3, "pending");
                    int moneyAccountIndex = StatementUtils.requireColumnIndex(statement3, "money_account");
                    int feeCategoryIndex = StatementUtils.requireColumnIndex(statement3, "fee_category");
                    int incomeCategoryIndex = StatementUtils.requireColumnIndex(statement3, "income_category");
                    int bookingIdIndex = StatementUtils.requireColumnIndex(statement3, "booking_id");
                    int noteIndex = StatementUtils.requireColumnIndex(statement3, "note");
                    // When no row matches, step() is false and the method returns null.
                    Transaction transaction = statement3.step() ? new Transaction() : null;
                    if (transaction != null) {
                        // Field names differ from the columns. depot goes into title,
                        // security_kmy_id into notes and shares into amount as a double.
                        // amount_cents and net_cents go into balanceBefore and balanceAfter, and
                        // note goes into place.
                        transaction.id = statement3.getLong(idIndex);
                        transaction.title = statement3.isNull(depotIndex) ? null : statement3.getText(depotIndex);
                        transaction.notes = statement3.isNull(securityKmyIdIndex) ? null : statement3.getText(securityKmyIdIndex);
                        transaction.category = statement3.isNull(securityNameIndex) ? null : statement3.getText(securityNameIndex);
                        transaction.date = statement3.getLong(dateIndex);
                        transaction.type = statement3.isNull(actionIndex) ? null : statement3.getText(actionIndex);
                        transaction.amount = statement3.getDouble(sharesIndex);
                        transaction.balanceBefore = statement3.getLong(amountCentsIndex);
                        transaction.balanceAfter = statement3.getLong(netCentsIndex);
                        transaction.units = statement3.getLong(feeCentsIndex);
                        // pending is stored as an integer; any non-zero value sets archived.
                        transaction.archived = ((int) statement3.getLong(pendingIndex)) != 0;
                        transaction.currency = statement3.isNull(moneyAccountIndex) ? null : statement3.getText(moneyAccountIndex);
                        transaction.tag = statement3.isNull(feeCategoryIndex) ? null : statement3.getText(feeCategoryIndex);
                        transaction.payee = statement3.isNull(incomeCategoryIndex) ? null : statement3.getText(incomeCategoryIndex);
                        transaction.bookingId = statement3.getLong(bookingIdIndex);
                        transaction.place = statement3.isNull(noteIndex) ? null : statement3.getText(noteIndex);
                    }
                    return transaction;
                } finally {
                    statement3.close();
                }
        }
    }
}
