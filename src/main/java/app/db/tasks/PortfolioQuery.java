/*
 * Runs one of twelve database operations behind a single task object: the constructor fixes a
 * numeric kind and two strings. invoke uses the kind to pick a SQL statement, binds the two
 * strings as parameters 1 and 2, steps the statement and maps any rows into result objects. Reads
 * return one mapped object or null (kinds 2, 7 and 9), an ArrayList (kinds 4, 6, 8, 10 and the
 * default) or a Long sum (kind 3); writes (kinds 0, 1 and 5) return null. Each branch prepares its
 * own statement and closes it whether it succeeds or fails. Any throwable leaving invoke is
 * rethrown unchecked through sneakyThrow.
 */
package app.db.tasks;

import app.ui.util.StatementUtils;
import java.util.ArrayList;
import sqlite.Database;
import sqlite.SqlStatement;
import task.DatabaseTask;

// Runs one of several queries, chosen by kind, with two string arguments bound in order.
public final class PortfolioQuery implements DatabaseTask {
    /**
     * Picks the branch in invoke: 0 through 10 each have a fixed statement, and any other value,
     * negative ones included, falls to the default listing of a security's transactions.
     */
    public final int kind;
    /**
     * Bound as parameter 1 in every branch; the column it is compared with or written to depends
     * on kind (depot, currency, account or spoken).
     */
    public final String depot;
    /**
     * Bound as parameter 2 in every branch; depending on kind it is matched against name,
     * package_name, corrected, place, action, kmy_id or security_kmy_id.
     */
    public final String action;

    /**
     * Stores the three values as given, with no checks. A null string becomes SQL NULL in branches
     * that test for null, and goes straight to bindString in the others: both values in kinds 1
     * and 3, and the first in kinds 4 and 5.
     */
    public PortfolioQuery(int i, String str, String str2) {
        this.kind = i;
        this.depot = str;
        this.action = str2;
    }

    /**
     * Kind 7. Fetches the newest security_tx row for the depot and action, counting only rows that
     * name a money account or own at least one split row. Ties on date go to the higher id, so the
     * choice is fixed. Returns a Transaction, or null when nothing qualifies.
     */
    private final Object findLatestTransaction(Object obj) throws Exception {
        String depot = this.depot;
        String action = this.action;
        // When money_account is NULL, the test money_account <> '' yields NULL rather than true.
        // Such a row can qualify only through the EXISTS subquery on security_tx_split.
        SqlStatement statement = ((Database) obj).prepare("SELECT * FROM security_tx WHERE depot = ? AND action = ? AND (money_account <> '' OR EXISTS (SELECT 1 FROM security_tx_split s WHERE s.tx_id = security_tx.id)) ORDER BY date DESC, id DESC LIMIT 1");
        Transaction transaction;
        try {
            // A null argument is bound with bindNull, but depot = NULL is never true in SQL, so a
            // null depot or action matches no row and the method returns null.
            if (depot == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(depot, 1);
            }
            if (action == null) {
                statement.bindNull(2);
            } else {
                statement.bindString(action, 2);
            }
            // Column positions are looked up by name once, before stepping, so the mapping below
            // does not depend on the order in which SELECT * returns the columns.
            int idIndex = StatementUtils.requireColumnIndex(statement, "id");
            int depotIndex = StatementUtils.requireColumnIndex(statement, "depot");
            int securityKmyIdIndex = StatementUtils.requireColumnIndex(statement, "security_kmy_id");
            int securityNameIndex = StatementUtils.requireColumnIndex(statement, "security_name");
            int dateIndex = StatementUtils.requireColumnIndex(statement, "date");
            int actionIndex = StatementUtils.requireColumnIndex(statement, "action");
            int sharesIndex = StatementUtils.requireColumnIndex(statement, "shares");
            int amountCentsIndex = StatementUtils.requireColumnIndex(statement, "amount_cents");
            int netCentsIndex = StatementUtils.requireColumnIndex(statement, "net_cents");
            int feeCentsIndex = StatementUtils.requireColumnIndex(statement, "fee_cents");
            int pendingIndex = StatementUtils.requireColumnIndex(statement, "pending");
            int moneyAccountIndex = StatementUtils.requireColumnIndex(statement, "money_account");
            int feeCategoryIndex = StatementUtils.requireColumnIndex(statement, "fee_category");
            int incomeCategoryIndex = StatementUtils.requireColumnIndex(statement, "income_category");
            int bookingIdIndex = StatementUtils.requireColumnIndex(statement, "booking_id");
            int noteIndex = StatementUtils.requireColumnIndex(statement, "note");
            // With LIMIT 1, next() is called at most once; an empty result leaves transaction
            // null.
            if (statement.next()) {
                Transaction found = new Transaction();
                found.id = statement.getLong(idIndex);
                // Transaction fields do not share the column names: depot goes to title,
                // security_kmy_id to notes, security_name to category, action to type,
                // money_account to currency, fee_category to tag, income_category to payee and
                // note to place.
                if (statement.isNull(depotIndex)) {
                    found.title = null;
                } else {
                    found.title = statement.getString(depotIndex);
                }
                if (statement.isNull(securityKmyIdIndex)) {
                    found.notes = null;
                } else {
                    found.notes = statement.getString(securityKmyIdIndex);
                }
                if (statement.isNull(securityNameIndex)) {
                    found.category = null;
                } else {
                    found.category = statement.getString(securityNameIndex);
                }
                found.date = statement.getLong(dateIndex);
                if (statement.isNull(actionIndex)) {
                    found.type = null;
                } else {
                    found.type = statement.getString(actionIndex);
                }
                // shares is read as a double. The three cent columns are read as longs:
                // amount_cents into balanceBefore, net_cents into balanceAfter and fee_cents into
                // units.
                found.amount = statement.getDouble(sharesIndex);
                found.balanceBefore = statement.getLong(amountCentsIndex);
                found.balanceAfter = statement.getLong(netCentsIndex);
                found.units = statement.getLong(feeCentsIndex);
                // pending becomes a boolean after a cast to int: 1 gives true and 0 gives false. A
                // stored 4294967296 truncates to 0 and also gives false.
                found.archived = ((int) statement.getLong(pendingIndex)) != 0;
                if (statement.isNull(moneyAccountIndex)) {
                    found.currency = null;
                } else {
                    found.currency = statement.getString(moneyAccountIndex);
                }
                if (statement.isNull(feeCategoryIndex)) {
                    found.tag = null;
                } else {
                    found.tag = statement.getString(feeCategoryIndex);
                }
                if (statement.isNull(incomeCategoryIndex)) {
                    found.payee = null;
                } else {
                    found.payee = statement.getString(incomeCategoryIndex);
                }
                // booking_id is read with getLong and no null test, unlike the text columns around
                // it.
                found.bookingId = statement.getLong(bookingIdIndex);
                if (statement.isNull(noteIndex)) {
                    found.place = null;
                } else {
                    found.place = statement.getString(noteIndex);
                }
                transaction = found;
            } else {
                transaction = null;
            }
        } catch (Throwable th) {
            // On failure the statement is closed and the same throwable is rethrown. On success it
            // is closed after the try. Either way it is closed once.
            statement.close();
            throw th;
        }
        statement.close();
        return transaction;
    }

    /**
     * Kind 9. Looks up one security row by depot and kmy_id, with the action field supplying
     * kmy_id. Returns a BookingRecord, or null when no row matches. With LIMIT 1 and no ORDER BY,
     * SQL does not fix which of several matching rows is returned.
     */
    private final Object findSecurity(Object obj) throws Exception {
        String depot = this.depot;
        String action = this.action;
        SqlStatement statement = ((Database) obj).prepare("SELECT * FROM security WHERE depot = ? AND kmy_id = ? LIMIT 1");
        BookingRecord bookingRecord;
        try {
            if (depot == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(depot, 1);
            }
            if (action == null) {
                statement.bindNull(2);
            } else {
                statement.bindString(action, 2);
            }
            // As in kind 7, every column index is resolved before the first step.
            int idIndex = StatementUtils.requireColumnIndex(statement, "id");
            int depotIndex = StatementUtils.requireColumnIndex(statement, "depot");
            int kmyIdIndex = StatementUtils.requireColumnIndex(statement, "kmy_id");
            int nameIndex = StatementUtils.requireColumnIndex(statement, "name");
            int symbolIndex = StatementUtils.requireColumnIndex(statement, "symbol");
            int currencyIndex = StatementUtils.requireColumnIndex(statement, "currency");
            int isinIndex = StatementUtils.requireColumnIndex(statement, "isin");
            int priceIndex = StatementUtils.requireColumnIndex(statement, "price");
            int priceDateIndex = StatementUtils.requireColumnIndex(statement, "price_date");
            // LIMIT 1 means next() is called at most once here.
            if (statement.next()) {
                BookingRecord found = new BookingRecord();
                // Mapping: depot to title, kmy_id to category, name to tag, symbol to account,
                // currency to currencyCode and isin to note.
                found.id = statement.getLong(idIndex);
                if (statement.isNull(depotIndex)) {
                    found.title = null;
                } else {
                    found.title = statement.getString(depotIndex);
                }
                if (statement.isNull(kmyIdIndex)) {
                    found.category = null;
                } else {
                    found.category = statement.getString(kmyIdIndex);
                }
                if (statement.isNull(nameIndex)) {
                    found.tag = null;
                } else {
                    found.tag = statement.getString(nameIndex);
                }
                if (statement.isNull(symbolIndex)) {
                    found.account = null;
                } else {
                    found.account = statement.getString(symbolIndex);
                }
                if (statement.isNull(currencyIndex)) {
                    found.currencyCode = null;
                } else {
                    found.currencyCode = statement.getString(currencyIndex);
                }
                if (statement.isNull(isinIndex)) {
                    found.note = null;
                } else {
                    found.note = statement.getString(isinIndex);
                }
                // price goes to amount as a double and price_date to timestamp as a long, both
                // read without a null check.
                found.amount = statement.getDouble(priceIndex);
                found.timestamp = statement.getLong(priceDateIndex);
                bookingRecord = found;
            } else {
                bookingRecord = null;
            }
        } catch (Throwable th) {
            statement.close();
            throw th;
        }
        statement.close();
        return bookingRecord;
    }

    /**
     * Entry point of the task: wraps the argument, switches on kind and returns the branch's
     * result. Checked exceptions from the helpers and statements are caught at the bottom and
     * rethrown unchecked, so the method declares none.
     */
    @Override
    public final Object invoke(Object obj) {
        // Every branch casts the wrapped value to Database. Any other type fails with
        // ClassCastException before any SQL runs, and that error is rethrown through the same
        // catch.
        obj = sql.Connection.wrap(obj);
        try {
            String depot = this.depot;
            String action = this.action;
            switch (this.kind) {
                // Kind 0: sets account.currency to the depot value for the account whose name
                // equals action. It returns null and reads no count of affected rows.
                case 0: {
                    SqlStatement statement = ((Database) obj).prepare("UPDATE account SET currency = ? WHERE name = ?");
                    try {
                        if (depot == null) {
                            statement.bindNull(1);
                        } else {
                            statement.bindString(depot, 1);
                        }
                        if (action == null) {
                            statement.bindNull(2);
                        } else {
                            statement.bindString(action, 2);
                        }
                        // next() is called once to run the update; its return value is ignored.
                        statement.next();
                    } catch (Throwable th) {
                        statement.close();
                        throw th;
                    }
                    statement.close();
                    return null;
                }
                // Kind 1: deletes the account's notification templates except those whose
                // package_name equals action. Rows whose package_name is NULL are kept as well,
                // because NULL <> ? is not true in SQL.
                case 1: {
                    SqlStatement statement = ((Database) obj).prepare("DELETE FROM notification_template WHERE account = ? AND package_name <> ?");
                    try {
                        // Unlike kind 0, neither value has a null branch here; both go straight to
                        // bindString.
                        statement.bindString(depot, 1);
                        statement.bindString(action, 2);
                        statement.next();
                    } catch (Throwable th) {
                        statement.close();
                        throw th;
                    }
                    statement.close();
                    return null;
                }
                // Kind 2: finds one payee_correction row with the given spoken and corrected texts
                // and maps it into a CoordinateSet. Returns null when no row matches.
                case 2: {
                    SqlStatement statement = ((Database) obj).prepare("SELECT * FROM payee_correction WHERE spoken = ? AND corrected = ? LIMIT 1");
                    CoordinateSet payeeCorrection;
                    try {
                        if (depot == null) {
                            statement.bindNull(1);
                        } else {
                            statement.bindString(depot, 1);
                        }
                        if (action == null) {
                            statement.bindNull(2);
                        } else {
                            statement.bindString(action, 2);
                        }
                        // All 26 column positions are resolved before the first step, in the same
                        // way as in the helpers.
                        int idIndex = StatementUtils.requireColumnIndex(statement, "id");
                        int spokenIndex = StatementUtils.requireColumnIndex(statement, "spoken");
                        int correctedIndex = StatementUtils.requireColumnIndex(statement, "corrected");
                        int createdAtIndex = StatementUtils.requireColumnIndex(statement, "created_at");
                        int accountIndex = StatementUtils.requireColumnIndex(statement, "account");
                        int catIncome1Index = StatementUtils.requireColumnIndex(statement, "cat_income_1");
                        int catIncome2Index = StatementUtils.requireColumnIndex(statement, "cat_income_2");
                        int catExpense1Index = StatementUtils.requireColumnIndex(statement, "cat_expense_1");
                        int catExpense2Index = StatementUtils.requireColumnIndex(statement, "cat_expense_2");
                        int catIncome1IsIncomeIndex = StatementUtils.requireColumnIndex(statement, "cat_income_1_is_income");
                        int catIncome2IsIncomeIndex = StatementUtils.requireColumnIndex(statement, "cat_income_2_is_income");
                        int catExpense1IsIncomeIndex = StatementUtils.requireColumnIndex(statement, "cat_expense_1_is_income");
                        int catExpense2IsIncomeIndex = StatementUtils.requireColumnIndex(statement, "cat_expense_2_is_income");
                        int fromAccountIndex = StatementUtils.requireColumnIndex(statement, "from_account");
                        int toAccountIndex = StatementUtils.requireColumnIndex(statement, "to_account");
                        int placeIndex = StatementUtils.requireColumnIndex(statement, "place");
                        int fromPlaceIndex = StatementUtils.requireColumnIndex(statement, "from_place");
                        int toPlaceIndex = StatementUtils.requireColumnIndex(statement, "to_place");
                        int preferredIndex = StatementUtils.requireColumnIndex(statement, "preferred");
                        int typeIndex = StatementUtils.requireColumnIndex(statement, "type");
                        int latIndex = StatementUtils.requireColumnIndex(statement, "lat");
                        int lonIndex = StatementUtils.requireColumnIndex(statement, "lon");
                        int gpsListIndex = StatementUtils.requireColumnIndex(statement, "gps_list");
                        int pctLowIndex = StatementUtils.requireColumnIndex(statement, "pct_low");
                        int pctHighIndex = StatementUtils.requireColumnIndex(statement, "pct_high");
                        int tagsIndex = StatementUtils.requireColumnIndex(statement, "tags");
                        if (statement.next()) {
                            // Column-to-field mapping: spoken to name, corrected to code,
                            // created_at to timestamp, account to symbol, cat_income_1 to
                            // currency, cat_income_2 to isin, cat_expense_1 to wkn and
                            // cat_expense_2 to category.
                            payeeCorrection = new CoordinateSet();
                            payeeCorrection.rowId = statement.getLong(idIndex);
                            if (statement.isNull(spokenIndex)) {
                                payeeCorrection.name = null;
                            } else {
                                payeeCorrection.name = statement.getString(spokenIndex);
                            }
                            if (statement.isNull(correctedIndex)) {
                                payeeCorrection.code = null;
                            } else {
                                payeeCorrection.code = statement.getString(correctedIndex);
                            }
                            payeeCorrection.timestamp = statement.getLong(createdAtIndex);
                            if (statement.isNull(accountIndex)) {
                                payeeCorrection.symbol = null;
                            } else {
                                payeeCorrection.symbol = statement.getString(accountIndex);
                            }
                            if (statement.isNull(catIncome1Index)) {
                                payeeCorrection.currency = null;
                            } else {
                                payeeCorrection.currency = statement.getString(catIncome1Index);
                            }
                            if (statement.isNull(catIncome2Index)) {
                                payeeCorrection.isin = null;
                            } else {
                                payeeCorrection.isin = statement.getString(catIncome2Index);
                            }
                            if (statement.isNull(catExpense1Index)) {
                                payeeCorrection.wkn = null;
                            } else {
                                payeeCorrection.wkn = statement.getString(catExpense1Index);
                            }
                            if (statement.isNull(catExpense2Index)) {
                                payeeCorrection.category = null;
                            } else {
                                payeeCorrection.category = statement.getString(catExpense2Index);
                            }
                            // Each of the four *_is_income columns becomes a nullable Boolean. SQL
                            // NULL stays null, 0 gives FALSE, and any other value, such as 2,
                            // gives TRUE after the int cast. In order they fill closedFlag,
                            // pinnedFlag, hiddenFlag and archivedFlag.
                            Integer catIncome1IsIncome = statement.isNull(catIncome1IsIncomeIndex) ? null : Integer.valueOf((int) statement.getLong(catIncome1IsIncomeIndex));
                            payeeCorrection.closedFlag = catIncome1IsIncome != null ? Boolean.valueOf(catIncome1IsIncome.intValue() != 0) : null;
                            Integer catIncome2IsIncome = statement.isNull(catIncome2IsIncomeIndex) ? null : Integer.valueOf((int) statement.getLong(catIncome2IsIncomeIndex));
                            payeeCorrection.pinnedFlag = catIncome2IsIncome != null ? Boolean.valueOf(catIncome2IsIncome.intValue() != 0) : null;
                            Integer catExpense1IsIncome = statement.isNull(catExpense1IsIncomeIndex) ? null : Integer.valueOf((int) statement.getLong(catExpense1IsIncomeIndex));
                            payeeCorrection.hiddenFlag = catExpense1IsIncome != null ? Boolean.valueOf(catExpense1IsIncome.intValue() != 0) : null;
                            Integer catExpense2IsIncome = statement.isNull(catExpense2IsIncomeIndex) ? null : Integer.valueOf((int) statement.getLong(catExpense2IsIncomeIndex));
                            payeeCorrection.archivedFlag = catExpense2IsIncome != null ? Boolean.valueOf(catExpense2IsIncome.intValue() != 0) : null;
                            // from_account, to_account, place, from_place and to_place fill note,
                            // comment, source, sourceId and region, in that order.
                            if (statement.isNull(fromAccountIndex)) {
                                payeeCorrection.note = null;
                            } else {
                                payeeCorrection.note = statement.getString(fromAccountIndex);
                            }
                            if (statement.isNull(toAccountIndex)) {
                                payeeCorrection.comment = null;
                            } else {
                                payeeCorrection.comment = statement.getString(toAccountIndex);
                            }
                            if (statement.isNull(placeIndex)) {
                                payeeCorrection.source = null;
                            } else {
                                payeeCorrection.source = statement.getString(placeIndex);
                            }
                            if (statement.isNull(fromPlaceIndex)) {
                                payeeCorrection.sourceId = null;
                            } else {
                                payeeCorrection.sourceId = statement.getString(fromPlaceIndex);
                            }
                            if (statement.isNull(toPlaceIndex)) {
                                payeeCorrection.region = null;
                            } else {
                                payeeCorrection.region = statement.getString(toPlaceIndex);
                            }
                            // preferred is read with no null test and becomes a plain boolean,
                            // unlike the nullable flags above.
                            payeeCorrection.ready = ((int) statement.getLong(preferredIndex)) != 0;
                            if (statement.isNull(typeIndex)) {
                                payeeCorrection.title = null;
                            } else {
                                payeeCorrection.title = statement.getString(typeIndex);
                            }
                            // lat and lon are kept as doubles. pct_low and pct_high below are
                            // narrowed to float for minZoom and maxZoom, so they can lose
                            // precision.
                            payeeCorrection.lat = statement.getDouble(latIndex);
                            payeeCorrection.lng = statement.getDouble(lonIndex);
                            if (statement.isNull(gpsListIndex)) {
                                payeeCorrection.coords = null;
                            } else {
                                payeeCorrection.coords = statement.getString(gpsListIndex);
                            }
                            payeeCorrection.minZoom = (float) statement.getDouble(pctLowIndex);
                            payeeCorrection.maxZoom = (float) statement.getDouble(pctHighIndex);
                            if (statement.isNull(tagsIndex)) {
                                payeeCorrection.label = null;
                            } else {
                                payeeCorrection.label = statement.getString(tagsIndex);
                            }
                        } else {
                            payeeCorrection = null;
                        }
                    } catch (Throwable th) {
                        statement.close();
                        throw th;
                    }
                    statement.close();
                    return payeeCorrection;
                }
                // Kind 3: sums amount_cents over the account's entries for one place. SUM returns
                // a single row even when nothing matches, and COALESCE turns its NULL into 0.
                // Entries of 150 and -50 give 100; no entries give 0.
                case 3: {
                    SqlStatement statement = ((Database) obj).prepare("SELECT COALESCE(SUM(amount_cents), 0) FROM place_entry WHERE account = ? AND place = ?");
                    Long total;
                    try {
                        statement.bindString(depot, 1);
                        statement.bindString(action, 2);
                        // The 0L fallback covers a step that yields no row. The result is boxed
                        // and returned as a Long.
                        total = statement.next() ? statement.getLong(0) : 0L;
                    } catch (Throwable th) {
                        statement.close();
                        throw th;
                    }
                    statement.close();
                    return total;
                }
                // Kind 4: lists every entry for the account and place, oldest first by created_at,
                // with id breaking ties.
                case 4: {
                    SqlStatement statement = ((Database) obj).prepare("SELECT * FROM place_entry WHERE account = ? AND place = ? ORDER BY created_at ASC, id ASC");
                    ArrayList entries;
                    try {
                        // The depot value goes to bindString directly, while action has a null
                        // branch. A null action binds NULL, and place = NULL matches nothing, so
                        // the list comes back empty.
                        statement.bindString(depot, 1);
                        if (action == null) {
                            statement.bindNull(2);
                        } else {
                            statement.bindString(action, 2);
                        }
                        int idIndex = StatementUtils.requireColumnIndex(statement, "id");
                        int accountIndex = StatementUtils.requireColumnIndex(statement, "account");
                        int placeIndex = StatementUtils.requireColumnIndex(statement, "place");
                        int amountCentsIndex = StatementUtils.requireColumnIndex(statement, "amount_cents");
                        int createdAtIndex = StatementUtils.requireColumnIndex(statement, "created_at");
                        int typeIndex = StatementUtils.requireColumnIndex(statement, "type");
                        int noteIndex = StatementUtils.requireColumnIndex(statement, "note");
                        // The list is created only after binding and column lookup succeed, so a
                        // failure there returns no partial list. No matching rows give an empty
                        // list, never null.
                        entries = new ArrayList();
                        while (statement.next()) {
                            // Each row becomes a new ChangeLogEntry, appended in query order;
                            // amount_cents and created_at are read as longs with no null test.
                            ChangeLogEntry changeLogEntry = new ChangeLogEntry();
                            changeLogEntry.id = statement.getLong(idIndex);
                            if (statement.isNull(accountIndex)) {
                                changeLogEntry.account = null;
                            } else {
                                changeLogEntry.account = statement.getString(accountIndex);
                            }
                            if (statement.isNull(placeIndex)) {
                                changeLogEntry.place = null;
                            } else {
                                changeLogEntry.place = statement.getString(placeIndex);
                            }
                            changeLogEntry.amountCents = statement.getLong(amountCentsIndex);
                            changeLogEntry.createdAt = statement.getLong(createdAtIndex);
                            if (statement.isNull(typeIndex)) {
                                changeLogEntry.type = null;
                            } else {
                                changeLogEntry.type = statement.getString(typeIndex);
                            }
                            if (statement.isNull(noteIndex)) {
                                changeLogEntry.note = null;
                            } else {
                                changeLogEntry.note = statement.getString(noteIndex);
                            }
                            entries.add(changeLogEntry);
                        }
                    } catch (Throwable th) {
                        statement.close();
                        throw th;
                    }
                    statement.close();
                    return entries;
                }
                // Kind 5: deletes the account's entries for one place and returns null. A null
                // action binds NULL, which deletes nothing because place = NULL is never true.
                case 5: {
                    SqlStatement statement = ((Database) obj).prepare("DELETE FROM place_entry WHERE account = ? AND place = ?");
                    try {
                        statement.bindString(depot, 1);
                        if (action == null) {
                            statement.bindNull(2);
                        } else {
                            statement.bindString(action, 2);
                        }
                        // As in kind 0, a single next() call runs the statement and its result is
                        // ignored.
                        statement.next();
                    } catch (Throwable th) {
                        statement.close();
                        throw th;
                    }
                    statement.close();
                    return null;
                }
                // Kind 6: per-action totals for one security in a depot. Each transaction's amount
                // is taken from an override row with the same depot, security, date, action and
                // shares if one exists, otherwise from the transaction itself. Net always comes
                // from the transaction. Example: two rows with one action, 1000 and 2000 cents,
                // the second overridden to 2500, give one row with amount 3500.
                case 6: {
                    SqlStatement statement = ((Database) obj).prepare("SELECT t.action AS `action`, SUM(COALESCE(o.amount_cents, t.amount_cents)) AS amount, SUM(t.net_cents) AS net FROM security_tx t LEFT JOIN security_tx_value_override o ON o.depot = t.depot AND o.security_kmy_id = t.security_kmy_id AND o.date = t.date AND o.action = t.action AND o.shares = t.shares WHERE t.depot = ? AND t.security_kmy_id = ? GROUP BY t.action");
                    ArrayList totals;
                    try {
                        if (depot == null) {
                            statement.bindNull(1);
                        } else {
                            statement.bindString(depot, 1);
                        }
                        if (action == null) {
                            statement.bindNull(2);
                        } else {
                            statement.bindString(action, 2);
                        }
                        totals = new ArrayList();
                        // GROUP BY t.action yields one row per distinct action. With no matching
                        // transactions the list stays empty.
                        while (statement.next()) {
                            // Columns are read by position: action into name, the summed amount
                            // into start and the summed net into end, both as longs.
                            NamedRange namedRange = new NamedRange();
                            if (statement.isNull(0)) {
                                namedRange.name = null;
                            } else {
                                namedRange.name = statement.getString(0);
                            }
                            namedRange.start = statement.getLong(1);
                            namedRange.end = statement.getLong(2);
                            totals.add(namedRange);
                        }
                    } catch (Throwable th) {
                        statement.close();
                        throw th;
                    }
                    statement.close();
                    return totals;
                }
                case 7:
                    return findLatestTransaction(obj);
                // Kind 8: up to five distinct non-empty categories from splits with income = 0 on
                // this security's transactions. They are ordered by the newest transaction date
                // that used each category, so the most recently used one comes first.
                case 8: {
                    SqlStatement statement = ((Database) obj).prepare("SELECT s.category FROM security_tx_split s JOIN security_tx t ON s.tx_id = t.id WHERE t.depot = ? AND t.security_kmy_id = ? AND s.income = 0 AND s.category <> '' GROUP BY s.category ORDER BY MAX(t.date) DESC LIMIT 5");
                    ArrayList categories;
                    try {
                        if (depot == null) {
                            statement.bindNull(1);
                        } else {
                            statement.bindString(depot, 1);
                        }
                        if (action == null) {
                            statement.bindNull(2);
                        } else {
                            statement.bindString(action, 2);
                        }
                        categories = new ArrayList();
                        while (statement.next()) {
                            categories.add(statement.isNull(0) ? null : statement.getString(0));
                        }
                    } catch (Throwable th) {
                        statement.close();
                        throw th;
                    }
                    statement.close();
                    return categories;
                }
                case 9:
                    return findSecurity(obj);
                // Kind 10: same query as kind 8 but limited to splits with income = 1, giving the
                // five most recently used income categories.
                case 10: {
                    SqlStatement statement = ((Database) obj).prepare("SELECT s.category FROM security_tx_split s JOIN security_tx t ON s.tx_id = t.id WHERE t.depot = ? AND t.security_kmy_id = ? AND s.income = 1 AND s.category <> '' GROUP BY s.category ORDER BY MAX(t.date) DESC LIMIT 5");
                    ArrayList categories;
                    try {
                        if (depot == null) {
                            statement.bindNull(1);
                        } else {
                            statement.bindString(depot, 1);
                        }
                        if (action == null) {
                            statement.bindNull(2);
                        } else {
                            statement.bindString(action, 2);
                        }
                        categories = new ArrayList();
                        while (statement.next()) {
                            categories.add(statement.isNull(0) ? null : statement.getString(0));
                        }
                    } catch (Throwable th) {
                        statement.close();
                        throw th;
                    }
                    statement.close();
                    return categories;
                }
                // Any other kind: every transaction for the depot and security, newest date first
                // and higher id first on ties. Unlike kind 7, no money-account or split filter
                // applies. Rows are mapped into Transaction fields exactly as in
                // findLatestTransaction, and an empty result gives an empty list.
                default: {
                    SqlStatement statement = ((Database) obj).prepare("SELECT * FROM security_tx WHERE depot = ? AND security_kmy_id = ? ORDER BY date DESC, id DESC");
                    ArrayList transactions;
                    try {
                        if (depot == null) {
                            statement.bindNull(1);
                        } else {
                            statement.bindString(depot, 1);
                        }
                        if (action == null) {
                            statement.bindNull(2);
                        } else {
                            statement.bindString(action, 2);
                        }
                        // The same 16 columns as in kind 7 are resolved once before the loop and
                        // reused for every row.
                        int idIndex = StatementUtils.requireColumnIndex(statement, "id");
                        int depotIndex = StatementUtils.requireColumnIndex(statement, "depot");
                        int securityKmyIdIndex = StatementUtils.requireColumnIndex(statement, "security_kmy_id");
                        int securityNameIndex = StatementUtils.requireColumnIndex(statement, "security_name");
                        int dateIndex = StatementUtils.requireColumnIndex(statement, "date");
                        int actionIndex = StatementUtils.requireColumnIndex(statement, "action");
                        int sharesIndex = StatementUtils.requireColumnIndex(statement, "shares");
                        int amountCentsIndex = StatementUtils.requireColumnIndex(statement, "amount_cents");
                        int netCentsIndex = StatementUtils.requireColumnIndex(statement, "net_cents");
                        int feeCentsIndex = StatementUtils.requireColumnIndex(statement, "fee_cents");
                        int pendingIndex = StatementUtils.requireColumnIndex(statement, "pending");
                        int moneyAccountIndex = StatementUtils.requireColumnIndex(statement, "money_account");
                        int feeCategoryIndex = StatementUtils.requireColumnIndex(statement, "fee_category");
                        int incomeCategoryIndex = StatementUtils.requireColumnIndex(statement, "income_category");
                        int bookingIdIndex = StatementUtils.requireColumnIndex(statement, "booking_id");
                        int noteIndex = StatementUtils.requireColumnIndex(statement, "note");
                        transactions = new ArrayList();
                        while (statement.next()) {
                            Transaction transaction = new Transaction();
                            transaction.id = statement.getLong(idIndex);
                            if (statement.isNull(depotIndex)) {
                                transaction.title = null;
                            } else {
                                transaction.title = statement.getString(depotIndex);
                            }
                            if (statement.isNull(securityKmyIdIndex)) {
                                transaction.notes = null;
                            } else {
                                transaction.notes = statement.getString(securityKmyIdIndex);
                            }
                            if (statement.isNull(securityNameIndex)) {
                                transaction.category = null;
                            } else {
                                transaction.category = statement.getString(securityNameIndex);
                            }
                            transaction.date = statement.getLong(dateIndex);
                            if (statement.isNull(actionIndex)) {
                                transaction.type = null;
                            } else {
                                transaction.type = statement.getString(actionIndex);
                            }
                            transaction.amount = statement.getDouble(sharesIndex);
                            transaction.balanceBefore = statement.getLong(amountCentsIndex);
                            transaction.balanceAfter = statement.getLong(netCentsIndex);
                            transaction.units = statement.getLong(feeCentsIndex);
                            // The same int cast as in kind 7 applies: only a nonzero low 32 bits
                            // of pending give true.
                            transaction.archived = ((int) statement.getLong(pendingIndex)) != 0;
                            if (statement.isNull(moneyAccountIndex)) {
                                transaction.currency = null;
                            } else {
                                transaction.currency = statement.getString(moneyAccountIndex);
                            }
                            if (statement.isNull(feeCategoryIndex)) {
                                transaction.tag = null;
                            } else {
                                transaction.tag = statement.getString(feeCategoryIndex);
                            }
                            if (statement.isNull(incomeCategoryIndex)) {
                                transaction.payee = null;
                            } else {
                                transaction.payee = statement.getString(incomeCategoryIndex);
                            }
                            transaction.bookingId = statement.getLong(bookingIdIndex);
                            if (statement.isNull(noteIndex)) {
                                transaction.place = null;
                            } else {
                                transaction.place = statement.getString(noteIndex);
                            }
                            transactions.add(transaction);
                        }
                    } catch (Throwable th) {
                        statement.close();
                        throw th;
                    }
                    statement.close();
                    return transactions;
                }
            }
        } catch (Throwable thrown) {
            // Statement failures have already been closed and rethrown by the inner catch blocks.
            // This catch passes them on unchanged, without wrapping, together with errors from the
            // cast and the helpers.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so it throws no ClassCastException and the original
        // throwable propagates as it is. The RuntimeException return type only lets callers write
        // throw sneakyThrow(...) so the compiler treats the branch as ending there.
        throw (T) thrown;
    }
}
