/*
 * Runs one fixed query per task object against the ledger's SQLite tables and turns the rows into
 * plain objects, strings or numbers. The int queryId is set once by a constructor and is the only
 * state. invoke switches on it, and most branches prepare a statement on the Database input,
 * resolve column positions by name, step through the rows and close the statement in a finally
 * block. Branches 1 and 2 instead work on a SqlStatement the caller passes in and leave it open.
 * Longer queries live in private load methods that invoke calls directly, and any throwable raised
 * in the switch leaves invoke unchanged through sneakyThrow.
 */
package app.ledger;

import app.biometric.util.ViewUtils;
import app.db.tasks.AccountGroup;
import app.db.tasks.AccountKindOrder;
import app.db.tasks.Marker;
import app.db.tasks.NamedLong;
import app.db.tasks.ParseState;
import app.db.tasks.Record;
import app.ui.util.StatementUtils;
import collections.ImmutableMap;
import errors.MissingImplementationError;
import functions.DatabaseTask;
import java.util.ArrayList;
import reflect.NumberUtils;
import sqlite.Database;
import sqlite.SqlStatement;

/**
 * Holds no connection of its own. The Database or SqlStatement arrives as the argument of each
 * invoke call, and queryId is never changed after construction, so repeated calls run the same
 * query.
 */
public final class LedgerQueries implements DatabaseTask {
    /**
     * Selects the branch in invoke. Values 0 to 28 pick specific queries; any other value,
     * negative ones included, falls to the default branch, which loads the newest three bookings.
     */
    public final int queryId;

    /**
     * Stores the selector with no range check, so an unknown id only shows up when invoke falls to
     * its default branch.
     */
    public LedgerQueries(int queryId) {
        this.queryId = queryId;
    }

    public LedgerQueries(AliasDeleteCallback callback) {
        this.queryId = 0;
    }

    /**
     * Returns every booking whose edited flag is 1 as a list of ParseState, oldest first. Rows
     * with equal created_at are ordered by ascending id, so the order does not change between
     * calls. No edited rows gives an empty list, not null.
     */
    private final Object loadEditedBookings(Object input) throws Exception {
        SqlStatement sqlStatement = ((Database) input).prepare("SELECT * FROM booking WHERE edited = 1 ORDER BY created_at ASC, id ASC");
        try {
            // Column positions are resolved by name once, before stepping, so the SELECT * result
            // is read correctly even if the booking table's column order changes; the loop then
            // reads by position only.
            int requireColumnIndex = StatementUtils.requireColumnIndex(sqlStatement, "id");
            int requireColumnIndex2 = StatementUtils.requireColumnIndex(sqlStatement, "amount_cents");
            int requireColumnIndex3 = StatementUtils.requireColumnIndex(sqlStatement, "is_income");
            int requireColumnIndex4 = StatementUtils.requireColumnIndex(sqlStatement, "payee");
            int requireColumnIndex5 = StatementUtils.requireColumnIndex(sqlStatement, "account");
            int requireColumnIndex6 = StatementUtils.requireColumnIndex(sqlStatement, "category");
            int requireColumnIndex7 = StatementUtils.requireColumnIndex(sqlStatement, "category_is_income");
            int requireColumnIndex8 = StatementUtils.requireColumnIndex(sqlStatement, "note");
            int requireColumnIndex9 = StatementUtils.requireColumnIndex(sqlStatement, "tags");
            int requireColumnIndex10 = StatementUtils.requireColumnIndex(sqlStatement, "place");
            int requireColumnIndex11 = StatementUtils.requireColumnIndex(sqlStatement, "place_managed");
            int requireColumnIndex12 = StatementUtils.requireColumnIndex(sqlStatement, "created_at");
            int requireColumnIndex13 = StatementUtils.requireColumnIndex(sqlStatement, "exported");
            int requireColumnIndex14 = StatementUtils.requireColumnIndex(sqlStatement, "edited");
            int requireColumnIndex15 = StatementUtils.requireColumnIndex(sqlStatement, "orig_account");
            int requireColumnIndex16 = StatementUtils.requireColumnIndex(sqlStatement, "orig_signed_cents");
            int requireColumnIndex17 = StatementUtils.requireColumnIndex(sqlStatement, "orig_created_at");
            int requireColumnIndex18 = StatementUtils.requireColumnIndex(sqlStatement, "orig_payee");
            int requireColumnIndex19 = StatementUtils.requireColumnIndex(sqlStatement, "reconciled");
            int requireColumnIndex20 = StatementUtils.requireColumnIndex(sqlStatement, "kmy_tx_id");
            int requireColumnIndex21 = StatementUtils.requireColumnIndex(sqlStatement, "is_transfer");
            int requireColumnIndex22 = StatementUtils.requireColumnIndex(sqlStatement, "transfer_account");
            int requireColumnIndex23 = StatementUtils.requireColumnIndex(sqlStatement, "transfer_group");
            int requireColumnIndex24 = StatementUtils.requireColumnIndex(sqlStatement, "spoken_text");
            ArrayList arrayList = new ArrayList();
            // step moves to the next row and returns false after the last one, which ends the
            // loop; no matching rows means the body never runs.
            while (sqlStatement.step()) {
                ParseState parseState = new ParseState();
                // The ParseState field names do not follow the column names, so this block is the
                // only record of the mapping: id goes into offset and amount_cents into length,
                // both read as longs without a null check.
                parseState.offset = sqlStatement.getLong(requireColumnIndex);
                parseState.length = sqlStatement.getLong(requireColumnIndex2);
                // Integer flag columns become booleans by narrowing to int and testing for
                // non-zero, so 1 gives true and 0 gives false; the narrowing keeps only the low 32
                // bits, so 4294967296 would read as false. Here is_income goes into isCompressed.
                parseState.isCompressed = (int) sqlStatement.getLong(requireColumnIndex3) != 0;
                // payee, account and category are nullable text. isNull is checked first so a SQL
                // NULL arrives as Java null in name, label and title.
                parseState.name = sqlStatement.isNull(requireColumnIndex4) ? null : sqlStatement.getText(requireColumnIndex4);
                parseState.label = sqlStatement.isNull(requireColumnIndex5) ? null : sqlStatement.getText(requireColumnIndex5);
                parseState.title = sqlStatement.isNull(requireColumnIndex6) ? null : sqlStatement.getText(requireColumnIndex6);
                // category_is_income is the one nullable flag. NULL stays null in optional;
                // otherwise it is boxed as true or false, so readers of optional must handle three
                // states.
                parseState.optional = sqlStatement.isNull(requireColumnIndex7) ? null : Boolean.valueOf((int) sqlStatement.getLong(requireColumnIndex7) != 0);
                // note goes into summary, tags into detail and place into keyText, each null when
                // the column is NULL.
                parseState.summary = sqlStatement.isNull(requireColumnIndex8) ? null : sqlStatement.getText(requireColumnIndex8);
                parseState.detail = sqlStatement.isNull(requireColumnIndex9) ? null : sqlStatement.getText(requireColumnIndex9);
                parseState.keyText = sqlStatement.isNull(requireColumnIndex10) ? null : sqlStatement.getText(requireColumnIndex10);
                // place_managed goes into dirty and created_at into position; created_at is the
                // same millisecond value the category-total queries divide by 1000.
                parseState.dirty = (int) sqlStatement.getLong(requireColumnIndex11) != 0;
                parseState.position = sqlStatement.getLong(requireColumnIndex12);
                // exported goes into closed and edited into ready. In this method ready is true
                // for each row, because the query keeps only edited = 1.
                parseState.closed = (int) sqlStatement.getLong(requireColumnIndex13) != 0;
                parseState.ready = (int) sqlStatement.getLong(requireColumnIndex14) != 0;
                // orig_account goes into notes, orig_signed_cents into startPos and
                // orig_created_at into endPos; the two longs are read without a null check.
                parseState.notes = sqlStatement.isNull(requireColumnIndex15) ? null : sqlStatement.getText(requireColumnIndex15);
                parseState.startPos = sqlStatement.getLong(requireColumnIndex16);
                parseState.endPos = sqlStatement.getLong(requireColumnIndex17);
                // orig_payee goes into tag, reconciled into active and kmy_tx_id into message.
                parseState.tag = sqlStatement.isNull(requireColumnIndex18) ? null : sqlStatement.getText(requireColumnIndex18);
                parseState.active = (int) sqlStatement.getLong(requireColumnIndex19) != 0;
                parseState.message = sqlStatement.isNull(requireColumnIndex20) ? null : sqlStatement.getText(requireColumnIndex20);
                // is_transfer goes into visible, transfer_account into comment, transfer_group
                // into description and spoken_text into caption.
                parseState.visible = (int) sqlStatement.getLong(requireColumnIndex21) != 0;
                parseState.comment = sqlStatement.isNull(requireColumnIndex22) ? null : sqlStatement.getText(requireColumnIndex22);
                parseState.description = sqlStatement.isNull(requireColumnIndex23) ? null : sqlStatement.getText(requireColumnIndex23);
                parseState.caption = sqlStatement.isNull(requireColumnIndex24) ? null : sqlStatement.getText(requireColumnIndex24);
                arrayList.add(parseState);
            }
            // The list is raw-typed and returned as Object; callers of invoke cast it back to a
            // list of ParseState.
            return arrayList;
        } finally {
            // Closing in finally releases the statement whether the loop ends normally or a read
            // throws, and the exception still propagates to invoke.
            sqlStatement.close();
        }
    }

    /**
     * Same row mapping as loadEditedBookings, but over the whole booking table. There is no LIMIT,
     * so the list grows with the table.
     */
    private final Object loadAllBookings(Object input) throws Exception {
        // Descending order puts the newest booking at index 0; bookings sharing a created_at are
        // ordered by higher id first.
        SqlStatement sqlStatement = ((Database) input).prepare("SELECT * FROM booking ORDER BY created_at DESC, id DESC");
        try {
            // These are the same 24 lookups as in loadEditedBookings. A column renamed in the
            // schema has to be changed in all four copies: the three booking load methods and the
            // default branch of invoke.
            int requireColumnIndex = StatementUtils.requireColumnIndex(sqlStatement, "id");
            int requireColumnIndex2 = StatementUtils.requireColumnIndex(sqlStatement, "amount_cents");
            int requireColumnIndex3 = StatementUtils.requireColumnIndex(sqlStatement, "is_income");
            int requireColumnIndex4 = StatementUtils.requireColumnIndex(sqlStatement, "payee");
            int requireColumnIndex5 = StatementUtils.requireColumnIndex(sqlStatement, "account");
            int requireColumnIndex6 = StatementUtils.requireColumnIndex(sqlStatement, "category");
            int requireColumnIndex7 = StatementUtils.requireColumnIndex(sqlStatement, "category_is_income");
            int requireColumnIndex8 = StatementUtils.requireColumnIndex(sqlStatement, "note");
            int requireColumnIndex9 = StatementUtils.requireColumnIndex(sqlStatement, "tags");
            int requireColumnIndex10 = StatementUtils.requireColumnIndex(sqlStatement, "place");
            int requireColumnIndex11 = StatementUtils.requireColumnIndex(sqlStatement, "place_managed");
            int requireColumnIndex12 = StatementUtils.requireColumnIndex(sqlStatement, "created_at");
            int requireColumnIndex13 = StatementUtils.requireColumnIndex(sqlStatement, "exported");
            int requireColumnIndex14 = StatementUtils.requireColumnIndex(sqlStatement, "edited");
            int requireColumnIndex15 = StatementUtils.requireColumnIndex(sqlStatement, "orig_account");
            int requireColumnIndex16 = StatementUtils.requireColumnIndex(sqlStatement, "orig_signed_cents");
            int requireColumnIndex17 = StatementUtils.requireColumnIndex(sqlStatement, "orig_created_at");
            int requireColumnIndex18 = StatementUtils.requireColumnIndex(sqlStatement, "orig_payee");
            int requireColumnIndex19 = StatementUtils.requireColumnIndex(sqlStatement, "reconciled");
            int requireColumnIndex20 = StatementUtils.requireColumnIndex(sqlStatement, "kmy_tx_id");
            int requireColumnIndex21 = StatementUtils.requireColumnIndex(sqlStatement, "is_transfer");
            int requireColumnIndex22 = StatementUtils.requireColumnIndex(sqlStatement, "transfer_account");
            int requireColumnIndex23 = StatementUtils.requireColumnIndex(sqlStatement, "transfer_group");
            int requireColumnIndex24 = StatementUtils.requireColumnIndex(sqlStatement, "spoken_text");
            ArrayList arrayList = new ArrayList();
            while (sqlStatement.step()) {
                ParseState parseState = new ParseState();
                parseState.offset = sqlStatement.getLong(requireColumnIndex);
                parseState.length = sqlStatement.getLong(requireColumnIndex2);
                parseState.isCompressed = (int) sqlStatement.getLong(requireColumnIndex3) != 0;
                parseState.name = sqlStatement.isNull(requireColumnIndex4) ? null : sqlStatement.getText(requireColumnIndex4);
                parseState.label = sqlStatement.isNull(requireColumnIndex5) ? null : sqlStatement.getText(requireColumnIndex5);
                parseState.title = sqlStatement.isNull(requireColumnIndex6) ? null : sqlStatement.getText(requireColumnIndex6);
                parseState.optional = sqlStatement.isNull(requireColumnIndex7) ? null : Boolean.valueOf((int) sqlStatement.getLong(requireColumnIndex7) != 0);
                parseState.summary = sqlStatement.isNull(requireColumnIndex8) ? null : sqlStatement.getText(requireColumnIndex8);
                parseState.detail = sqlStatement.isNull(requireColumnIndex9) ? null : sqlStatement.getText(requireColumnIndex9);
                parseState.keyText = sqlStatement.isNull(requireColumnIndex10) ? null : sqlStatement.getText(requireColumnIndex10);
                parseState.dirty = (int) sqlStatement.getLong(requireColumnIndex11) != 0;
                parseState.position = sqlStatement.getLong(requireColumnIndex12);
                parseState.closed = (int) sqlStatement.getLong(requireColumnIndex13) != 0;
                parseState.ready = (int) sqlStatement.getLong(requireColumnIndex14) != 0;
                parseState.notes = sqlStatement.isNull(requireColumnIndex15) ? null : sqlStatement.getText(requireColumnIndex15);
                parseState.startPos = sqlStatement.getLong(requireColumnIndex16);
                parseState.endPos = sqlStatement.getLong(requireColumnIndex17);
                parseState.tag = sqlStatement.isNull(requireColumnIndex18) ? null : sqlStatement.getText(requireColumnIndex18);
                parseState.active = (int) sqlStatement.getLong(requireColumnIndex19) != 0;
                parseState.message = sqlStatement.isNull(requireColumnIndex20) ? null : sqlStatement.getText(requireColumnIndex20);
                parseState.visible = (int) sqlStatement.getLong(requireColumnIndex21) != 0;
                parseState.comment = sqlStatement.isNull(requireColumnIndex22) ? null : sqlStatement.getText(requireColumnIndex22);
                parseState.description = sqlStatement.isNull(requireColumnIndex23) ? null : sqlStatement.getText(requireColumnIndex23);
                parseState.caption = sqlStatement.isNull(requireColumnIndex24) ? null : sqlStatement.getText(requireColumnIndex24);
                arrayList.add(parseState);
            }
            return arrayList;
        } finally {
            // Closed in finally for the same reason as in loadEditedBookings.
            sqlStatement.close();
        }
    }

    /**
     * Returns at most 500 bookings whose note contains GPS: anywhere, mapped to ParseState as in
     * loadEditedBookings. SQLite's LIKE ignores ASCII case by default, so gps: matches too, and a
     * NULL note never matches.
     */
    private final Object loadGpsBookings(Object input) throws Exception {
        // LIMIT is applied after ORDER BY, so the 500 rows kept are the newest matching ones, and
        // older matches are dropped.
        SqlStatement sqlStatement = ((Database) input)
                .prepare("SELECT * FROM booking WHERE note LIKE '%GPS:%' ORDER BY created_at DESC, id DESC LIMIT 500");
        try {
            int requireColumnIndex = StatementUtils.requireColumnIndex(sqlStatement, "id");
            int requireColumnIndex2 = StatementUtils.requireColumnIndex(sqlStatement, "amount_cents");
            int requireColumnIndex3 = StatementUtils.requireColumnIndex(sqlStatement, "is_income");
            int requireColumnIndex4 = StatementUtils.requireColumnIndex(sqlStatement, "payee");
            int requireColumnIndex5 = StatementUtils.requireColumnIndex(sqlStatement, "account");
            int requireColumnIndex6 = StatementUtils.requireColumnIndex(sqlStatement, "category");
            int requireColumnIndex7 = StatementUtils.requireColumnIndex(sqlStatement, "category_is_income");
            int requireColumnIndex8 = StatementUtils.requireColumnIndex(sqlStatement, "note");
            int requireColumnIndex9 = StatementUtils.requireColumnIndex(sqlStatement, "tags");
            int requireColumnIndex10 = StatementUtils.requireColumnIndex(sqlStatement, "place");
            int requireColumnIndex11 = StatementUtils.requireColumnIndex(sqlStatement, "place_managed");
            int requireColumnIndex12 = StatementUtils.requireColumnIndex(sqlStatement, "created_at");
            int requireColumnIndex13 = StatementUtils.requireColumnIndex(sqlStatement, "exported");
            int requireColumnIndex14 = StatementUtils.requireColumnIndex(sqlStatement, "edited");
            int requireColumnIndex15 = StatementUtils.requireColumnIndex(sqlStatement, "orig_account");
            int requireColumnIndex16 = StatementUtils.requireColumnIndex(sqlStatement, "orig_signed_cents");
            int requireColumnIndex17 = StatementUtils.requireColumnIndex(sqlStatement, "orig_created_at");
            int requireColumnIndex18 = StatementUtils.requireColumnIndex(sqlStatement, "orig_payee");
            int requireColumnIndex19 = StatementUtils.requireColumnIndex(sqlStatement, "reconciled");
            int requireColumnIndex20 = StatementUtils.requireColumnIndex(sqlStatement, "kmy_tx_id");
            int requireColumnIndex21 = StatementUtils.requireColumnIndex(sqlStatement, "is_transfer");
            int requireColumnIndex22 = StatementUtils.requireColumnIndex(sqlStatement, "transfer_account");
            int requireColumnIndex23 = StatementUtils.requireColumnIndex(sqlStatement, "transfer_group");
            int requireColumnIndex24 = StatementUtils.requireColumnIndex(sqlStatement, "spoken_text");
            ArrayList arrayList = new ArrayList();
            while (sqlStatement.step()) {
                ParseState parseState = new ParseState();
                parseState.offset = sqlStatement.getLong(requireColumnIndex);
                parseState.length = sqlStatement.getLong(requireColumnIndex2);
                parseState.isCompressed = (int) sqlStatement.getLong(requireColumnIndex3) != 0;
                parseState.name = sqlStatement.isNull(requireColumnIndex4) ? null : sqlStatement.getText(requireColumnIndex4);
                parseState.label = sqlStatement.isNull(requireColumnIndex5) ? null : sqlStatement.getText(requireColumnIndex5);
                parseState.title = sqlStatement.isNull(requireColumnIndex6) ? null : sqlStatement.getText(requireColumnIndex6);
                parseState.optional = sqlStatement.isNull(requireColumnIndex7) ? null : Boolean.valueOf((int) sqlStatement.getLong(requireColumnIndex7) != 0);
                parseState.summary = sqlStatement.isNull(requireColumnIndex8) ? null : sqlStatement.getText(requireColumnIndex8);
                parseState.detail = sqlStatement.isNull(requireColumnIndex9) ? null : sqlStatement.getText(requireColumnIndex9);
                parseState.keyText = sqlStatement.isNull(requireColumnIndex10) ? null : sqlStatement.getText(requireColumnIndex10);
                parseState.dirty = (int) sqlStatement.getLong(requireColumnIndex11) != 0;
                parseState.position = sqlStatement.getLong(requireColumnIndex12);
                parseState.closed = (int) sqlStatement.getLong(requireColumnIndex13) != 0;
                parseState.ready = (int) sqlStatement.getLong(requireColumnIndex14) != 0;
                parseState.notes = sqlStatement.isNull(requireColumnIndex15) ? null : sqlStatement.getText(requireColumnIndex15);
                parseState.startPos = sqlStatement.getLong(requireColumnIndex16);
                parseState.endPos = sqlStatement.getLong(requireColumnIndex17);
                parseState.tag = sqlStatement.isNull(requireColumnIndex18) ? null : sqlStatement.getText(requireColumnIndex18);
                parseState.active = (int) sqlStatement.getLong(requireColumnIndex19) != 0;
                parseState.message = sqlStatement.isNull(requireColumnIndex20) ? null : sqlStatement.getText(requireColumnIndex20);
                parseState.visible = (int) sqlStatement.getLong(requireColumnIndex21) != 0;
                parseState.comment = sqlStatement.isNull(requireColumnIndex22) ? null : sqlStatement.getText(requireColumnIndex22);
                parseState.description = sqlStatement.isNull(requireColumnIndex23) ? null : sqlStatement.getText(requireColumnIndex23);
                parseState.caption = sqlStatement.isNull(requireColumnIndex24) ? null : sqlStatement.getText(requireColumnIndex24);
                arrayList.add(parseState);
            }
            return arrayList;
        } finally {
            sqlStatement.close();
        }
    }

    /**
     * Lists each distinct non-empty category name used on bookings or on split lines, sorted
     * without regard to case. UNION and DISTINCT compare exactly, so Food and food both appear,
     * next to each other because of the NOCASE ordering.
     */
    private final Object loadCategories(Object input) throws Exception {
        // The filter category != '' also drops NULL categories, because comparing NULL yields
        // NULL, which WHERE treats as false.
        SqlStatement sqlStatement = ((Database) input)
                .prepare("SELECT DISTINCT category FROM (SELECT category FROM booking WHERE category != '' UNION SELECT category FROM booking_split WHERE category != '') ORDER BY category COLLATE NOCASE ASC");
        try {
            ArrayList arrayList = new ArrayList();
            while (sqlStatement.step()) {
                // Column 0 is the only result column; a NULL there would arrive as Java null.
                arrayList.add(sqlStatement.isNull(0) ? null : sqlStatement.getText(0));
            }
            return arrayList;
        } finally {
            sqlStatement.close();
        }
    }

    /**
     * Lists categories classed as expenses. A row counts when its own category_is_income is 0.
     * When that flag is NULL, the category counts only if category_type holds the same name,
     * compared without case, with is_income 0. A split line with category food and a NULL flag is
     * therefore listed if category_type has Food with is_income 0.
     */
    private final Object loadExpenseCategories(Object input) throws Exception {
        // UNION ALL keeps every row so each row's flag is tested separately, and the outer
        // DISTINCT then collapses repeats. A name flagged 0 on one row and 1 on another appears
        // both here and in loadIncomeCategories.
        SqlStatement sqlStatement = ((Database) input)
                .prepare("SELECT DISTINCT c.category FROM (SELECT category, category_is_income AS typ FROM booking WHERE category != '' UNION ALL SELECT category, category_is_income AS typ FROM booking_split WHERE category != '') c WHERE c.typ = 0    OR (c.typ IS NULL AND EXISTS (         SELECT 1 FROM category_type ct          WHERE ct.category = c.category COLLATE NOCASE AND ct.is_income = 0)) ORDER BY c.category COLLATE NOCASE ASC");
        try {
            ArrayList arrayList = new ArrayList();
            while (sqlStatement.step()) {
                arrayList.add(sqlStatement.isNull(0) ? null : sqlStatement.getText(0));
            }
            return arrayList;
        } finally {
            sqlStatement.close();
        }
    }

    /**
     * Sums spending per category and day of month across three sources and returns one Marker per
     * category and day pair. The query has no ORDER BY, so the pairs come back in no fixed order.
     */
    private final Object loadCategoryTotalsByDay(Object input) throws Exception {
        // Bookings without split lines add their amount_cents as stored. Split lines add the
        // absolute value of their own amount, and analysis_extra rows add theirs. Transfers are
        // left out of the first two sources. A booking of 5000 cents split into 3000 and 2000
        // counts only through its split lines, as 3000 and 2000, never as 5000 as well.
        SqlStatement sqlStatement = ((Database) input)
                .prepare("SELECT cat AS category, bucket AS bucket, SUM(amt) AS total FROM ( SELECT category AS cat,         CAST(strftime('%d', created_at/1000, 'unixepoch', 'localtime') AS INTEGER) AS bucket,         amount_cents AS amt    FROM booking b    WHERE category != '' AND is_transfer = 0      AND NOT EXISTS (SELECT 1 FROM booking_split s WHERE s.booking_id = b.id)  UNION ALL  SELECT bs.category AS cat,         CAST(strftime('%d', b.created_at/1000, 'unixepoch', 'localtime') AS INTEGER) AS bucket,         ABS(bs.amount_cents) AS amt    FROM booking_split bs JOIN booking b ON bs.booking_id = b.id    WHERE bs.category != '' AND b.is_transfer = 0  UNION ALL  SELECT category AS cat,         CAST(strftime('%d', created_at/1000, 'unixepoch', 'localtime') AS INTEGER) AS bucket,         ABS(amount_cents) AS amt    FROM analysis_extra WHERE category != '') GROUP BY cat, bucket");
        try {
            // created_at holds milliseconds. Dividing by 1000 gives whole seconds for unixepoch,
            // and localtime shifts to the local zone before %d takes the day, so bucket runs from
            // 1 to 31. All months fold together, so the 5th of every month shares bucket 5.
            ArrayList arrayList = new ArrayList();
            while (sqlStatement.step()) {
                // Marker fields are reused as they stand: the category goes into name, the day
                // bucket into count and the summed cents into timestamp.
                Marker marker = new Marker();
                if (sqlStatement.isNull(0)) {
                    marker.name = null;
                } else {
                    marker.name = sqlStatement.getText(0);
                }
                // The bucket fits an int because it is at most 31. The total stays a long, so
                // large sums are not narrowed.
                marker.count = (int) sqlStatement.getLong(1);
                marker.timestamp = sqlStatement.getLong(2);
                arrayList.add(marker);
            }
            return arrayList;
        } finally {
            sqlStatement.close();
        }
    }

    /**
     * Mirror of loadExpenseCategories with the flag tested for 1. A row flagged 1 counts, and a
     * row with a NULL flag counts when category_type lists the name, ignoring case, with is_income
     * 1.
     */
    private final Object loadIncomeCategories(Object input) throws Exception {
        SqlStatement sqlStatement = ((Database) input)
                .prepare("SELECT DISTINCT c.category FROM (SELECT category, category_is_income AS typ FROM booking WHERE category != '' UNION ALL SELECT category, category_is_income AS typ FROM booking_split WHERE category != '') c WHERE c.typ = 1    OR (c.typ IS NULL AND EXISTS (         SELECT 1 FROM category_type ct          WHERE ct.category = c.category COLLATE NOCASE AND ct.is_income = 1)) ORDER BY c.category COLLATE NOCASE ASC");
        try {
            ArrayList arrayList = new ArrayList();
            while (sqlStatement.step()) {
                arrayList.add(sqlStatement.isNull(0) ? null : sqlStatement.getText(0));
            }
            return arrayList;
        } finally {
            sqlStatement.close();
        }
    }

    /**
     * Returns the smallest created_at as a Long, or null when the booking table is empty.
     */
    private final Object loadFirstBookingTime(Object input) throws Exception {
        SqlStatement sqlStatement = ((Database) input).prepare("SELECT MIN(created_at) FROM booking");
        try {
            // MIN over no rows still yields one row holding NULL, so the isNull test is what
            // catches an empty table; the step test covers a statement that yields no row at all.
            if (!sqlStatement.step() || sqlStatement.isNull(0)) {
                return null;
            }
            long r = sqlStatement.getLong(0);
            return Long.valueOf(r);
        } finally {
            sqlStatement.close();
        }
    }

    /**
     * Same as loadFirstBookingTime but with MAX, giving the newest created_at, or null for an
     * empty table.
     */
    private final Object loadLastBookingTime(Object input) throws Exception {
        SqlStatement sqlStatement = ((Database) input).prepare("SELECT MAX(created_at) FROM booking");
        try {
            if (!sqlStatement.step() || sqlStatement.isNull(0)) {
                return null;
            }
            long r = sqlStatement.getLong(0);
            return Long.valueOf(r);
        } finally {
            sqlStatement.close();
        }
    }

    /**
     * Returns one NamedLong per distinct account value with its net balance in cents: income rows
     * add amount_cents and other rows subtract it. An account with an income of 1500 and an
     * expense of 400 gets 1100. Rows with a NULL account form their own group, which arrives with
     * a null name.
     */
    private final Object loadAccountBalances(Object input) throws Exception {
        // CASE WHEN is_income treats any non-zero value as true, and 0 or NULL as false, so such
        // rows subtract. COALESCE turns a NULL sum, as when every amount in a group is NULL, into
        // 0.
        SqlStatement sqlStatement = ((Database) input)
                .prepare("SELECT account AS name, COALESCE(SUM(CASE WHEN is_income THEN amount_cents ELSE -amount_cents END), 0) AS balance FROM booking GROUP BY account");
        try {
            ArrayList arrayList = new ArrayList();
            while (sqlStatement.step()) {
                NamedLong namedLong = new NamedLong();
                if (sqlStatement.isNull(0)) {
                    namedLong.name = null;
                } else {
                    namedLong.name = sqlStatement.getText(0);
                }
                // The balance is stored in the timestamp field. The query has no ORDER BY, so the
                // account order is not fixed.
                namedLong.timestamp = sqlStatement.getLong(1);
                arrayList.add(namedLong);
            }
            return arrayList;
        } finally {
            sqlStatement.close();
        }
    }

    // The query id chosen at construction selects which database operation runs.
    @Override
    public final Object invoke(Object input) {
        // Every branch below casts the value returned by wrap, not the raw argument. If the type
        // does not suit the chosen queryId, the cast throws ClassCastException, which the catch at
        // the end rethrows as is.
        input = sql.Connection.wrap(input);
        try {
            switch (this.queryId) {
                case 0: {
                    StateChanged config = (StateChanged) input;
                    NumberUtils.checkNotNull(config, "config");
                    throw new MissingImplementationError();
                }
                // Advances a statement the caller prepared by one row and returns, boxed as
                // Boolean, whether a row is now available. The statement is left open, so the
                // caller reads the row and closes it.
                case 1: {
                    SqlStatement statement = (SqlStatement) input;
                    NumberUtils.checkNotNull(statement, "it");
                    return statement.step();
                }
                // Drains the remaining rows of a caller's statement, taking column 0 of each as an
                // int, and returns whatever ViewUtils.finishMapBuilder makes of the collected
                // values. The statement is not closed here, and rows the caller already stepped
                // past are not seen.
                case 2: {
                    SqlStatement statement = (SqlStatement) input;
                    NumberUtils.checkNotNull(statement, "statement");
                    ImmutableMap values = new ImmutableMap();
                    while (statement.step()) {
                        // The int cast keeps only the low 32 bits, so a stored 4294967297 arrives
                        // as 1.
                        values.add((int) statement.getLong(0));
                    }
                    return ViewUtils.finishMapBuilder(values);
                }
                // Loads every account as a Record, ordered by sort_pos and then by name ignoring
                // case. Two accounts with sort_pos 0 named bank and Cash come out bank, Cash.
                case 3: {
                    SqlStatement statement = ((Database) input).prepare("SELECT * FROM account ORDER BY sort_pos ASC, name COLLATE NOCASE ASC");
                    try {
                        // Record fields are reused as they stand: id goes to time, name to label,
                        // currency to note, closed to closed, acct_type to kind and sort_pos to
                        // status. Branch 5 uses the same mapping.
                        int idCol = StatementUtils.requireColumnIndex(statement, "id");
                        int nameCol = StatementUtils.requireColumnIndex(statement, "name");
                        int currencyCol = StatementUtils.requireColumnIndex(statement, "currency");
                        int closedCol = StatementUtils.requireColumnIndex(statement, "closed");
                        int acctTypeCol = StatementUtils.requireColumnIndex(statement, "acct_type");
                        int sortPosCol = StatementUtils.requireColumnIndex(statement, "sort_pos");

                        ArrayList<Record> result = new ArrayList<>();
                        while (statement.step()) {
                            Record record = new Record();
                            record.time = statement.getLong(idCol);
                            record.label = statement.isNull(nameCol) ? null : statement.getText(nameCol);
                            record.note = statement.isNull(currencyCol) ? null : statement.getText(currencyCol);
                            // closed becomes true for any non-zero value after narrowing to int.
                            record.closed = (int) statement.getLong(closedCol) != 0;
                            record.kind = (int) statement.getLong(acctTypeCol);
                            record.status = (int) statement.getLong(sortPosCol);
                            result.add(record);
                        }
                        return result;
                    } finally {
                        statement.close();
                    }
                }
                // Returns the names of open accounts only, in the same order as branch 3.
                case 4: {
                    SqlStatement statement = ((Database) input).prepare("SELECT name FROM account WHERE closed = 0 ORDER BY sort_pos ASC, name COLLATE NOCASE ASC");

                    try {
                        ArrayList<String> names = new ArrayList<>();

                        while (statement.step()) {
                            names.add(statement.isNull(0) ? null : statement.getText(0));
                        }

                        return names;
                    } finally {
                        statement.close();
                    }
                }
                // Same Record mapping as branch 3 but with no ORDER BY, so callers must not rely
                // on the row order.
                case 5: {
                    SqlStatement statement = ((Database) input).prepare("SELECT * FROM account");
                    try {
                        int idCol = StatementUtils.requireColumnIndex(statement, "id");
                        int nameCol = StatementUtils.requireColumnIndex(statement, "name");
                        int currencyCol = StatementUtils.requireColumnIndex(statement, "currency");
                        int closedCol = StatementUtils.requireColumnIndex(statement, "closed");
                        int acctTypeCol = StatementUtils.requireColumnIndex(statement, "acct_type");
                        int sortPosCol = StatementUtils.requireColumnIndex(statement, "sort_pos");

                        ArrayList<Record> result = new ArrayList<>();
                        while (statement.step()) {
                            Record record = new Record();
                            record.time = statement.getLong(idCol);
                            record.label = statement.isNull(nameCol) ? null : statement.getText(nameCol);
                            record.note = statement.isNull(currencyCol) ? null : statement.getText(currencyCol);
                            record.closed = (int) statement.getLong(closedCol) != 0;
                            record.kind = (int) statement.getLong(acctTypeCol);
                            record.status = (int) statement.getLong(sortPosCol);
                            result.add(record);
                        }
                        return result;
                    } finally {
                        statement.close();
                    }
                }
                // Returns the names of all accounts, open and closed, in branch 3's order.
                case 6: {
                    SqlStatement statement = ((Database) input).prepare("SELECT name FROM account ORDER BY sort_pos ASC, name COLLATE NOCASE ASC");
                    try {
                        ArrayList<String> out = new ArrayList<>();

                        while (statement.step()) {
                            out.add(statement.isNull(0) ? null : statement.getText(0));
                        }

                        return out;
                    } finally {
                        statement.close();
                    }
                }
                // Like branch 4, but accounts whose acct_type is 7 are left out as well as closed
                // ones.
                case 7: {
                    SqlStatement statement = ((Database) input)
                            .prepare("SELECT name FROM account WHERE closed = 0 AND acct_type <> 7 ORDER BY sort_pos ASC, name COLLATE NOCASE ASC");

                    try {
                        ArrayList<String> out = new ArrayList<>();

                        while (statement.step()) {
                            out.add(statement.isNull(0) ? null : statement.getText(0));
                        }
                        return out;
                    } finally {
                        statement.close();
                    }
                }
                // Returns the names of closed accounts only. There is no ORDER BY, so the order is
                // not fixed.
                case 8: {
                    SqlStatement statement = ((Database) input).prepare("SELECT name FROM account WHERE closed = 1");
                    try {
                        ArrayList<String> out = new ArrayList<>();
                        while (statement.step()) {
                            out.add(statement.isNull(0) ? null : statement.getText(0));
                        }
                        return out;
                    } finally {
                        statement.close();
                    }
                }
                // Removes all membership rows of groups marked auto = 1 but keeps the groups
                // themselves, so branch 10 stops listing those groups until members are added
                // again. Returns null.
                case 9: {
                    SqlStatement statement =
                            ((Database) input)
                                    .prepare("DELETE FROM account_group_member WHERE group_id IN (SELECT id FROM account_group WHERE auto = 1)");

                    try {
                        // A single step runs the DELETE to completion. Its result is ignored
                        // because DELETE yields no rows.
                        statement.step();
                        return null;
                    } finally {
                        statement.close();
                    }
                }
                // Lists only groups that have at least one open member account. Groups keyed
                // favorites come first, then groups with auto 0 before auto 1, then sort_pos, then
                // name ignoring case. With a favorites-keyed group, manual groups Cards and bank
                // both at sort_pos 2, and an auto group Savings, the order is the favorites group,
                // bank, Cards, Savings.
                case 10: {
                    SqlStatement statement = ((Database) input).prepare(
                            "SELECT * FROM account_group WHERE EXISTS (SELECT 1 FROM account_group_member m JOIN account a ON a.id = " +
                                    "m.account_id WHERE m.group_id = account_group.id AND a.closed = 0) ORDER BY CASE source_key WHEN " +
                                    "'favorites' THEN 0 ELSE 1 END, auto ASC, sort_pos ASC, name COLLATE NOCASE ASC"
                    );

                    try {
                        // id, name, auto, source_key and sort_pos map onto the AccountGroup fields
                        // of the same meaning. auto is read as a non-zero test, and source_key may
                        // be NULL.
                        int idCol = StatementUtils.requireColumnIndex(statement, "id");
                        int nameCol = StatementUtils.requireColumnIndex(statement, "name");
                        int autoCol = StatementUtils.requireColumnIndex(statement, "auto");
                        int sourceKeyCol = StatementUtils.requireColumnIndex(statement, "source_key");
                        int sortPosCol = StatementUtils.requireColumnIndex(statement, "sort_pos");

                        ArrayList<AccountGroup> out = new ArrayList<>();
                        while (statement.step()) {
                            AccountGroup group = new AccountGroup();
                            group.id = statement.getLong(idCol);
                            group.name = statement.isNull(nameCol) ? null : statement.getText(nameCol);
                            group.auto = (int) statement.getLong(autoCol) != 0;
                            group.sourceKey = statement.isNull(sourceKeyCol) ? null : statement.getText(sourceKeyCol);
                            group.sortPos = (int) statement.getLong(sortPosCol);
                            out.add(group);
                        }
                        return out;
                    } finally {
                        statement.close();
                    }
                }
                // Same mapping and order as branch 10 without the open-member filter, so empty
                // groups and groups holding only closed accounts are included.
                case 11: {
                    SqlStatement statement =
                            ((Database) input).prepare(
                                    "SELECT * FROM account_group ORDER BY CASE source_key WHEN 'favorites' THEN 0 ELSE 1 END, auto ASC, sort_pos ASC, name COLLATE NOCASE ASC"
                            );

                    try {
                        int idCol = StatementUtils.requireColumnIndex(statement, "id");
                        int nameCol = StatementUtils.requireColumnIndex(statement, "name");
                        int autoCol = StatementUtils.requireColumnIndex(statement, "auto");
                        int sourceKeyCol = StatementUtils.requireColumnIndex(statement, "source_key");
                        int sortPosCol = StatementUtils.requireColumnIndex(statement, "sort_pos");

                        ArrayList<AccountGroup> out = new ArrayList<>();
                        while (statement.step()) {
                            AccountGroup group = new AccountGroup();
                            group.id = statement.getLong(idCol);
                            group.name = statement.isNull(nameCol) ? null : statement.getText(nameCol);
                            group.auto = (int) statement.getLong(autoCol) != 0;
                            group.sourceKey = statement.isNull(sourceKeyCol) ? null : statement.getText(sourceKeyCol);
                            group.sortPos = (int) statement.getLong(sortPosCol);
                            out.add(group);
                        }
                        return out;
                    } finally {
                        statement.close();
                    }
                }
                // Returns the first group whose source_key is favorites, or null when there is
                // none. With LIMIT 1 and no ORDER BY, which row is picked is not fixed when
                // several share that key.
                case 12: {
                    SqlStatement statement = ((Database) input).prepare("SELECT * FROM account_group WHERE source_key = ? LIMIT 1");
                    try {
                        // The key is bound before the first step. In this call the value comes
                        // first and the 1-based parameter index second, the reverse of the
                        // bindLong call in the default branch.
                        statement.bindText("favorites", 1);

                        int idIdx = StatementUtils.requireColumnIndex(statement, "id");
                        int nameIdx = StatementUtils.requireColumnIndex(statement, "name");
                        int autoIdx = StatementUtils.requireColumnIndex(statement, "auto");
                        int sourceKeyIdx = StatementUtils.requireColumnIndex(statement, "source_key");
                        int sortPosIdx = StatementUtils.requireColumnIndex(statement, "sort_pos");

                        AccountGroup out = null;
                        // One step is enough because LIMIT 1 allows at most one row; out stays
                        // null when there is none.
                        if (statement.step()) {
                            out = new AccountGroup();
                            out.id = statement.getLong(idIdx);
                            out.name = statement.isNull(nameIdx) ? null : statement.getText(nameIdx);
                            out.auto = (int) statement.getLong(autoIdx) != 0;
                            out.sourceKey = statement.isNull(sourceKeyIdx) ? null : statement.getText(sourceKeyIdx);
                            out.sortPos = (int) statement.getLong(sortPosIdx);
                        }
                        return out;
                    } finally {
                        statement.close();
                    }
                }
                // Reads every row of account_kind_order, with kind and sort_pos narrowed to int.
                // There is no ORDER BY, so the rows come back in no fixed order.
                case 13: {
                    SqlStatement statement = ((Database) input).prepare("SELECT * FROM account_kind_order");
                    try {
                        int kindIdx = StatementUtils.requireColumnIndex(statement, "kind");
                        int sortPosIdx = StatementUtils.requireColumnIndex(statement, "sort_pos");

                        ArrayList<AccountKindOrder> out = new ArrayList<>();
                        while (statement.step()) {
                            AccountKindOrder item = new AccountKindOrder();
                            item.kind = (int) statement.getLong(kindIdx);
                            item.sortPos = (int) statement.getLong(sortPosIdx);
                            out.add(item);
                        }
                        return out;
                    } finally {
                        statement.close();
                    }
                }
                // Returns the full note text of every booking whose note contains BELEG: or BELEG
                // (PDF): anywhere. LIKE ignores ASCII case, so lower-case forms match too, and
                // bookings with NULL notes never match. There is no ORDER BY, so the notes come
                // back in no fixed order.
                case 14: {
                    SqlStatement statement = ((Database) input).prepare(
                            "SELECT note FROM booking WHERE note LIKE '%BELEG:%' OR note LIKE '%BELEG (PDF):%'"
                    );
                    try {
                        ArrayList<String> out = new ArrayList<>();

                        while (statement.step()) {
                            out.add(statement.isNull(0) ? null : statement.getText(0));
                        }
                        return out;
                    } finally {
                        statement.close();
                    }
                }
                // Branches 15, 16, 18 and 22 to 28 pass the same input to a private load method;
                // checked exceptions from those methods reach the catch below.
                case 15:
                    return this.loadEditedBookings(input);
                case 16:
                    return this.loadAllBookings(input);
                // Lists distinct non-empty payees, most recently used first. Each payee is ranked
                // by its latest created_at, so a payee used at times 10 and 50 comes before one
                // used only at 30. NULL payees fail the != '' test and are left out.
                case 17: {
                    SqlStatement statement = ((Database) input)
                            .prepare("SELECT payee FROM booking WHERE payee != '' GROUP BY payee ORDER BY MAX(created_at) DESC");
                    try {
                        ArrayList<String> out = new ArrayList<>();

                        while (statement.step()) {
                            out.add(statement.isNull(0) ? null : statement.getText(0));
                        }
                        return out;
                    } finally {
                        statement.close();
                    }
                }
                case 18:
                    return this.loadGpsBookings(input);
                // Net total over all bookings in cents, using the same sign rule as
                // loadAccountBalances. On an empty table SUM gives NULL, which COALESCE turns into
                // 0.
                case 19: {
                    SqlStatement statement = ((Database) input).prepare(
                            "SELECT COALESCE(SUM(CASE WHEN is_income THEN amount_cents ELSE -amount_cents END), 0) FROM booking"
                    );
                    try {
                        // An aggregate without GROUP BY always yields one row, so the 0L fallback
                        // applies only if step reports none. The long is boxed to Long for the
                        // Object return.
                        if (statement.step()) {
                            return statement.getLong(0);
                        }
                        return 0L;
                    } finally {
                        statement.close();
                    }
                }
                // Returns the highest booking id as a Long, or null when the table is empty, since
                // MAX over no rows gives one row holding NULL.
                case 20: {
                    SqlStatement statement = ((Database) input).prepare("SELECT MAX(id) FROM booking");
                    try {
                        Object result = null;
                        if (statement.step() && !statement.isNull(0)) {
                            result = Long.valueOf(statement.getLong(0));
                        }
                        return result;
                    } finally {
                        statement.close();
                    }
                }
                // Same three-source spending totals as loadCategoryTotalsByDay, but bucketed by
                // month. %m gives 1 to 12 in local time, so bookings from the same month of
                // different years share a bucket.
                case 21: {
                    SqlStatement statement = ((Database) input).prepare(
                            "SELECT cat AS category, bucket AS bucket, SUM(amt) AS total FROM ( SELECT category AS cat,         CAST(strftime('%m', created_at/1000, 'unixepoch', 'localtime') AS INTEGER) AS bucket,         amount_cents AS amt    FROM booking b    WHERE category != '' AND is_transfer = 0      AND NOT EXISTS (SELECT 1 FROM booking_split s WHERE s.booking_id = b.id)  UNION ALL  SELECT bs.category AS cat,         CAST(strftime('%m', b.created_at/1000, 'unixepoch', 'localtime') AS INTEGER) AS bucket,         ABS(bs.amount_cents) AS amt    FROM booking_split bs JOIN booking b ON bs.booking_id = b.id    WHERE bs.category != '' AND b.is_transfer = 0  UNION ALL  SELECT category AS cat,         CAST(strftime('%m', created_at/1000, 'unixepoch', 'localtime') AS INTEGER) AS bucket,         ABS(amount_cents) AS amt    FROM analysis_extra WHERE category != '') GROUP BY cat, bucket"
                    );
                    try {
                        ArrayList<Marker> out = new ArrayList<>();
                        while (statement.step()) {
                            Marker marker = new Marker();
                            // Same Marker mapping as the day version: the category goes to name,
                            // the month to count and the total to timestamp.
                            marker.name = statement.isNull(0) ? null : statement.getText(0);
                            marker.count = (int) statement.getLong(1);
                            marker.timestamp = statement.getLong(2);
                            out.add(marker);
                        }
                        return out;
                    } finally {
                        statement.close();
                    }
                }
                case 22:
                    return this.loadCategories(input);
                case 23:
                    return this.loadExpenseCategories(input);
                case 24:
                    return this.loadCategoryTotalsByDay(input);
                case 25:
                    return this.loadIncomeCategories(input);
                case 26:
                    return this.loadFirstBookingTime(input);
                case 27:
                    return this.loadLastBookingTime(input);
                case 28:
                    return this.loadAccountBalances(input);
                // Any queryId outside 0 to 28 lands here. It returns the three newest bookings,
                // newest first with ties on created_at broken by higher id, mapped to ParseState
                // exactly as in loadEditedBookings.
                default: {
                    SqlStatement statement = ((Database) input).prepare("SELECT * FROM booking ORDER BY created_at DESC, id DESC LIMIT ?");
                    long limit = 3;
                    try {
                        // limit fills the single ? placeholder at index 1 before the first step.
                        // With 3, at most three rows come back, fewer when the table is smaller.
                        statement.bindLong(1, limit);
                        int requireColumnIndex = StatementUtils.requireColumnIndex(statement, "id");
                        int requireColumnIndex2 = StatementUtils.requireColumnIndex(statement, "amount_cents");
                        int requireColumnIndex3 = StatementUtils.requireColumnIndex(statement, "is_income");
                        int requireColumnIndex4 = StatementUtils.requireColumnIndex(statement, "payee");
                        int requireColumnIndex5 = StatementUtils.requireColumnIndex(statement, "account");
                        int requireColumnIndex6 = StatementUtils.requireColumnIndex(statement, "category");
                        int requireColumnIndex7 = StatementUtils.requireColumnIndex(statement, "category_is_income");
                        int requireColumnIndex8 = StatementUtils.requireColumnIndex(statement, "note");
                        int requireColumnIndex9 = StatementUtils.requireColumnIndex(statement, "tags");
                        int requireColumnIndex10 = StatementUtils.requireColumnIndex(statement, "place");
                        int requireColumnIndex11 = StatementUtils.requireColumnIndex(statement, "place_managed");
                        int requireColumnIndex12 = StatementUtils.requireColumnIndex(statement, "created_at");
                        int requireColumnIndex13 = StatementUtils.requireColumnIndex(statement, "exported");
                        int requireColumnIndex14 = StatementUtils.requireColumnIndex(statement, "edited");
                        int requireColumnIndex15 = StatementUtils.requireColumnIndex(statement, "orig_account");
                        int requireColumnIndex16 = StatementUtils.requireColumnIndex(statement, "orig_signed_cents");
                        int requireColumnIndex17 = StatementUtils.requireColumnIndex(statement, "orig_created_at");
                        int requireColumnIndex18 = StatementUtils.requireColumnIndex(statement, "orig_payee");
                        int requireColumnIndex19 = StatementUtils.requireColumnIndex(statement, "reconciled");
                        int requireColumnIndex20 = StatementUtils.requireColumnIndex(statement, "kmy_tx_id");
                        int requireColumnIndex21 = StatementUtils.requireColumnIndex(statement, "is_transfer");
                        int requireColumnIndex22 = StatementUtils.requireColumnIndex(statement, "transfer_account");
                        int requireColumnIndex23 = StatementUtils.requireColumnIndex(statement, "transfer_group");
                        int requireColumnIndex24 = StatementUtils.requireColumnIndex(statement, "spoken_text");

                        ArrayList<ParseState> out = new ArrayList<>();
                        while (statement.step()) {
                            ParseState parseState = new ParseState();
                            parseState.offset = statement.getLong(requireColumnIndex);
                            parseState.length = statement.getLong(requireColumnIndex2);
                            parseState.isCompressed = (int) statement.getLong(requireColumnIndex3) != 0;
                            parseState.name = statement.isNull(requireColumnIndex4) ? null : statement.getText(requireColumnIndex4);
                            parseState.label = statement.isNull(requireColumnIndex5) ? null : statement.getText(requireColumnIndex5);
                            parseState.title = statement.isNull(requireColumnIndex6) ? null : statement.getText(requireColumnIndex6);
                            parseState.optional = statement.isNull(requireColumnIndex7) ? null : Boolean.valueOf((int) statement.getLong(requireColumnIndex7) != 0);
                            parseState.summary = statement.isNull(requireColumnIndex8) ? null : statement.getText(requireColumnIndex8);
                            parseState.detail = statement.isNull(requireColumnIndex9) ? null : statement.getText(requireColumnIndex9);
                            parseState.keyText = statement.isNull(requireColumnIndex10) ? null : statement.getText(requireColumnIndex10);
                            parseState.dirty = (int) statement.getLong(requireColumnIndex11) != 0;
                            parseState.position = statement.getLong(requireColumnIndex12);
                            parseState.closed = (int) statement.getLong(requireColumnIndex13) != 0;
                            parseState.ready = (int) statement.getLong(requireColumnIndex14) != 0;
                            parseState.notes = statement.isNull(requireColumnIndex15) ? null : statement.getText(requireColumnIndex15);
                            parseState.startPos = statement.getLong(requireColumnIndex16);
                            parseState.endPos = statement.getLong(requireColumnIndex17);
                            parseState.tag = statement.isNull(requireColumnIndex18) ? null : statement.getText(requireColumnIndex18);
                            parseState.active = (int) statement.getLong(requireColumnIndex19) != 0;
                            parseState.message = statement.isNull(requireColumnIndex20) ? null : statement.getText(requireColumnIndex20);
                            parseState.visible = (int) statement.getLong(requireColumnIndex21) != 0;
                            parseState.comment = statement.isNull(requireColumnIndex22) ? null : statement.getText(requireColumnIndex22);
                            parseState.description = statement.isNull(requireColumnIndex23) ? null : statement.getText(requireColumnIndex23);
                            parseState.caption = statement.isNull(requireColumnIndex24) ? null : statement.getText(requireColumnIndex24);
                            out.add(parseState);
                        }
                        return out;
                    } finally {
                        statement.close();
                    }
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns. The throw in front of the call tells the compiler that
            // this path ends, and the caught throwable, checked or not, reaches the caller of
            // invoke as the same object.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased at runtime, so the cast checks nothing and the original throwable is thrown.
        // At the call site the compiler infers T as RuntimeException, which is why invoke needs no
        // throws clause.
        throw (T) thrown;
    }
}
