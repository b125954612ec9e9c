/*
 * Runs one of eight fixed SQL statements against the Database passed to apply, picked by the kind
 * given at construction, and returns the rows as an ArrayList of row objects or strings, or null
 * for the delete. Each branch prepares its statement, resolves column indices by name where it
 * selects every column, steps through all rows copying values into a new object per row, and
 * closes the statement in a finally block before returning. Any throwable is rethrown unchecked
 * through rethrow.
 */
package app.db.tasks;

import app.ui.util.StatementUtils;
import functional.DatabaseTask;
import java.util.ArrayList;
import storage.Database;
import storage.SqlStatement;

public final class DatabaseQueryMapper implements DatabaseTask {
    /**
     * Picks the branch in apply: 0 securities, 1 price history, 2 pending security transactions, 3
     * dividend rows, 4 security names, 5 empty the tag table, 6 tag names, and any other value the
     * language list.
     */
    public final int kind;

    public DatabaseQueryMapper(int i) {
        this.kind = i;
    }

    @Override
    public final Object apply(Object obj) {
        // The outer try only routes any throwable, checked or not, through rethrow; str is shared
        // scratch for every nullable text column in every branch.
        try {
            String str;
            switch (this.kind) {
                case 0: {
                    SqlStatement G = ((Database) obj).prepare("SELECT * FROM security");
                    ArrayList arrayList;
                    try {
                        // Indices are resolved by name before the first step, since SELECT * fixes
                        // no column order.
                        int t = StatementUtils.requireColumnIndex(G, "id");
                        int t2 = StatementUtils.requireColumnIndex(G, "depot");
                        int t3 = StatementUtils.requireColumnIndex(G, "kmy_id");
                        int t4 = StatementUtils.requireColumnIndex(G, "name");
                        int t5 = StatementUtils.requireColumnIndex(G, "symbol");
                        int t6 = StatementUtils.requireColumnIndex(G, "currency");
                        int t7 = StatementUtils.requireColumnIndex(G, "isin");
                        int t8 = StatementUtils.requireColumnIndex(G, "price");
                        int t9 = StatementUtils.requireColumnIndex(G, "price_date");
                        arrayList = new ArrayList();
                        while (G.step()) {
                            BookingRecord bookingRecord = new BookingRecord();
                            bookingRecord.id = G.getLong(t);
                            // Each nullable text column is tested with isNull first, so a SQL NULL
                            // is stored as Java null instead of depending on what getText returns
                            // for it.
                            if (G.isNull(t2)) {
                                str = null;
                            } else {
                                str = G.getText(t2);
                            }
                            bookingRecord.title = str;
                            if (G.isNull(t3)) {
                                str = null;
                            } else {
                                str = G.getText(t3);
                            }
                            bookingRecord.category = str;
                            if (G.isNull(t4)) {
                                str = null;
                            } else {
                                str = G.getText(t4);
                            }
                            bookingRecord.tag = str;
                            if (G.isNull(t5)) {
                                str = null;
                            } else {
                                str = G.getText(t5);
                            }
                            bookingRecord.account = str;
                            if (G.isNull(t6)) {
                                str = null;
                            } else {
                                str = G.getText(t6);
                            }
                            bookingRecord.currencyCode = str;
                            if (G.isNull(t7)) {
                                str = null;
                            } else {
                                str = G.getText(t7);
                            }
                            bookingRecord.note = str;
                            // The numeric columns skip the isNull test, so whatever getDouble and
                            // getLong give for NULL is stored as is.
                            bookingRecord.amount = G.getDouble(t8);
                            bookingRecord.timestamp = G.getLong(t9);
                            arrayList.add(bookingRecord);
                        }
                    } finally {
                        // Closing in finally releases the statement even when a column lookup or a
                        // step throws.
                        G.close();
                    }
                    return arrayList;
                }
                case 1: {
                    // Columns are read by position because the SELECT list fixes their order as
                    // depot, kmyId, date, price; ORDER BY date ASC makes the list oldest first.
                    SqlStatement G = ((Database) obj)
                            .prepare("SELECT depot, security_kmy_id AS kmyId, date, price FROM security_price ORDER BY date ASC");
                    ArrayList arrayList;
                    try {
                        arrayList = new ArrayList();
                        while (G.step()) {
                            TaggedRecord taggedRecord = new TaggedRecord();
                            if (G.isNull(0)) {
                                str = null;
                            } else {
                                str = G.getText(0);
                            }
                            taggedRecord.title = str;
                            if (G.isNull(1)) {
                                str = null;
                            } else {
                                str = G.getText(1);
                            }
                            taggedRecord.category = str;
                            // Column 2 (date) goes to timestamp and column 3 (price) to amount.
                            taggedRecord.timestamp = G.getLong(2);
                            taggedRecord.amount = G.getDouble(3);
                            arrayList.add(taggedRecord);
                        }
                    } finally {
                        G.close();
                    }
                    return arrayList;
                }
                case 2: {
                    // Only rows with pending = 1 are read, ordered by date and then by ascending
                    // id among rows with the same date.
                    SqlStatement G = ((Database) obj)
                            .prepare("SELECT * FROM security_tx WHERE pending = 1 ORDER BY date ASC, id ASC");
                    ArrayList arrayList2;
                    try {
                        int s = StatementUtils.requireColumnIndex(G, "id");
                        int s2 = StatementUtils.requireColumnIndex(G, "depot");
                        int s3 = StatementUtils.requireColumnIndex(G, "security_kmy_id");
                        int s4 = StatementUtils.requireColumnIndex(G, "security_name");
                        int s5 = StatementUtils.requireColumnIndex(G, "date");
                        int s6 = StatementUtils.requireColumnIndex(G, "action");
                        int s7 = StatementUtils.requireColumnIndex(G, "shares");
                        int s8 = StatementUtils.requireColumnIndex(G, "amount_cents");
                        int s9 = StatementUtils.requireColumnIndex(G, "net_cents");
                        int s10 = StatementUtils.requireColumnIndex(G, "fee_cents");
                        int s11 = StatementUtils.requireColumnIndex(G, "pending");
                        int s12 = StatementUtils.requireColumnIndex(G, "money_account");
                        int s13 = StatementUtils.requireColumnIndex(G, "fee_category");
                        int s14 = StatementUtils.requireColumnIndex(G, "income_category");
                        int s15 = StatementUtils.requireColumnIndex(G, "booking_id");
                        int s16 = StatementUtils.requireColumnIndex(G, "note");
                        arrayList2 = new ArrayList();
                        while (G.step()) {
                            Transaction transaction = new Transaction();
                            transaction.id = G.getLong(s);
                            if (G.isNull(s2)) {
                                str = null;
                            } else {
                                str = G.getText(s2);
                            }
                            transaction.title = str;
                            if (G.isNull(s3)) {
                                str = null;
                            } else {
                                str = G.getText(s3);
                            }
                            transaction.notes = str;
                            if (G.isNull(s4)) {
                                str = null;
                            } else {
                                str = G.getText(s4);
                            }
                            transaction.category = str;
                            transaction.date = G.getLong(s5);
                            if (G.isNull(s6)) {
                                str = null;
                            } else {
                                str = G.getText(s6);
                            }
                            transaction.type = str;
                            // shares is read as a double into amount, and amount_cents, net_cents
                            // and fee_cents as longs into balanceBefore, balanceAfter and units;
                            // field and column names do not match, so keep this mapping when
                            // changing either side.
                            transaction.amount = G.getDouble(s7);
                            transaction.balanceBefore = G.getLong(s8);
                            transaction.balanceAfter = G.getLong(s9);
                            transaction.units = G.getLong(s10);
                            // Any nonzero pending becomes archived = true; because of the WHERE
                            // clause it is true for every row this branch returns.
                            transaction.archived = (int) G.getLong(s11) != 0;
                            if (G.isNull(s12)) {
                                str = null;
                            } else {
                                str = G.getText(s12);
                            }
                            transaction.currency = str;
                            if (G.isNull(s13)) {
                                str = null;
                            } else {
                                str = G.getText(s13);
                            }
                            transaction.tag = str;
                            if (G.isNull(s14)) {
                                str = null;
                            } else {
                                str = G.getText(s14);
                            }
                            transaction.payee = str;
                            // booking_id is read with no isNull test, like the other numeric
                            // columns.
                            transaction.bookingId = G.getLong(s15);
                            if (G.isNull(s16)) {
                                str = null;
                            } else {
                                str = G.getText(s16);
                            }
                            transaction.place = str;
                            arrayList2.add(transaction);
                        }
                    } finally {
                        G.close();
                    }
                    return arrayList2;
                }
                case 3: {
                    // By position, date goes to amount, amount_cents to fee and net_cents to tax;
                    // only dividend rows are read, oldest first.
                    SqlStatement T = ((Database) obj).prepare(
                            "SELECT date, amount_cents AS amount, net_cents AS net FROM security_tx WHERE action = 'dividend' ORDER BY date ASC");
                    ArrayList arrayList3;
                    try {
                        arrayList3 = new ArrayList();
                        while (T.step()) {
                            ValueRecord valueRecord = new ValueRecord();
                            valueRecord.amount = T.getLong(0);
                            valueRecord.fee = T.getLong(1);
                            valueRecord.tax = T.getLong(2);
                            arrayList3.add(valueRecord);
                        }
                    } finally {
                        T.close();
                    }
                    return arrayList3;
                }
                case 4: {
                    SqlStatement T = ((Database) obj).prepare("SELECT name FROM security");
                    ArrayList arrayList4;
                    try {
                        arrayList4 = new ArrayList();
                        while (T.step()) {
                            // A NULL name is added as null; with no ORDER BY the list follows
                            // whatever order the query yields.
                            arrayList4.add(T.isNull(0) ? null : T.getText(0));
                        }
                    } finally {
                        T.close();
                    }
                    return arrayList4;
                }
                case 5: {
                    // One step runs the DELETE, which removes every row of tag; the branch then
                    // returns null.
                    SqlStatement T = ((Database) obj).prepare("DELETE FROM tag");
                    try {
                        T.step();
                    } finally {
                        T.close();
                    }
                    return null;
                }
                case 6: {
                    // COLLATE NOCASE sorts names without regard to case, so "apple" comes before
                    // "Banana".
                    SqlStatement T = ((Database) obj).prepare("SELECT name FROM tag ORDER BY name COLLATE NOCASE ASC");
                    ArrayList arrayList5;
                    try {
                        arrayList5 = new ArrayList();
                        while (T.step()) {
                            arrayList5.add(T.isNull(0) ? null : T.getText(0));
                        }
                    } finally {
                        T.close();
                    }
                    return arrayList5;
                }
                default: {
                    SqlStatement T = ((Database) obj)
                            .prepare("SELECT * FROM language ORDER BY code = 'de' DESC, code = 'en' DESC, name COLLATE NOCASE ASC");
                    ArrayList arrayList6;
                    try {
                        int t = StatementUtils.requireColumnIndex(T, "code");
                        int t2 = StatementUtils.requireColumnIndex(T, "name");
                        int t3 = StatementUtils.requireColumnIndex(T, "defaultCurrency");
                        int t4 = StatementUtils.requireColumnIndex(T, "numberFormat");
                        arrayList6 = new ArrayList();
                        while (T.step()) {
                            AccountEntry languageRecord = new AccountEntry();
                            // These starting values are all overwritten by the column reads below,
                            // which store null for a NULL column, so none of them reach the list.
                            languageRecord.code = "";
                            languageRecord.name = "";
                            languageRecord.defaultCurrency = "\u20ac";
                            languageRecord.numberFormat = "plain_comma";
                            if (T.isNull(t)) {
                                str = null;
                            } else {
                                str = T.getText(t);
                            }
                            languageRecord.code = str;
                            if (T.isNull(t2)) {
                                str = null;
                            } else {
                                str = T.getText(t2);
                            }
                            languageRecord.name = str;
                            if (T.isNull(t3)) {
                                str = null;
                            } else {
                                str = T.getText(t3);
                            }
                            languageRecord.defaultCurrency = str;
                            if (T.isNull(t4)) {
                                str = null;
                            } else {
                                str = T.getText(t4);
                            }
                            languageRecord.numberFormat = str;
                            arrayList6.add(languageRecord);
                        }
                    } finally {
                        T.close();
                    }
                    return arrayList6;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets checked exceptions leave apply, which declares none.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable (including checked ones from closing a statement) without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown unchanged;
        // the RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
