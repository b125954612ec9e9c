/*
 * Looks up or deletes rows in a finance database using one of twenty-four fixed SQL statements,
 * chosen by queryIndex, with rowId bound to every placeholder. invoke unwraps the connection it is
 * given and switches on queryIndex. Each branch prepares a statement, binds rowId, steps through
 * the result, copies columns into model objects and closes the statement in a finally block.
 * Single-row reads return one object or null, list reads return a possibly empty ArrayList, and
 * deletes return null. Cases 14 and 17 to 20 hand off to five private loaders that follow the same
 * prepare, bind, map and close pattern. The two fields are final and invoke changes no state, so
 * one instance can be invoked again to rerun the same statement.
 */
package app.db.tasks;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import java.util.ArrayList;
import kotlin.jvm.functions.Function1;

/** Runs the query selected by queryIndex, bound to rowId, on the given connection. */
public final class QueryLoader implements c4.l_2 {
    /**
     * Picks the branch in invoke. The values 0 to 22 each have their own statement, and every
     * other value, negatives included, falls to the default lookup of security_tx by booking_id.
     */
    public final int queryIndex;
    /**
     * The single bound parameter, whose meaning depends on the branch. It is a row id for most
     * lookups and deletes, a group id in cases 0 to 3 and an account id in case 4. It is a parent
     * key in cases 9, 11, 17, 19 and 21, a booking id in the default case, and an exclusive
     * created_at cutoff in case 12.
     */
    public final long rowId;

    /**
     * Stores both values without checks; an out-of-range index is not rejected here but simply
     * reaches the default branch when invoked.
     */
    public QueryLoader(int queryIndex, long rowId) {
        this.queryIndex = queryIndex;
        this.rowId = rowId;
    }

    /**
     * Loads at most one payee_correction row by id into a CoordinateSet, or returns null when no
     * row matches. All twenty-six column names are resolved before any row is read, so a result
     * missing any one of them throws before mapping starts.
     */
    private Object loadPayeeCorrection(SQLiteConnection db) throws Exception {
        // LIMIT 1 caps the result at one row, which matches the single step taken below.
        SQLiteStatement statement = db.prepare("SELECT * FROM payee_correction WHERE id = ? LIMIT 1");
        try {
            statement.bindLong(1, this.rowId);
            // Each lookup throws if the named column is absent from the result. The exception
            // passes through the finally, which still closes the statement, and then reaches
            // invoke's catch.
            int columnId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
            int columnSpoken = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "spoken");
            int columnCorrected = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "corrected");
            int columnCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "created_at");
            int columnAccount = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "account");
            int columnCatIncome1 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "cat_income_1");
            int columnCatIncome2 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "cat_income_2");
            int columnCatExpense1 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "cat_expense_1");
            int columnCatExpense2 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "cat_expense_2");
            int columnCatIncome1IsIncome = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "cat_income_1_is_income");
            int columnCatIncome2IsIncome = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "cat_income_2_is_income");
            int columnCatExpense1IsIncome = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "cat_expense_1_is_income");
            int columnCatExpense2IsIncome = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "cat_expense_2_is_income");
            int columnFromAccount = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "from_account");
            int columnToAccount = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "to_account");
            int columnPlace = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "place");
            int columnFromPlace = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "from_place");
            int columnToPlace = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "to_place");
            int columnPreferred = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "preferred");
            int columnType = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "type");
            int columnLat = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "lat");
            int columnLon = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "lon");
            int columnGpsList = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "gps_list");
            int columnPctLow = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "pct_low");
            int columnPctHigh = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "pct_high");
            int columnTags = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "tags");
            // row stays null unless step finds a match, and that null is what an unknown id
            // returns.
            CoordinateSet row = null;
            // A false result from step means no row with this id exists.
            if (statement.step()) {
                row = new CoordinateSet();
                // id is read without a null check, as are created_at, preferred, lat, lon, pct_low
                // and pct_high below. Each text column gets an explicit isNull test so that SQL
                // NULL becomes Java null.
                row.rowId = statement.getLong(columnId);
                if (statement.isNull(columnSpoken)) {
                    row.name = null;
                } else {
                    // spoken is kept in name and corrected in code; the remaining text columns
                    // follow the same NULL-to-null pattern into the fields they are assigned to
                    // here.
                    row.name = statement.getText(columnSpoken);
                }
                if (statement.isNull(columnCorrected)) {
                    row.code = null;
                } else {
                    row.code = statement.getText(columnCorrected);
                }
                // created_at is copied into timestamp as a raw long with no unit conversion.
                row.timestamp = statement.getLong(columnCreatedAt);
                if (statement.isNull(columnAccount)) {
                    row.symbol = null;
                } else {
                    row.symbol = statement.getText(columnAccount);
                }
                if (statement.isNull(columnCatIncome1)) {
                    row.currency = null;
                } else {
                    row.currency = statement.getText(columnCatIncome1);
                }
                if (statement.isNull(columnCatIncome2)) {
                    row.isin = null;
                } else {
                    row.isin = statement.getText(columnCatIncome2);
                }
                if (statement.isNull(columnCatExpense1)) {
                    row.wkn = null;
                } else {
                    row.wkn = statement.getText(columnCatExpense1);
                }
                if (statement.isNull(columnCatExpense2)) {
                    row.category = null;
                } else {
                    row.category = statement.getText(columnCatExpense2);
                }
                // The four *_is_income columns map to tri-state Booleans: NULL gives null, 0 gives
                // false and any other value gives true, so a stored 1 or 2 both yield
                // Boolean.TRUE. The long is narrowed to int before the comparison.
                Integer intValue = statement.isNull(columnCatIncome1IsIncome) ? null : Integer.valueOf((int) statement.getLong(columnCatIncome1IsIncome));
                row.closedFlag = intValue == null ? null : Boolean.valueOf(intValue != 0);
                Integer intValue2 = statement.isNull(columnCatIncome2IsIncome) ? null : Integer.valueOf((int) statement.getLong(columnCatIncome2IsIncome));
                row.pinnedFlag = intValue2 == null ? null : Boolean.valueOf(intValue2 != 0);
                Integer intValue3 = statement.isNull(columnCatExpense1IsIncome) ? null : Integer.valueOf((int) statement.getLong(columnCatExpense1IsIncome));
                row.hiddenFlag = intValue3 == null ? null : Boolean.valueOf(intValue3 != 0);
                Integer intValue4 = statement.isNull(columnCatExpense2IsIncome) ? null : Integer.valueOf((int) statement.getLong(columnCatExpense2IsIncome));
                row.archivedFlag = intValue4 == null ? null : Boolean.valueOf(intValue4 != 0);
                if (statement.isNull(columnFromAccount)) {
                    row.note = null;
                } else {
                    row.note = statement.getText(columnFromAccount);
                }
                if (statement.isNull(columnToAccount)) {
                    row.comment = null;
                } else {
                    row.comment = statement.getText(columnToAccount);
                }
                if (statement.isNull(columnPlace)) {
                    row.source = null;
                } else {
                    row.source = statement.getText(columnPlace);
                }
                if (statement.isNull(columnFromPlace)) {
                    row.sourceId = null;
                } else {
                    row.sourceId = statement.getText(columnFromPlace);
                }
                if (statement.isNull(columnToPlace)) {
                    row.region = null;
                } else {
                    row.region = statement.getText(columnToPlace);
                }
                // preferred is treated as a plain flag: 0 is false and anything else is true.
                // Unlike the four flags above, it has no null state.
                row.ready = ((int) statement.getLong(columnPreferred)) != 0;
                if (statement.isNull(columnType)) {
                    row.title = null;
                } else {
                    row.title = statement.getText(columnType);
                }
                // Coordinates keep full double precision, while pct_low and pct_high below are
                // narrowed to float.
                row.lat = statement.getDouble(columnLat);
                row.lng = statement.getDouble(columnLon);
                if (statement.isNull(columnGpsList)) {
                    row.coords = null;
                } else {
                    row.coords = statement.getText(columnGpsList);
                }
                // The cast to float keeps about seven significant digits; a stored double 0.1, for
                // example, becomes the float 0.100000001490116.
                row.minZoom = (float) statement.getDouble(columnPctLow);
                row.maxZoom = (float) statement.getDouble(columnPctHigh);
                if (statement.isNull(columnTags)) {
                    row.label = null;
                } else {
                    row.label = statement.getText(columnTags);
                }
            }
            // Returned as Object so that invoke can hand it back through its single Object result.
            return row;
        } finally {
            // Closing in finally releases the statement whether mapping succeeded or a column
            // lookup threw.
            statement.close();
        }
    }

    /**
     * Collects every scheduled_split row whose scheduled_id equals rowId into EntryDraft objects.
     * No ORDER BY is given, so the list order is whatever SQLite yields. No match gives an empty
     * list, not null.
     */
    private Object loadScheduledSplits(SQLiteConnection db) throws Exception {
        SQLiteStatement statement = db.prepare("SELECT * FROM scheduled_split WHERE scheduled_id = ?");
        try {
            statement.bindLong(1, this.rowId);
            int columnId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
            int columnScheduledId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "scheduled_id");
            int columnCategory = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "category");
            int columnAmountCents = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "amount_cents");
            int columnCategoryIsIncome = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "category_is_income");
            // A new list is built on each call, and this class keeps no reference to it after
            // returning.
            ArrayList<EntryDraft> rows = new ArrayList<>();
            // Each step advances one row; the loop ends when step returns false after the last
            // row.
            while (statement.step()) {
                EntryDraft row = new EntryDraft();
                row.id = statement.getLong(columnId);
                // Every row here has scheduled_id equal to rowId, and that value is copied onto
                // each EntryDraft.
                row.scheduledId = statement.getLong(columnScheduledId);
                if (statement.isNull(columnCategory)) {
                    row.label = null;
                } else {
                    row.label = statement.getText(columnCategory);
                }
                row.amountCents = statement.getLong(columnAmountCents);
                // category_is_income follows the tri-state rule: NULL to null, 0 to false, any
                // other value to true.
                Integer intValue = statement.isNull(columnCategoryIsIncome) ? null : Integer.valueOf((int) statement.getLong(columnCategoryIsIncome));
                row.flag = intValue == null ? null : Boolean.valueOf(intValue != 0);
                rows.add(row);
            }
            return rows;
        } finally {
            statement.close();
        }
    }

    /**
     * Loads one scheduled_transaction by id into a BookingDraft, or returns null. The query has no
     * LIMIT, but only the first step is taken, so at most one row is mapped.
     */
    private Object loadScheduledTransaction(SQLiteConnection db) throws Exception {
        SQLiteStatement statement = db.prepare("SELECT * FROM scheduled_transaction WHERE id = ?");
        try {
            statement.bindLong(1, this.rowId);
            int columnId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
            int columnKmyId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "kmy_id");
            int columnName = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "name");
            int columnKind = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "kind");
            int columnNextDueMs = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "next_due_ms");
            int columnAmountCents = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "amount_cents");
            int columnPayee = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "payee");
            int columnAccount = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "account");
            int columnCounterparty = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "counterparty");
            int columnOccurrence = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "occurrence");
            int columnOccurrenceMultiplier = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "occurrence_multiplier");
            int columnEndMs = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "end_ms");
            int columnSplit = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "split");
            int columnIncoming = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "incoming");
            int columnTags = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "tags");
            int columnCounterpartyIsIncome = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "counterparty_is_income");
            // Null is returned when no scheduled_transaction has this id.
            BookingDraft row = null;
            if (statement.step()) {
                row = new BookingDraft();
                row.id = statement.getLong(columnId);
                if (statement.isNull(columnKmyId)) {
                    row.payee = null;
                } else {
                    row.payee = statement.getText(columnKmyId);
                }
                if (statement.isNull(columnName)) {
                    row.account = null;
                } else {
                    row.account = statement.getText(columnName);
                }
                // kind, occurrence, occurrence_multiplier, split and incoming are narrowed from
                // long to int, while next_due_ms, amount_cents and end_ms stay long. next_due_ms
                // is stored in amountCents and amount_cents in createdAt, so code reading a
                // BookingDraft must use these pairings.
                row.isIncome = (int) statement.getLong(columnKind);
                row.amountCents = statement.getLong(columnNextDueMs);
                row.createdAt = statement.getLong(columnAmountCents);
                if (statement.isNull(columnPayee)) {
                    row.category = null;
                } else {
                    row.category = statement.getText(columnPayee);
                }
                if (statement.isNull(columnAccount)) {
                    row.note = null;
                } else {
                    row.note = statement.getText(columnAccount);
                }
                if (statement.isNull(columnCounterparty)) {
                    row.tags = null;
                } else {
                    row.tags = statement.getText(columnCounterparty);
                }
                // occurrence goes to version and occurrence_multiplier to isTransfer, and both are
                // read as plain integers with no null check.
                row.version = (int) statement.getLong(columnOccurrence);
                row.isTransfer = (int) statement.getLong(columnOccurrenceMultiplier);
                row.origCreatedAt = statement.getLong(columnEndMs);
                row.status = (int) statement.getLong(columnSplit);
                row.flags = (int) statement.getLong(columnIncoming);
                if (statement.isNull(columnTags)) {
                    row.transferAccount = null;
                } else {
                    row.transferAccount = statement.getText(columnTags);
                }
                // counterparty_is_income uses the tri-state mapping into categoryIsIncome, so NULL
                // stays distinguishable from 0.
                Integer intValue = statement.isNull(columnCounterpartyIsIncome) ? null : Integer.valueOf((int) statement.getLong(columnCounterpartyIsIncome));
                row.categoryIsIncome = intValue == null ? null : Boolean.valueOf(intValue != 0);
            }
            return row;
        } finally {
            statement.close();
        }
    }

    /**
     * Lists the security_tx_split rows for the transaction whose id is rowId, as TransactionItem
     * objects. Rows are ordered by income, then sort, then id, so the order is fully determined.
     * For example, a row with income 0 and sort 5 comes before a row with income 1 and sort 0.
     */
    private Object loadSecurityTxSplits(SQLiteConnection db) throws Exception {
        SQLiteStatement statement = db.prepare("SELECT * FROM security_tx_split WHERE tx_id = ? ORDER BY income ASC, sort ASC, id ASC");
        try {
            statement.bindLong(1, this.rowId);
            int columnId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
            int columnTxId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "tx_id");
            int columnIncome = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "income");
            int columnCategory = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "category");
            int columnAmountCents = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "amount_cents");
            int columnLabel = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "label");
            int columnSort = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "sort");
            int columnCategoryIsIncome = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "category_is_income");
            // Empty when the transaction has no splits; never null.
            ArrayList<TransactionItem> rows = new ArrayList<>();
            while (statement.step()) {
                TransactionItem row = new TransactionItem();
                row.description = "";
                row.label = "";
                row.id = statement.getLong(columnId);
                // tx_id is stored in amountCents and amount_cents in timestamp, so callers reading
                // a TransactionItem must use these pairings.
                row.amountCents = statement.getLong(columnTxId);
                // income is read as a plain flag, 0 false and anything else true, with no null
                // state.
                row.income = ((int) statement.getLong(columnIncome)) != 0;
                if (statement.isNull(columnCategory)) {
                    row.description = null;
                } else {
                    row.description = statement.getText(columnCategory);
                }
                row.timestamp = statement.getLong(columnAmountCents);
                if (statement.isNull(columnLabel)) {
                    row.label = null;
                } else {
                    row.label = statement.getText(columnLabel);
                }
                // sort is narrowed to int and kept in count, so each item carries the secondary
                // ordering key used by the query.
                row.count = (int) statement.getLong(columnSort);
                Integer intValue = statement.isNull(columnCategoryIsIncome) ? null : Integer.valueOf((int) statement.getLong(columnCategoryIsIncome));
                row.flag = intValue == null ? null : Boolean.valueOf(intValue != 0);
                rows.add(row);
            }
            return rows;
        } finally {
            statement.close();
        }
    }

    /**
     * Loads one security_tx row by id into a Transaction, or returns null when none matches. The
     * default branch of invoke maps the same sixteen columns in the same way but looks the row up
     * by booking_id.
     */
    private Object loadSecurityTx(SQLiteConnection db) throws Exception {
        SQLiteStatement statement = db.prepare("SELECT * FROM security_tx WHERE id = ?");
        try {
            statement.bindLong(1, this.rowId);
            int columnId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
            int columnDepot = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "depot");
            int columnSecurityKmyId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "security_kmy_id");
            int columnSecurityName = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "security_name");
            int columnDateMs = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "date");
            int columnAction = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "action");
            int columnShares = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "shares");
            int columnAmountCents = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "amount_cents");
            int columnNetCents = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "net_cents");
            int columnFeeCents = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "fee_cents");
            int columnPending = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "pending");
            int columnMoneyAccount = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "money_account");
            int columnFeeCategory = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "fee_category");
            int columnIncomeCategory = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "income_category");
            int columnBookingId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "booking_id");
            int columnNote = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "note");
            // null remains the result when no security_tx has this id.
            Transaction row = null;
            if (statement.step()) {
                row = new Transaction();
                row.id = statement.getLong(columnId);
                if (statement.isNull(columnDepot)) {
                    row.title = null;
                } else {
                    row.title = statement.getText(columnDepot);
                }
                if (statement.isNull(columnSecurityKmyId)) {
                    row.notes = null;
                } else {
                    row.notes = statement.getText(columnSecurityKmyId);
                }
                if (statement.isNull(columnSecurityName)) {
                    row.category = null;
                } else {
                    row.category = statement.getText(columnSecurityName);
                }
                // date is copied as a raw long without conversion.
                row.date = statement.getLong(columnDateMs);
                if (statement.isNull(columnAction)) {
                    row.type = null;
                } else {
                    row.type = statement.getText(columnAction);
                }
                // shares is read as a double, so fractional share counts are kept. The three cent
                // columns that follow stay long and land in balanceBefore, balanceAfter and units.
                row.amount = statement.getDouble(columnShares);
                row.balanceBefore = statement.getLong(columnAmountCents);
                row.balanceAfter = statement.getLong(columnNetCents);
                row.units = statement.getLong(columnFeeCents);
                // pending becomes the archived flag: 0 is false and anything else is true.
                row.archived = ((int) statement.getLong(columnPending)) != 0;
                if (statement.isNull(columnMoneyAccount)) {
                    row.currency = null;
                } else {
                    row.currency = statement.getText(columnMoneyAccount);
                }
                if (statement.isNull(columnFeeCategory)) {
                    row.tag = null;
                } else {
                    row.tag = statement.getText(columnFeeCategory);
                }
                if (statement.isNull(columnIncomeCategory)) {
                    row.payee = null;
                } else {
                    row.payee = statement.getText(columnIncomeCategory);
                }
                // booking_id is copied as a plain long with no null check.
                row.bookingId = statement.getLong(columnBookingId);
                if (statement.isNull(columnNote)) {
                    row.place = null;
                } else {
                    row.place = statement.getText(columnNote);
                }
            }
            return row;
        } finally {
            statement.close();
        }
    }

    /**
     * Runs the statement chosen by queryIndex on the connection and returns the result. That
     * result is a list of String, Long or Integer, one mapped object, or null for deletes and
     * missing rows.
     */
    @Override
    public final Object invoke(Object connection) {
        // Room's glue hands the block the app's sql.Connection; the queries read the real one.
        SQLiteConnection db = connection instanceof sql.Connection
                ? ((sql.Connection) connection).connection : (SQLiteConnection) connection;
        // The try covers every branch, so a throw from any statement, column lookup or helper
        // reaches the single catch below.
        try {
            // Holds helper results for cases 14 and 17 to 20 before they are returned.
            Object row;
            // Each case returns from inside its own try, so no case falls through to the next.
            switch (this.queryIndex) {
                case 0: {
                    long extraArg = rowId;
                    // Cases 0, 1 and 2 list the names of open accounts by acct_type. Case 0 keeps
                    // type 7, case 1 drops types 4, 5, 7 and 10, and case 2 keeps 4, 5 and 10, so
                    // every non-null acct_type lands in exactly one of the three lists. The "? <=
                    // 0 OR" guard switches off the group filter: rowId 0 or -1 lists all matching
                    // accounts, while rowId 5 lists only members of group 5.
                    SQLiteStatement statement = db.prepare("SELECT name FROM account WHERE closed = 0 AND acct_type = 7 AND (? <= 0 OR id IN (SELECT account_id FROM account_group_member WHERE group_id = ?)) ORDER BY sort_pos ASC, name COLLATE NOCASE ASC");
                    try {
                        // The same value fills both placeholders: once for the <= 0 test and once
                        // for the group_id match.
                        statement.bindLong(1, extraArg);
                        statement.bindLong(2, extraArg);
                        // Rows are added in query order: by sort_pos, then by name with NOCASE
                        // folding ASCII letter case, so "beta" and "Beta" compare equal.
                        ArrayList<String> rows = new ArrayList<>();
                        while (statement.step()) {
                            // Column 0 is the only selected column; a NULL name is kept as a null
                            // entry rather than skipped.
                            rows.add(statement.isNull(0) ? null : statement.getText(0));
                        }
                        return rows;
                    } finally {
                        statement.close();
                    }
                }
                case 1: {
                    long extraArg = rowId;
                    SQLiteStatement statement = db.prepare("SELECT name FROM account WHERE closed = 0 AND acct_type NOT IN (4,5,7,10) AND (? <= 0 OR id IN (SELECT account_id FROM account_group_member WHERE group_id = ?)) ORDER BY sort_pos ASC, name COLLATE NOCASE ASC");
                    try {
                        statement.bindLong(1, extraArg);
                        statement.bindLong(2, extraArg);
                        ArrayList<String> rows = new ArrayList<>();
                        while (statement.step()) {
                            rows.add(statement.isNull(0) ? null : statement.getText(0));
                        }
                        return rows;
                    } finally {
                        statement.close();
                    }
                }
                case 2: {
                    long extraArg = rowId;
                    SQLiteStatement statement = db.prepare("SELECT name FROM account WHERE closed = 0 AND acct_type IN (4,5,10) AND (? <= 0 OR id IN (SELECT account_id FROM account_group_member WHERE group_id = ?)) ORDER BY sort_pos ASC, name COLLATE NOCASE ASC");
                    try {
                        statement.bindLong(1, extraArg);
                        statement.bindLong(2, extraArg);
                        ArrayList<String> rows = new ArrayList<>();
                        while (statement.step()) {
                            rows.add(statement.isNull(0) ? null : statement.getText(0));
                        }
                        return rows;
                    } finally {
                        statement.close();
                    }
                }
                case 3: {
                    long extraArg = rowId;
                    // Unlike cases 0 to 2, case 3 has no <= 0 bypass and no type filter. It always
                    // restricts the list to members of group rowId, so rowId 0 lists only accounts
                    // in a group whose id is 0.
                    SQLiteStatement statement = db.prepare("SELECT name FROM account WHERE closed = 0 AND id IN (SELECT account_id FROM account_group_member WHERE group_id = ?) ORDER BY sort_pos ASC, name COLLATE NOCASE ASC");
                    try {
                        statement.bindLong(1, extraArg);
                        ArrayList<String> rows = new ArrayList<>();
                        while (statement.step()) {
                            rows.add(statement.isNull(0) ? null : statement.getText(0));
                        }
                        return rows;
                    } finally {
                        statement.close();
                    }
                }
                case 4: {
                    long extraArg = rowId;
                    // Lists the ids of every group that account rowId belongs to, in no guaranteed
                    // order; an account in no group yields an empty list.
                    SQLiteStatement statement = db.prepare("SELECT group_id FROM account_group_member WHERE account_id = ?");
                    try {
                        statement.bindLong(1, extraArg);
                        ArrayList<Long> rows = new ArrayList<>();
                        while (statement.step()) {
                            // A NULL group_id becomes a null Long entry.
                            rows.add(statement.isNull(0) ? null : Long.valueOf(statement.getLong(0)));
                        }
                        return rows;
                    } finally {
                        statement.close();
                    }
                }
                case 5: {
                    long extraArg = rowId;
                    // Loads the account_group row with id rowId into an AccountGroup, or returns
                    // null if none exists.
                    SQLiteStatement statement = db.prepare("SELECT * FROM account_group WHERE id = ?");
                    try {
                        statement.bindLong(1, extraArg);
                        int columnId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
                        int columnName = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "name");
                        int columnAuto = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "auto");
                        int columnSourceKey = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "source_key");
                        int columnSortPos = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "sort_pos");
                        // row5 stays null when no group has this id.
                        AccountGroup row5 = null;
                        if (statement.step()) {
                            row5 = new AccountGroup();
                            row5.id = statement.getLong(columnId);
                            if (statement.isNull(columnName)) {
                                row5.name = null;
                            } else {
                                row5.name = statement.getText(columnName);
                            }
                            // auto is a plain flag: 0 is false and anything else is true.
                            row5.auto = ((int) statement.getLong(columnAuto)) != 0;
                            if (statement.isNull(columnSourceKey)) {
                                row5.sourceKey = null;
                            } else {
                                row5.sourceKey = statement.getText(columnSourceKey);
                            }
                            row5.sortPos = (int) statement.getLong(columnSortPos);
                        }
                        return row5;
                    } finally {
                        statement.close();
                    }
                }
                case 6: {
                    long extraArg = rowId;
                    // Only groups with auto = 0 are removed. For an auto group or an unknown id
                    // the statement deletes nothing and invoke still returns null, so callers
                    // cannot tell these cases apart from the result. This statement does not touch
                    // account_group_member.
                    SQLiteStatement statement = db.prepare("DELETE FROM account_group WHERE id = ? AND auto = 0");
                    try {
                        statement.bindLong(1, extraArg);
                        // One step executes the DELETE, and its boolean result is ignored.
                        statement.step();
                        return null;
                    } finally {
                        statement.close();
                    }
                }
                case 7: {
                    long extraArg = rowId;
                    // Works like case 5, but returns the group only if at least one account linked
                    // through account_group_member is still open (closed = 0). The EXISTS subquery
                    // is tied to account_group.id, so a group whose members are all closed, or
                    // that has none, yields null.
                    SQLiteStatement statement = db.prepare("SELECT * FROM account_group WHERE id = ? AND EXISTS (SELECT 1 FROM account_group_member m JOIN account a ON a.id = m.account_id WHERE m.group_id = account_group.id AND a.closed = 0)");
                    try {
                        statement.bindLong(1, extraArg);
                        int columnId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
                        int columnName = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "name");
                        int columnAuto = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "auto");
                        int columnSourceKey = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "source_key");
                        int columnSortPos = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "sort_pos");
                        AccountGroup row7 = null;
                        if (statement.step()) {
                            row7 = new AccountGroup();
                            row7.id = statement.getLong(columnId);
                            if (statement.isNull(columnName)) {
                                row7.name = null;
                            } else {
                                row7.name = statement.getText(columnName);
                            }
                            row7.auto = ((int) statement.getLong(columnAuto)) != 0;
                            if (statement.isNull(columnSourceKey)) {
                                row7.sourceKey = null;
                            } else {
                                row7.sourceKey = statement.getText(columnSourceKey);
                            }
                            row7.sortPos = (int) statement.getLong(columnSortPos);
                        }
                        return row7;
                    } finally {
                        statement.close();
                    }
                }
                case 8: {
                    long extraArg = rowId;
                    // Loads one booking by id, mapping twenty-four columns into a ParseState, or
                    // returns null if the id is absent.
                    SQLiteStatement statement = db.prepare("SELECT * FROM booking WHERE id = ?");
                    try {
                        statement.bindLong(1, extraArg);
                        int columnId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
                        int columnAmountCents = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "amount_cents");
                        int columnIsIncome = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "is_income");
                        int columnPayee = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "payee");
                        int columnAccount = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "account");
                        int columnCategory = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "category");
                        int columnCategoryIsIncome = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "category_is_income");
                        int columnNote = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "note");
                        int columnTags = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "tags");
                        int columnPlace = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "place");
                        int columnPlaceManaged = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "place_managed");
                        int columnCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "created_at");
                        int columnExported = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "exported");
                        int columnEdited = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "edited");
                        int columnOrigAccount = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "orig_account");
                        int columnOrigSignedCents = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "orig_signed_cents");
                        int columnOrigCreatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "orig_created_at");
                        int columnOrigPayee = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "orig_payee");
                        int columnReconciled = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "reconciled");
                        int columnKmyTxId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "kmy_tx_id");
                        int columnIsTransfer = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "is_transfer");
                        int columnTransferAccount = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "transfer_account");
                        int columnTransferGroup = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "transfer_group");
                        int columnSpokenText = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "spoken_text");
                        // row8 stays null when no booking has this id.
                        ParseState row8 = null;
                        if (statement.step()) {
                            row8 = new ParseState();
                            // id goes to offset and amount_cents to length. Later, created_at goes
                            // to position, and orig_signed_cents and orig_created_at go to
                            // startPos and endPos, so code reading a ParseState must use these
                            // pairings.
                            row8.offset = statement.getLong(columnId);
                            row8.length = statement.getLong(columnAmountCents);
                            // is_income, place_managed, exported, edited, reconciled and
                            // is_transfer are plain flags: 0 is false and anything else is true.
                            row8.isCompressed = ((int) statement.getLong(columnIsIncome)) != 0;
                            if (statement.isNull(columnPayee)) {
                                row8.name = null;
                            } else {
                                row8.name = statement.getText(columnPayee);
                            }
                            if (statement.isNull(columnAccount)) {
                                row8.label = null;
                            } else {
                                row8.label = statement.getText(columnAccount);
                            }
                            if (statement.isNull(columnCategory)) {
                                row8.title = null;
                            } else {
                                row8.title = statement.getText(columnCategory);
                            }
                            // category_is_income is the only tri-state flag in this branch: NULL
                            // stays null in optional.
                            Integer intValue = statement.isNull(columnCategoryIsIncome) ? null : Integer.valueOf((int) statement.getLong(columnCategoryIsIncome));
                            row8.optional = intValue == null ? null : Boolean.valueOf(intValue != 0);
                            if (statement.isNull(columnNote)) {
                                row8.summary = null;
                            } else {
                                row8.summary = statement.getText(columnNote);
                            }
                            if (statement.isNull(columnTags)) {
                                row8.detail = null;
                            } else {
                                row8.detail = statement.getText(columnTags);
                            }
                            if (statement.isNull(columnPlace)) {
                                row8.keyText = null;
                            } else {
                                row8.keyText = statement.getText(columnPlace);
                            }
                            row8.dirty = ((int) statement.getLong(columnPlaceManaged)) != 0;
                            row8.position = statement.getLong(columnCreatedAt);
                            row8.closed = ((int) statement.getLong(columnExported)) != 0;
                            row8.ready = ((int) statement.getLong(columnEdited)) != 0;
                            if (statement.isNull(columnOrigAccount)) {
                                row8.notes = null;
                            } else {
                                row8.notes = statement.getText(columnOrigAccount);
                            }
                            row8.startPos = statement.getLong(columnOrigSignedCents);
                            row8.endPos = statement.getLong(columnOrigCreatedAt);
                            if (statement.isNull(columnOrigPayee)) {
                                row8.tag = null;
                            } else {
                                row8.tag = statement.getText(columnOrigPayee);
                            }
                            row8.active = ((int) statement.getLong(columnReconciled)) != 0;
                            if (statement.isNull(columnKmyTxId)) {
                                row8.message = null;
                            } else {
                                row8.message = statement.getText(columnKmyTxId);
                            }
                            row8.visible = ((int) statement.getLong(columnIsTransfer)) != 0;
                            if (statement.isNull(columnTransferAccount)) {
                                row8.comment = null;
                            } else {
                                row8.comment = statement.getText(columnTransferAccount);
                            }
                            if (statement.isNull(columnTransferGroup)) {
                                row8.description = null;
                            } else {
                                row8.description = statement.getText(columnTransferGroup);
                            }
                            if (statement.isNull(columnSpokenText)) {
                                row8.caption = null;
                            } else {
                                row8.caption = statement.getText(columnSpokenText);
                            }
                        }
                        return row8;
                    } finally {
                        statement.close();
                    }
                }
                case 9: {
                    long extraArg = rowId;
                    // Lists the booking_split rows for booking rowId as Row objects in ascending
                    // id order.
                    SQLiteStatement statement = db.prepare("SELECT * FROM booking_split WHERE booking_id = ? ORDER BY id ASC");
                    try {
                        statement.bindLong(1, extraArg);
                        int columnId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
                        int columnBookingId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "booking_id");
                        int columnCategory = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "category");
                        int columnAmountCents = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "amount_cents");
                        int columnCategoryIsIncome = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "category_is_income");
                        // Empty, never null, when the booking has no splits.
                        ArrayList<Row> rows = new ArrayList<>();
                        while (statement.step()) {
                            Row bookingSplitRow = new Row();
                            bookingSplitRow.id = statement.getLong(columnId);
                            // booking_id is stored in value and amount_cents in total.
                            bookingSplitRow.value = statement.getLong(columnBookingId);
                            if (statement.isNull(columnCategory)) {
                                bookingSplitRow.text = null;
                            } else {
                                bookingSplitRow.text = statement.getText(columnCategory);
                            }
                            bookingSplitRow.total = statement.getLong(columnAmountCents);
                            Integer intValue = statement.isNull(columnCategoryIsIncome) ? null : Integer.valueOf((int) statement.getLong(columnCategoryIsIncome));
                            bookingSplitRow.enabled = intValue == null ? null : Boolean.valueOf(intValue != 0);
                            rows.add(bookingSplitRow);
                        }
                        return rows;
                    } finally {
                        statement.close();
                    }
                }
                case 10: {
                    long extraArg = rowId;
                    // Removes the booking row only. This statement issues no delete on
                    // booking_split; case 11 removes those rows separately.
                    SQLiteStatement statement = db.prepare("DELETE FROM booking WHERE id = ?");
                    try {
                        statement.bindLong(1, extraArg);
                        statement.step();
                        return null;
                    } finally {
                        statement.close();
                    }
                }
                case 11: {
                    long extraArg = rowId;
                    // Removes all splits of booking rowId; zero matching rows is not an error.
                    SQLiteStatement statement = db.prepare("DELETE FROM booking_split WHERE booking_id = ?");
                    try {
                        statement.bindLong(1, extraArg);
                        statement.step();
                        return null;
                    } finally {
                        statement.close();
                    }
                }
                case 12: {
                    long extraArg = rowId;
                    // Returns each distinct local-time year in which a booking was created before
                    // rowId, treating created_at as epoch milliseconds. Dividing by 1000 turns
                    // milliseconds into the seconds that unixepoch expects; with integer division,
                    // 1500 becomes 1. The cutoff is exclusive, so a booking created exactly at
                    // rowId is left out. There is no ORDER BY, so the years come back in no
                    // guaranteed order.
                    SQLiteStatement statement = db.prepare("SELECT DISTINCT CAST(strftime('%Y', created_at / 1000, 'unixepoch', 'localtime') AS INTEGER) FROM booking WHERE created_at < ?");
                    try {
                        statement.bindLong(1, extraArg);
                        ArrayList<Integer> rows = new ArrayList<>();
                        while (statement.step()) {
                            // The CAST yields an integer year, and a NULL result becomes a null
                            // entry.
                            rows.add(statement.isNull(0) ? null : Integer.valueOf((int) statement.getLong(0)));
                        }
                        return rows;
                    } finally {
                        statement.close();
                    }
                }
                case 13: {
                    long extraArg = rowId;
                    // Deletes the notification_template row with id rowId; no branch in this class
                    // reads that table.
                    SQLiteStatement statement = db.prepare("DELETE FROM notification_template WHERE id = ?");
                    try {
                        statement.bindLong(1, extraArg);
                        statement.step();
                        return null;
                    } finally {
                        statement.close();
                    }
                }
                case 14: {
                    // Delegates to loadPayeeCorrection, which returns a CoordinateSet or null.
                    row = loadPayeeCorrection(db);
                    return row;
                }
                case 15: {
                    long extraArg = rowId;
                    // Deletes payee_correction row rowId, the same row that case 14 loads.
                    SQLiteStatement statement = db.prepare("DELETE FROM payee_correction WHERE id = ?");
                    try {
                        statement.bindLong(1, extraArg);
                        statement.step();
                        return null;
                    } finally {
                        statement.close();
                    }
                }
                case 16: {
                    long extraArg = rowId;
                    // Deletes place_entry row rowId; no branch in this class reads place_entry.
                    SQLiteStatement statement = db.prepare("DELETE FROM place_entry WHERE id = ?");
                    try {
                        statement.bindLong(1, extraArg);
                        statement.step();
                        return null;
                    } finally {
                        statement.close();
                    }
                }
                case 17: {
                    // Cases 17 to 20 delegate to loaders for the splits and header of a scheduled
                    // transaction, then for the splits and header of a security transaction.
                    row = loadScheduledSplits(db);
                    return row;
                }
                case 18: {
                    row = loadScheduledTransaction(db);
                    return row;
                }
                case 19: {
                    row = loadSecurityTxSplits(db);
                    return row;
                }
                case 20: {
                    row = loadSecurityTx(db);
                    return row;
                }
                case 21: {
                    long extraArg = rowId;
                    // Clears all splits of security transaction rowId. Case 22 deletes the
                    // transaction row itself, and neither statement touches the other table.
                    SQLiteStatement statement = db.prepare("DELETE FROM security_tx_split WHERE tx_id = ?");
                    try {
                        statement.bindLong(1, extraArg);
                        statement.step();
                        return null;
                    } finally {
                        statement.close();
                    }
                }
                case 22: {
                    long extraArg = rowId;
                    // Deletes security_tx row rowId. Its splits are left for case 21, and the
                    // booking named in its booking_id column is not deleted.
                    SQLiteStatement statement = db.prepare("DELETE FROM security_tx WHERE id = ?");
                    try {
                        statement.bindLong(1, extraArg);
                        statement.step();
                        return null;
                    } finally {
                        statement.close();
                    }
                }
                default: {
                    long extraArg = rowId;
                    // Reached for queryIndex 23 and every other value outside 0 to 22. The
                    // booking_id > 0 condition means rowId 0 or below always returns null. When
                    // several security_tx rows share a booking, LIMIT 1 with no ORDER BY returns
                    // one of them, and the query does not fix which.
                    SQLiteStatement statement = db.prepare("SELECT * FROM security_tx WHERE booking_id = ? AND booking_id > 0 LIMIT 1");
                    try {
                        statement.bindLong(1, extraArg);
                        int columnId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
                        int columnDepot = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "depot");
                        int columnSecurityKmyId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "security_kmy_id");
                        int columnSecurityName = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "security_name");
                        int columnDateMs = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "date");
                        int columnAction = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "action");
                        int columnShares = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "shares");
                        int columnAmountCents = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "amount_cents");
                        int columnNetCents = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "net_cents");
                        int columnFeeCents = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "fee_cents");
                        int columnPending = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "pending");
                        int columnMoneyAccount = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "money_account");
                        int columnFeeCategory = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "fee_category");
                        int columnIncomeCategory = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "income_category");
                        int columnBookingId = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "booking_id");
                        int columnNote = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "note");
                        // Mapped exactly as in loadSecurityTx, so a change to one column mapping
                        // needs the same change in both places.
                        Transaction linkedTransaction = null;
                        if (statement.step()) {
                            linkedTransaction = new Transaction();
                            linkedTransaction.id = statement.getLong(columnId);
                            if (statement.isNull(columnDepot)) {
                                linkedTransaction.title = null;
                            } else {
                                linkedTransaction.title = statement.getText(columnDepot);
                            }
                            if (statement.isNull(columnSecurityKmyId)) {
                                linkedTransaction.notes = null;
                            } else {
                                linkedTransaction.notes = statement.getText(columnSecurityKmyId);
                            }
                            if (statement.isNull(columnSecurityName)) {
                                linkedTransaction.category = null;
                            } else {
                                linkedTransaction.category = statement.getText(columnSecurityName);
                            }
                            linkedTransaction.date = statement.getLong(columnDateMs);
                            if (statement.isNull(columnAction)) {
                                linkedTransaction.type = null;
                            } else {
                                linkedTransaction.type = statement.getText(columnAction);
                            }
                            linkedTransaction.amount = statement.getDouble(columnShares);
                            linkedTransaction.balanceBefore = statement.getLong(columnAmountCents);
                            linkedTransaction.balanceAfter = statement.getLong(columnNetCents);
                            linkedTransaction.units = statement.getLong(columnFeeCents);
                            linkedTransaction.archived = ((int) statement.getLong(columnPending)) != 0;
                            if (statement.isNull(columnMoneyAccount)) {
                                linkedTransaction.currency = null;
                            } else {
                                linkedTransaction.currency = statement.getText(columnMoneyAccount);
                            }
                            if (statement.isNull(columnFeeCategory)) {
                                linkedTransaction.tag = null;
                            } else {
                                linkedTransaction.tag = statement.getText(columnFeeCategory);
                            }
                            if (statement.isNull(columnIncomeCategory)) {
                                linkedTransaction.payee = null;
                            } else {
                                linkedTransaction.payee = statement.getText(columnIncomeCategory);
                            }
                            linkedTransaction.bookingId = statement.getLong(columnBookingId);
                            if (statement.isNull(columnNote)) {
                                linkedTransaction.place = null;
                            } else {
                                linkedTransaction.place = statement.getText(columnNote);
                            }
                        }
                        return linkedTransaction;
                    } finally {
                        statement.close();
                    }
                }
            }
        } catch (Throwable thrown) {
            // Every throwable, checked or not, leaves invoke without wrapping, even though invoke
            // declares no checked exceptions.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure turns the cast to T into a cast to Throwable, which always succeeds, so the
        // original object is thrown. The RuntimeException return type is never produced; it only
        // lets callers write "throw rethrow(...)" so the compiler sees that the branch ends.
        throw (T) thrown;
    }
}
