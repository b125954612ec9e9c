/*
 * Runs one operation picked by the index fixed at construction, fed by the single string key.
 * Branch 0 joins text with the key, and every other index runs one parameterised SQL statement
 * against a Database. invoke first passes its argument through sql.Connection.wrap. Each SQL
 * branch then prepares its statement, binds the key at position 1, steps it, maps any rows into
 * the record types and closes the statement in a finally block. Deletes and the update return
 * null, lookups return a Long, a Boolean, one record or null, and list queries return an
 * ArrayList. Split deletes (6, 10, 26) must run before the parent deletes they pair with (8, 7,
 * 27), because their subqueries find split owners through rows those deletes remove.
 */
package query;

import java.util.ArrayList;

import callback.DatabaseTask;
import sql.Database;
import sql.SqlStatement;
import app.db.tasks.BookingRecord;
import app.db.tasks.Category;
import app.db.tasks.CoordinateSet;
import app.db.tasks.ParseState;
import app.db.tasks.ScheduledAdvance;
import app.db.tasks.Transaction;
import app.ui.util.StatementUtils;

/**
 * Single-parameter queries and statements, selected by index.
 * Each instance binds the one string key it was created with.
 */
public final class TransactionQuery implements DatabaseTask {
    /**
     * Branch selector, read on every invoke. 0 takes the string rule and 1 through 28 take their
     * own statements. Any other value, negative ones included, falls to the default security_tx
     * lookup. Being final, a given instance always runs the same branch however often it is
     * invoked.
     */
    public final int index;
    /**
     * The one parameter for every branch: bound at position 1 in each SQL statement, or joined
     * with the text in branch 0. Most branches bind SQL NULL when it is null. An equality test
     * such as account = ? is then never true, so lookups find nothing and deletes remove nothing.
     */
    public final String key;

    /**
     * Takes the key first and the index second, and checks neither. An out-of-range index only
     * shows up at invoke time, as the default branch.
     */
    public TransactionQuery(String key, int index) {
        this.index = index;
        this.key = key;
    }

    /**
     * Runs the branch chosen by index. p1 must be text for branch 0 and a Database for every other
     * branch. A value of another type fails its cast with a ClassCastException, which the outer
     * catch passes on unchanged. Statements are prepared, used and closed within one call, so
     * nothing is held between calls.
     */
    @Override
    public Object invoke(Object p1) {
        // Every branch casts this wrapped value, not the raw argument. Both the text in branch 0
        // and the Database elsewhere are whatever wrap hands back.
        p1 = sql.Connection.wrap(p1);
        try {
            switch (this.index) {
                // Pure string branch: no statement is prepared and the key is never bound.
                case 0: {
                    String any = (String) p1;
                    // Either keeps the longer of the typed text and the key, or prefixes the key.
                    if (TextChecks.endsWithSeparator(any)) {
                        // Compares lengths only, not content. With a 5-character key and
                        // 3-character text the key is returned. With 7-character text, or text of
                        // equal length, the text is returned.
                        if (any.length() < this.key.length()) {
                            return this.key;
                        }
                        return any;
                    }
                    // Reached when the check rejects the text, which is then appended to the key:
                    // key "ab" and text "cd" give "abcd".
                    return this.key.concat(any);
                }
                case 1: {
                    // Matches the name exactly, with no NOCASE as in branch 3, so the case of the
                    // letters must agree. Every row with that name is removed.
                    SqlStatement statement = ((Database) p1).prepare("DELETE FROM account WHERE name = ?");
                    try {
                        // A null key binds SQL NULL, and name = NULL matches no row, so the delete
                        // then touches nothing.
                        if (this.key == null) statement.bindNull(1); else statement.bindString(this.key, 1);
                        // One step runs the DELETE; its boolean result carries no row here and is
                        // dropped.
                        statement.step();
                        return null;
                    } finally {
                        // Closing in finally releases the statement whether the step succeeds or
                        // throws. prepare sits before the try, so a failed prepare leaves nothing
                        // to close.
                        statement.close();
                    }
                }
                case 2: {
                    // Returns the first matching account id as a Long, or null when no account has
                    // that name.
                    SqlStatement statement = ((Database) p1).prepare("SELECT id FROM account WHERE name = ?");
                    try {
                        if (this.key == null) statement.bindNull(1); else statement.bindString(this.key, 1);
                        // The isNull guard keeps a NULL id from reading as 0. With several rows of
                        // the same name only the first stepped is read, and without ORDER BY which
                        // one that is is not fixed.
                        return (statement.step() && !statement.isNull(0)) ? Long.valueOf(statement.getLong(0)) : null;
                    } finally {
                        statement.close();
                    }
                }
                case 3: {
                    // NOCASE makes "Cash" and "cash" the same group; in SQLite this folding covers
                    // ASCII letters only. Returns the id as a Long, or null when no group matches.
                    SqlStatement statement = ((Database) p1).prepare("SELECT id FROM account_group WHERE name = ? COLLATE NOCASE");
                    try {
                        if (this.key == null) statement.bindNull(1); else statement.bindString(this.key, 1);
                        return (statement.step() && !statement.isNull(0)) ? Long.valueOf(statement.getLong(0)) : null;
                    } finally {
                        statement.close();
                    }
                }
                case 4: {
                    // Removes the analysis_extra rows whose account column equals the key exactly.
                    SqlStatement statement = ((Database) p1).prepare("DELETE FROM analysis_extra WHERE account = ?");
                    try {
                        if (this.key == null) statement.bindNull(1); else statement.bindString(this.key, 1);
                        statement.step();
                        return null;
                    } finally {
                        statement.close();
                    }
                }
                case 5: {
                    // Substring search on payee: key "bak" matches both "Bakery" and "Sunbake",
                    // ignoring case. Percent and underscore in the key act as LIKE wildcards. A
                    // null key makes the concatenation NULL, so nothing matches. Rows come newest
                    // created_at first, and on equal times the larger id comes first.
                    SqlStatement statement = ((Database) p1).prepare("SELECT * FROM booking WHERE payee LIKE '%' || ? || '%' COLLATE NOCASE ORDER BY created_at DESC, id DESC");
                    try {
                        if (this.key == null) statement.bindNull(1); else statement.bindString(this.key, 1);
                        // Each column position is looked up by name once, before the first step.
                        // The loop then reads by index, whatever column order SELECT * yields.
                        int col_id = StatementUtils.requireColumnIndex(statement, "id");
                        int col_amount_cents = StatementUtils.requireColumnIndex(statement, "amount_cents");
                        int col_is_income = StatementUtils.requireColumnIndex(statement, "is_income");
                        int col_payee = StatementUtils.requireColumnIndex(statement, "payee");
                        int col_account = StatementUtils.requireColumnIndex(statement, "account");
                        int col_category = StatementUtils.requireColumnIndex(statement, "category");
                        int col_category_is_income = StatementUtils.requireColumnIndex(statement, "category_is_income");
                        int col_note = StatementUtils.requireColumnIndex(statement, "note");
                        int col_tags = StatementUtils.requireColumnIndex(statement, "tags");
                        int col_place = StatementUtils.requireColumnIndex(statement, "place");
                        int col_place_managed = StatementUtils.requireColumnIndex(statement, "place_managed");
                        int col_created_at = StatementUtils.requireColumnIndex(statement, "created_at");
                        int col_exported = StatementUtils.requireColumnIndex(statement, "exported");
                        int col_edited = StatementUtils.requireColumnIndex(statement, "edited");
                        int col_orig_account = StatementUtils.requireColumnIndex(statement, "orig_account");
                        int col_orig_signed_cents = StatementUtils.requireColumnIndex(statement, "orig_signed_cents");
                        int col_orig_created_at = StatementUtils.requireColumnIndex(statement, "orig_created_at");
                        int col_orig_payee = StatementUtils.requireColumnIndex(statement, "orig_payee");
                        int col_reconciled = StatementUtils.requireColumnIndex(statement, "reconciled");
                        int col_kmy_tx_id = StatementUtils.requireColumnIndex(statement, "kmy_tx_id");
                        int col_is_transfer = StatementUtils.requireColumnIndex(statement, "is_transfer");
                        int col_transfer_account = StatementUtils.requireColumnIndex(statement, "transfer_account");
                        int col_transfer_group = StatementUtils.requireColumnIndex(statement, "transfer_group");
                        int col_spoken_text = StatementUtils.requireColumnIndex(statement, "spoken_text");
                        // A list of ParseState records in query order; it is empty, not null, when
                        // nothing matches.
                        ArrayList result = new ArrayList();
                        while (statement.step()) {
                            // Each row becomes a fresh ParseState, and the booking columns land in
                            // fields with other names: id in offset, amount_cents in length, payee
                            // in name, account in label and category in title.
                            ParseState record = new ParseState();
                            record.offset = statement.getLong(col_id);
                            record.length = statement.getLong(col_amount_cents);
                            { boolean is_income_value = (int) statement.getLong(col_is_income) != 0;
                                record.isCompressed = is_income_value; }
                            { String v = statement.isNull(col_payee) ? null : statement.getString(col_payee);
                                record.name = v; }
                            { String v = statement.isNull(col_account) ? null : statement.getString(col_account);
                                record.label = v; }
                            { String v = statement.isNull(col_category) ? null : statement.getString(col_category);
                                record.title = v; }
                            { Integer raw = statement.isNull(col_category_is_income) ? null : Integer.valueOf((int) statement.getLong(col_category_is_income));
                                Boolean bool = raw == null ? null : Boolean.valueOf(raw != 0);
                                record.optional = bool; }
                            { String v = statement.isNull(col_note) ? null : statement.getString(col_note);
                                record.summary = v; }
                            { String v = statement.isNull(col_tags) ? null : statement.getString(col_tags);
                                record.detail = v; }
                            { String v = statement.isNull(col_place) ? null : statement.getString(col_place);
                                record.keyText = v; }
                            { boolean place_managed_value = (int) statement.getLong(col_place_managed) != 0;
                                record.dirty = place_managed_value; }
                            // created_at goes to position, and the orig_* columns go to notes,
                            // startPos, endPos and tag.
                            record.position = statement.getLong(col_created_at);
                            { boolean exported_value = (int) statement.getLong(col_exported) != 0;
                                record.closed = exported_value; }
                            { boolean edited_value = (int) statement.getLong(col_edited) != 0;
                                record.ready = edited_value; }
                            { String v = statement.isNull(col_orig_account) ? null : statement.getString(col_orig_account);
                                record.notes = v; }
                            record.startPos = statement.getLong(col_orig_signed_cents);
                            record.endPos = statement.getLong(col_orig_created_at);
                            { String v = statement.isNull(col_orig_payee) ? null : statement.getString(col_orig_payee);
                                record.tag = v; }
                            { boolean reconciled_value = (int) statement.getLong(col_reconciled) != 0;
                                // reconciled goes to active and is_transfer to visible.
                                // transfer_account, transfer_group and spoken_text follow as
                                // comment, description and caption.
                                record.active = reconciled_value; }
                            { String v = statement.isNull(col_kmy_tx_id) ? null : statement.getString(col_kmy_tx_id);
                                record.message = v; }
                            { boolean is_transfer_value = (int) statement.getLong(col_is_transfer) != 0;
                                record.visible = is_transfer_value; }
                            { String v = statement.isNull(col_transfer_account) ? null : statement.getString(col_transfer_account);
                                record.comment = v; }
                            { String v = statement.isNull(col_transfer_group) ? null : statement.getString(col_transfer_group);
                                record.description = v; }
                            { String v = statement.isNull(col_spoken_text) ? null : statement.getString(col_spoken_text);
                                record.caption = v; }
                            result.add(record);
                        }
                        // The cast only matches invoke's Object return type; the list itself is
                        // returned as built.
                        return (Object) result;
                    } finally {
                        statement.close();
                    }
                }
                case 6: {
                    // Removes the splits of every booking on the account. This must run before
                    // branch 8: once those bookings are gone the subquery finds no ids, and their
                    // splits stay behind.
                    SqlStatement statement = ((Database) p1).prepare("DELETE FROM booking_split WHERE booking_id IN (SELECT id FROM booking WHERE account = ?)");
                    try {
                        if (this.key == null) statement.bindNull(1); else statement.bindString(this.key, 1);
                        statement.step();
                        return null;
                    } finally {
                        statement.close();
                    }
                }
                case 7: {
                    // Deletes only the account's bookings flagged exported or edited, and leaves
                    // the rest. Branch 10 removes the splits of exactly this set and must run
                    // first.
                    SqlStatement statement = ((Database) p1).prepare("DELETE FROM booking WHERE account = ? AND (exported = 1 OR edited = 1)");
                    try {
                        if (this.key == null) statement.bindNull(1); else statement.bindString(this.key, 1);
                        statement.step();
                        return null;
                    } finally {
                        statement.close();
                    }
                }
                case 8: {
                    // Deletes every booking on the account whatever its flags. Run branch 6 first
                    // so the splits of these bookings are still reachable.
                    SqlStatement statement = ((Database) p1).prepare("DELETE FROM booking WHERE account = ?");
                    try {
                        if (this.key == null) statement.bindNull(1); else statement.bindString(this.key, 1);
                        statement.step();
                        return null;
                    } finally {
                        statement.close();
                    }
                }
                case 9: {
                    // Deletes every booking carrying the given transfer group; booking_split rows
                    // are not touched by this statement.
                    SqlStatement statement = ((Database) p1).prepare("DELETE FROM booking WHERE transfer_group = ?");
                    try {
                        if (this.key == null) statement.bindNull(1); else statement.bindString(this.key, 1);
                        statement.step();
                        return null;
                    } finally {
                        statement.close();
                    }
                }
                case 10: {
                    // Uses the same filter as branch 7, applied to splits. Run after branch 7, its
                    // subquery would find no parent rows and delete nothing.
                    SqlStatement statement = ((Database) p1).prepare("DELETE FROM booking_split WHERE booking_id IN (SELECT id FROM booking WHERE account = ? AND (exported = 1 OR edited = 1))");
                    try {
                        if (this.key == null) statement.bindNull(1); else statement.bindString(this.key, 1);
                        statement.step();
                        return null;
                    } finally {
                        statement.close();
                    }
                }
                case 11: {
                    // Returns the tag strings of up to 200 of the newest bookings whose payee
                    // equals the key, ignoring case. tags != '' also drops NULL tags, since a
                    // comparison with NULL is never true. The list therefore holds neither nulls
                    // nor empty strings, and repeated tag strings are kept.
                    SqlStatement statement = ((Database) p1).prepare("SELECT tags FROM booking WHERE payee = ? COLLATE NOCASE AND tags != '' ORDER BY created_at DESC LIMIT 200");
                    try {
                        statement.bindString(this.key, 1);
                        ArrayList result = new ArrayList();
                        while (statement.step()) {
                            { String v = statement.isNull(0) ? null : statement.getString(0);
                                // Only column 0 is selected, so the value is read by position
                                // rather than through a name lookup.
                                result.add(v); }
                        }
                        return (Object) result;
                    } finally {
                        statement.close();
                    }
                }
                case 12: {
                    // Returns every booking in one transfer group, with no ORDER BY, so the row
                    // order is not fixed.
                    SqlStatement statement = ((Database) p1).prepare("SELECT * FROM booking WHERE transfer_group = ?");
                    try {
                        if (this.key == null) statement.bindNull(1); else statement.bindString(this.key, 1);
                        int col_id = StatementUtils.requireColumnIndex(statement, "id");
                        int col_amount_cents = StatementUtils.requireColumnIndex(statement, "amount_cents");
                        int col_is_income = StatementUtils.requireColumnIndex(statement, "is_income");
                        int col_payee = StatementUtils.requireColumnIndex(statement, "payee");
                        int col_account = StatementUtils.requireColumnIndex(statement, "account");
                        int col_category = StatementUtils.requireColumnIndex(statement, "category");
                        int col_category_is_income = StatementUtils.requireColumnIndex(statement, "category_is_income");
                        int col_note = StatementUtils.requireColumnIndex(statement, "note");
                        int col_tags = StatementUtils.requireColumnIndex(statement, "tags");
                        int col_place = StatementUtils.requireColumnIndex(statement, "place");
                        int col_place_managed = StatementUtils.requireColumnIndex(statement, "place_managed");
                        int col_created_at = StatementUtils.requireColumnIndex(statement, "created_at");
                        int col_exported = StatementUtils.requireColumnIndex(statement, "exported");
                        int col_edited = StatementUtils.requireColumnIndex(statement, "edited");
                        int col_orig_account = StatementUtils.requireColumnIndex(statement, "orig_account");
                        int col_orig_signed_cents = StatementUtils.requireColumnIndex(statement, "orig_signed_cents");
                        int col_orig_created_at = StatementUtils.requireColumnIndex(statement, "orig_created_at");
                        int col_orig_payee = StatementUtils.requireColumnIndex(statement, "orig_payee");
                        int col_reconciled = StatementUtils.requireColumnIndex(statement, "reconciled");
                        int col_kmy_tx_id = StatementUtils.requireColumnIndex(statement, "kmy_tx_id");
                        int col_is_transfer = StatementUtils.requireColumnIndex(statement, "is_transfer");
                        int col_transfer_account = StatementUtils.requireColumnIndex(statement, "transfer_account");
                        int col_transfer_group = StatementUtils.requireColumnIndex(statement, "transfer_group");
                        int col_spoken_text = StatementUtils.requireColumnIndex(statement, "spoken_text");
                        // Empty list when the group has no bookings.
                        ArrayList result = new ArrayList();
                        while (statement.step()) {
                            // Uses the same per-row mapping as branch 5; a change to the booking
                            // layout has to be made in both places.
                            ParseState record = new ParseState();
                            record.offset = statement.getLong(col_id);
                            record.length = statement.getLong(col_amount_cents);
                            { boolean is_income_value = (int) statement.getLong(col_is_income) != 0;
                                record.isCompressed = is_income_value; }
                            { String v = statement.isNull(col_payee) ? null : statement.getString(col_payee);
                                record.name = v; }
                            { String v = statement.isNull(col_account) ? null : statement.getString(col_account);
                                record.label = v; }
                            { String v = statement.isNull(col_category) ? null : statement.getString(col_category);
                                record.title = v; }
                            { Integer raw = statement.isNull(col_category_is_income) ? null : Integer.valueOf((int) statement.getLong(col_category_is_income));
                                Boolean bool = raw == null ? null : Boolean.valueOf(raw != 0);
                                record.optional = bool; }
                            { String v = statement.isNull(col_note) ? null : statement.getString(col_note);
                                record.summary = v; }
                            { String v = statement.isNull(col_tags) ? null : statement.getString(col_tags);
                                record.detail = v; }
                            { String v = statement.isNull(col_place) ? null : statement.getString(col_place);
                                record.keyText = v; }
                            { boolean place_managed_value = (int) statement.getLong(col_place_managed) != 0;
                                record.dirty = place_managed_value; }
                            record.position = statement.getLong(col_created_at);
                            { boolean exported_value = (int) statement.getLong(col_exported) != 0;
                                record.closed = exported_value; }
                            { boolean edited_value = (int) statement.getLong(col_edited) != 0;
                                record.ready = edited_value; }
                            { String v = statement.isNull(col_orig_account) ? null : statement.getString(col_orig_account);
                                record.notes = v; }
                            record.startPos = statement.getLong(col_orig_signed_cents);
                            record.endPos = statement.getLong(col_orig_created_at);
                            { String v = statement.isNull(col_orig_payee) ? null : statement.getString(col_orig_payee);
                                record.tag = v; }
                            { boolean reconciled_value = (int) statement.getLong(col_reconciled) != 0;
                                record.active = reconciled_value; }
                            { String v = statement.isNull(col_kmy_tx_id) ? null : statement.getString(col_kmy_tx_id);
                                record.message = v; }
                            { boolean is_transfer_value = (int) statement.getLong(col_is_transfer) != 0;
                                record.visible = is_transfer_value; }
                            { String v = statement.isNull(col_transfer_account) ? null : statement.getString(col_transfer_account);
                                record.comment = v; }
                            { String v = statement.isNull(col_transfer_group) ? null : statement.getString(col_transfer_group);
                                record.description = v; }
                            { String v = statement.isNull(col_spoken_text) ? null : statement.getString(col_spoken_text);
                                record.caption = v; }
                            result.add(record);
                        }
                        return (Object) result;
                    } finally {
                        statement.close();
                    }
                }
                case 13: {
                    // Signed balance in cents: income rows add their amount and the others
                    // subtract it. Income 1000 and expense 250 give 750. COALESCE turns the NULL
                    // that SUM yields over no rows into 0, so an account without bookings gives 0,
                    // not null.
                    SqlStatement statement = ((Database) p1).prepare("SELECT COALESCE(SUM(CASE WHEN is_income THEN amount_cents ELSE -amount_cents END), 0) FROM booking WHERE account = ?");
                    try {
                        statement.bindString(this.key, 1);
                        // An aggregate without GROUP BY yields one row, so the step normally
                        // succeeds. The 0L fallback keeps the result a Long even if it does not.
                        return Long.valueOf(statement.step() ? statement.getLong(0) : 0L);
                    } finally {
                        statement.close();
                    }
                }
                case 14: {
                    // Gives a value only when all category_type rows of the category agree. Rows 1
                    // and 1 give one distinct value, MAX is 1, so the result is TRUE. Rows 0 and 1
                    // give two values, so NULL. No rows give a COUNT of 0, so NULL. COUNT DISTINCT
                    // skips NULL is_income values.
                    SqlStatement statement = ((Database) p1).prepare("SELECT CASE WHEN COUNT(DISTINCT is_income) = 1 THEN MAX(is_income) END FROM category_type WHERE category = ? COLLATE NOCASE");
                    try {
                        if (this.key == null) statement.bindNull(1); else statement.bindString(this.key, 1);
                        { Boolean result = null;
                            // A null result covers both a mixed category and an unknown one, and
                            // the caller cannot tell them apart.
                            if (statement.step()) { Integer raw = statement.isNull(0) ? null : Integer.valueOf((int) statement.getLong(0));
                                result = raw == null ? null : Boolean.valueOf(raw != 0); }
                            return result; }
                    } finally {
                        statement.close();
                    }
                }
                case 15: {
                    // Removes the notification_template rows whose account equals the key.
                    SqlStatement statement = ((Database) p1).prepare("DELETE FROM notification_template WHERE account = ?");
                    try {
                        if (this.key == null) statement.bindNull(1); else statement.bindString(this.key, 1);
                        statement.step();
                        return null;
                    } finally {
                        statement.close();
                    }
                }
                case 16: {
                    // The same table cleared by package_name instead of account; here the key is
                    // matched against package names.
                    SqlStatement statement = ((Database) p1).prepare("DELETE FROM notification_template WHERE package_name = ?");
                    try {
                        if (this.key == null) statement.bindNull(1); else statement.bindString(this.key, 1);
                        statement.step();
                        return null;
                    } finally {
                        statement.close();
                    }
                }
                case 17: {
                    // Returns the payee corrections whose corrected text equals the key, ignoring
                    // case, newest first, as CoordinateSet records.
                    SqlStatement statement = ((Database) p1).prepare("SELECT * FROM payee_correction WHERE corrected = ? COLLATE NOCASE ORDER BY created_at DESC");
                    try {
                        if (this.key == null) statement.bindNull(1); else statement.bindString(this.key, 1);
                        int col_id = StatementUtils.requireColumnIndex(statement, "id");
                        int col_spoken = StatementUtils.requireColumnIndex(statement, "spoken");
                        int col_corrected = StatementUtils.requireColumnIndex(statement, "corrected");
                        int col_created_at = StatementUtils.requireColumnIndex(statement, "created_at");
                        int col_account = StatementUtils.requireColumnIndex(statement, "account");
                        int col_cat_income_1 = StatementUtils.requireColumnIndex(statement, "cat_income_1");
                        int col_cat_income_2 = StatementUtils.requireColumnIndex(statement, "cat_income_2");
                        int col_cat_expense_1 = StatementUtils.requireColumnIndex(statement, "cat_expense_1");
                        int col_cat_expense_2 = StatementUtils.requireColumnIndex(statement, "cat_expense_2");
                        int col_cat_income_1_is_income = StatementUtils.requireColumnIndex(statement, "cat_income_1_is_income");
                        int col_cat_income_2_is_income = StatementUtils.requireColumnIndex(statement, "cat_income_2_is_income");
                        int col_cat_expense_1_is_income = StatementUtils.requireColumnIndex(statement, "cat_expense_1_is_income");
                        int col_cat_expense_2_is_income = StatementUtils.requireColumnIndex(statement, "cat_expense_2_is_income");
                        int col_from_account = StatementUtils.requireColumnIndex(statement, "from_account");
                        int col_to_account = StatementUtils.requireColumnIndex(statement, "to_account");
                        int col_place = StatementUtils.requireColumnIndex(statement, "place");
                        int col_from_place = StatementUtils.requireColumnIndex(statement, "from_place");
                        int col_to_place = StatementUtils.requireColumnIndex(statement, "to_place");
                        int col_preferred = StatementUtils.requireColumnIndex(statement, "preferred");
                        int col_type = StatementUtils.requireColumnIndex(statement, "type");
                        int col_lat = StatementUtils.requireColumnIndex(statement, "lat");
                        int col_lon = StatementUtils.requireColumnIndex(statement, "lon");
                        int col_gps_list = StatementUtils.requireColumnIndex(statement, "gps_list");
                        int col_pct_low = StatementUtils.requireColumnIndex(statement, "pct_low");
                        int col_pct_high = StatementUtils.requireColumnIndex(statement, "pct_high");
                        int col_tags = StatementUtils.requireColumnIndex(statement, "tags");
                        ArrayList result = new ArrayList();
                        while (statement.step()) {
                            // Columns land under other names: spoken in name, corrected in code,
                            // created_at in timestamp, account in symbol. The four category
                            // columns go to currency, isin, wkn and category.
                            CoordinateSet record = new CoordinateSet();
                            record.rowId = statement.getLong(col_id);
                            { String v = statement.isNull(col_spoken) ? null : statement.getString(col_spoken);
                                record.name = v; }
                            { String v = statement.isNull(col_corrected) ? null : statement.getString(col_corrected);
                                record.code = v; }
                            record.timestamp = statement.getLong(col_created_at);
                            { String v = statement.isNull(col_account) ? null : statement.getString(col_account);
                                record.symbol = v; }
                            { String v = statement.isNull(col_cat_income_1) ? null : statement.getString(col_cat_income_1);
                                record.currency = v; }
                            { String v = statement.isNull(col_cat_income_2) ? null : statement.getString(col_cat_income_2);
                                record.isin = v; }
                            { String v = statement.isNull(col_cat_expense_1) ? null : statement.getString(col_cat_expense_1);
                                record.wkn = v; }
                            { String v = statement.isNull(col_cat_expense_2) ? null : statement.getString(col_cat_expense_2);
                                record.category = v; }
                            { Integer raw = statement.isNull(col_cat_income_1_is_income) ? null : Integer.valueOf((int) statement.getLong(col_cat_income_1_is_income));
                                Boolean bool = raw == null ? null : Boolean.valueOf(raw != 0);
                                record.closedFlag = bool; }
                            { Integer raw = statement.isNull(col_cat_income_2_is_income) ? null : Integer.valueOf((int) statement.getLong(col_cat_income_2_is_income));
                                Boolean bool = raw == null ? null : Boolean.valueOf(raw != 0);
                                record.pinnedFlag = bool; }
                            { Integer raw = statement.isNull(col_cat_expense_1_is_income) ? null : Integer.valueOf((int) statement.getLong(col_cat_expense_1_is_income));
                                Boolean bool = raw == null ? null : Boolean.valueOf(raw != 0);
                                record.hiddenFlag = bool; }
                            { Integer raw = statement.isNull(col_cat_expense_2_is_income) ? null : Integer.valueOf((int) statement.getLong(col_cat_expense_2_is_income));
                                Boolean bool = raw == null ? null : Boolean.valueOf(raw != 0);
                                record.archivedFlag = bool; }
                            { String v = statement.isNull(col_from_account) ? null : statement.getString(col_from_account);
                                // from_account, to_account, place, from_place and to_place become
                                // note, comment, source, sourceId and region.
                                record.note = v; }
                            { String v = statement.isNull(col_to_account) ? null : statement.getString(col_to_account);
                                record.comment = v; }
                            { String v = statement.isNull(col_place) ? null : statement.getString(col_place);
                                record.source = v; }
                            { String v = statement.isNull(col_from_place) ? null : statement.getString(col_from_place);
                                record.sourceId = v; }
                            { String v = statement.isNull(col_to_place) ? null : statement.getString(col_to_place);
                                record.region = v; }
                            { boolean preferred_value = (int) statement.getLong(col_preferred) != 0;
                                record.ready = preferred_value; }
                            { String v = statement.isNull(col_type) ? null : statement.getString(col_type);
                                record.title = v; }
                            // lat and lon go to lat and lng as doubles; gps_list goes to coords as
                            // text.
                            record.lat = statement.getDouble(col_lat);
                            record.lng = statement.getDouble(col_lon);
                            { String v = statement.isNull(col_gps_list) ? null : statement.getString(col_gps_list);
                                record.coords = v; }
                            { float pct_low_value = (float) statement.getDouble(col_pct_low);
                                record.minZoom = pct_low_value; }
                            { float pct_high_value = (float) statement.getDouble(col_pct_high);
                                record.maxZoom = pct_high_value; }
                            { String v = statement.isNull(col_tags) ? null : statement.getString(col_tags);
                                record.label = v; }
                            result.add(record);
                        }
                        return (Object) result;
                    } finally {
                        statement.close();
                    }
                }
                case 18: {
                    // Removes every place_entry row of the account.
                    SqlStatement statement = ((Database) p1).prepare("DELETE FROM place_entry WHERE account = ?");
                    try {
                        if (this.key == null) statement.bindNull(1); else statement.bindString(this.key, 1);
                        statement.step();
                        return null;
                    } finally {
                        statement.close();
                    }
                }
                case 19: {
                    // Gives place entries with an empty account to the key's account. Rows whose
                    // account is NULL are not matched, since NULL = '' is never true. A null key
                    // writes NULL into account, and those rows then no longer match '' either.
                    SqlStatement statement = ((Database) p1).prepare("UPDATE place_entry SET account = ? WHERE account = ''");
                    try {
                        if (this.key == null) statement.bindNull(1); else statement.bindString(this.key, 1);
                        statement.step();
                        return null;
                    } finally {
                        statement.close();
                    }
                }
                case 20: {
                    // One row per place with the summed amount_cents of the account's entries.
                    // Entries with a NULL place form one group, and its color comes back null.
                    SqlStatement statement = ((Database) p1).prepare("SELECT place AS place, SUM(amount_cents) AS balance_cents FROM place_entry WHERE account = ? GROUP BY place");
                    try {
                        statement.bindString(this.key, 1);
                        ArrayList result = new ArrayList();
                        while (statement.step()) {
                            // Only fields color (place) and sortOrder (balance) are filled; the record's other fields keep their
                            // defaults.
                            Category record = new Category();
                            { String v = statement.isNull(0) ? null : statement.getString(0);
                                record.color = v; }
                            // Columns are read by position, place at 0 and the sum at 1, in the
                            // order of the SELECT list.
                            record.sortOrder = statement.getLong(1);
                            result.add(record);
                        }
                        return (Object) result;
                    } finally {
                        statement.close();
                    }
                }
                case 21: {
                    // Returns the schedule for one kmy_id, or null when there is none. With
                    // several matching rows only the first stepped is read.
                    SqlStatement statement = ((Database) p1).prepare("SELECT * FROM scheduled_advance WHERE kmy_id = ?");
                    try {
                        if (this.key == null) statement.bindNull(1); else statement.bindString(this.key, 1);
                        int col_id = StatementUtils.requireColumnIndex(statement, "id");
                        int col_kmy_id = StatementUtils.requireColumnIndex(statement, "kmy_id");
                        int col_from_due_ms = StatementUtils.requireColumnIndex(statement, "from_due_ms");
                        int col_next_due_ms = StatementUtils.requireColumnIndex(statement, "next_due_ms");
                        int col_last_payment_ms = StatementUtils.requireColumnIndex(statement, "last_payment_ms");
                        int col_updated_at = StatementUtils.requireColumnIndex(statement, "updated_at");
                        int col_security_depot = StatementUtils.requireColumnIndex(statement, "security_depot");
                        int col_security_kmy_id = StatementUtils.requireColumnIndex(statement, "security_kmy_id");
                        int col_new_shares = StatementUtils.requireColumnIndex(statement, "new_shares");
                        { ScheduledAdvance result = null;
                            if (statement.step()) { ScheduledAdvance record = new ScheduledAdvance();
                                record.id = statement.getLong(col_id);
                                { String v = statement.isNull(col_kmy_id) ? null : statement.getString(col_kmy_id);
                                    record.kmyId = v; }
                                // The three *_ms columns and updated_at are read as plain longs.
                                record.fromDueMs = statement.getLong(col_from_due_ms);
                                record.nextDueMs = statement.getLong(col_next_due_ms);
                                record.lastPaymentMs = statement.getLong(col_last_payment_ms);
                                record.updatedAt = statement.getLong(col_updated_at);
                                { String v = statement.isNull(col_security_depot) ? null : statement.getString(col_security_depot);
                                record.securityDepot = v; }
                                { String v = statement.isNull(col_security_kmy_id) ? null : statement.getString(col_security_kmy_id);
                                record.securityKmyId = v; }
                                { Double v = statement.isNull(col_new_shares) ? null : Double.valueOf(statement.getDouble(col_new_shares));
                                record.newShares = v; }
                                result = record; }
                            return result; }
                    } finally {
                        statement.close();
                    }
                }
                case 22: {
                    // Returns the earliest date among the depot's security transactions. MIN over
                    // no rows is NULL, which the isNull guard turns into a null return.
                    SqlStatement statement = ((Database) p1).prepare("SELECT MIN(date) FROM security_tx WHERE depot = ?");
                    try {
                        if (this.key == null) statement.bindNull(1); else statement.bindString(this.key, 1);
                        return (statement.step() && !statement.isNull(0)) ? Long.valueOf(statement.getLong(0)) : null;
                    } finally {
                        statement.close();
                    }
                }
                case 23: {
                    // Returns the depot's securities sorted by name, ignoring case. Columns map
                    // into BookingRecord: depot to title, kmy_id to category, name to tag, symbol
                    // to account, currency to currencyCode, isin to note, price to amount and
                    // price_date to timestamp.
                    SqlStatement statement = ((Database) p1).prepare("SELECT * FROM security WHERE depot = ? ORDER BY name COLLATE NOCASE ASC");
                    try {
                        if (this.key == null) statement.bindNull(1); else statement.bindString(this.key, 1);
                        int col_id = StatementUtils.requireColumnIndex(statement, "id");
                        int col_depot = StatementUtils.requireColumnIndex(statement, "depot");
                        int col_kmy_id = StatementUtils.requireColumnIndex(statement, "kmy_id");
                        int col_name = StatementUtils.requireColumnIndex(statement, "name");
                        int col_symbol = StatementUtils.requireColumnIndex(statement, "symbol");
                        int col_currency = StatementUtils.requireColumnIndex(statement, "currency");
                        int col_isin = StatementUtils.requireColumnIndex(statement, "isin");
                        int col_price = StatementUtils.requireColumnIndex(statement, "price");
                        int col_price_date = StatementUtils.requireColumnIndex(statement, "price_date");
                        ArrayList result = new ArrayList();
                        while (statement.step()) {
                            BookingRecord record = new BookingRecord();
                            record.id = statement.getLong(col_id);
                            { String v = statement.isNull(col_depot) ? null : statement.getString(col_depot);
                                record.title = v; }
                            { String v = statement.isNull(col_kmy_id) ? null : statement.getString(col_kmy_id);
                                record.category = v; }
                            { String v = statement.isNull(col_name) ? null : statement.getString(col_name);
                                record.tag = v; }
                            { String v = statement.isNull(col_symbol) ? null : statement.getString(col_symbol);
                                record.account = v; }
                            { String v = statement.isNull(col_currency) ? null : statement.getString(col_currency);
                                record.currencyCode = v; }
                            { String v = statement.isNull(col_isin) ? null : statement.getString(col_isin);
                                record.note = v; }
                            record.amount = statement.getDouble(col_price);
                            record.timestamp = statement.getLong(col_price_date);
                            result.add(record);
                        }
                        return (Object) result;
                    } finally {
                        statement.close();
                    }
                }
                case 24: {
                    // Removes the depot's value overrides; this statement refers to no other
                    // table.
                    SqlStatement statement = ((Database) p1).prepare("DELETE FROM security_tx_value_override WHERE depot = ?");
                    try {
                        if (this.key == null) statement.bindNull(1); else statement.bindString(this.key, 1);
                        statement.step();
                        return null;
                    } finally {
                        statement.close();
                    }
                }
                case 25: {
                    // Deletes all of the depot's security transactions, pending or not. Split rows
                    // keyed by tx_id are not removed by this statement.
                    SqlStatement statement = ((Database) p1).prepare("DELETE FROM security_tx WHERE depot = ?");
                    try {
                        if (this.key == null) statement.bindNull(1); else statement.bindString(this.key, 1);
                        statement.step();
                        return null;
                    } finally {
                        statement.close();
                    }
                }
                case 26: {
                    // Removes the splits of the depot's non-pending transactions only. It must run
                    // before branch 27, whose delete removes the parent rows this subquery needs.
                    SqlStatement statement = ((Database) p1).prepare("DELETE FROM security_tx_split WHERE tx_id IN (SELECT id FROM security_tx WHERE depot = ? AND pending = 0)");
                    try {
                        if (this.key == null) statement.bindNull(1); else statement.bindString(this.key, 1);
                        statement.step();
                        return null;
                    } finally {
                        statement.close();
                    }
                }
                case 27: {
                    // Deletes only rows with pending = 0, so every other pending value keeps its
                    // row.
                    SqlStatement statement = ((Database) p1).prepare("DELETE FROM security_tx WHERE depot = ? AND pending = 0");
                    try {
                        if (this.key == null) statement.bindNull(1); else statement.bindString(this.key, 1);
                        statement.step();
                        return null;
                    } finally {
                        statement.close();
                    }
                }
                case 28: {
                    // Removes the depot's securities; security_tx rows are left to branches 25 and
                    // 27.
                    SqlStatement statement = ((Database) p1).prepare("DELETE FROM security WHERE depot = ?");
                    try {
                        if (this.key == null) statement.bindNull(1); else statement.bindString(this.key, 1);
                        statement.step();
                        return null;
                    } finally {
                        statement.close();
                    }
                }
                // Every index outside 0 to 28 runs this branch. It finds the latest security_tx
                // with the key as its action that either names a money account or owns at least
                // one split. The newest date wins, and on equal dates the largest id.
                // money_account <> '' also skips NULL money accounts.
                default: {
                    SqlStatement statement = ((Database) p1).prepare("SELECT * FROM security_tx WHERE action = ? AND (money_account <> '' OR EXISTS (SELECT 1 FROM security_tx_split s WHERE s.tx_id = security_tx.id)) ORDER BY date DESC, id DESC LIMIT 1");
                    try {
                        if (this.key == null) statement.bindNull(1); else statement.bindString(this.key, 1);
                        int col_id = StatementUtils.requireColumnIndex(statement, "id");
                        int col_depot = StatementUtils.requireColumnIndex(statement, "depot");
                        int col_security_kmy_id = StatementUtils.requireColumnIndex(statement, "security_kmy_id");
                        int col_security_name = StatementUtils.requireColumnIndex(statement, "security_name");
                        int col_date = StatementUtils.requireColumnIndex(statement, "date");
                        int col_action = StatementUtils.requireColumnIndex(statement, "action");
                        int col_shares = StatementUtils.requireColumnIndex(statement, "shares");
                        int col_amount_cents = StatementUtils.requireColumnIndex(statement, "amount_cents");
                        int col_net_cents = StatementUtils.requireColumnIndex(statement, "net_cents");
                        int col_fee_cents = StatementUtils.requireColumnIndex(statement, "fee_cents");
                        int col_pending = StatementUtils.requireColumnIndex(statement, "pending");
                        int col_money_account = StatementUtils.requireColumnIndex(statement, "money_account");
                        int col_fee_category = StatementUtils.requireColumnIndex(statement, "fee_category");
                        int col_income_category = StatementUtils.requireColumnIndex(statement, "income_category");
                        int col_booking_id = StatementUtils.requireColumnIndex(statement, "booking_id");
                        int col_note = StatementUtils.requireColumnIndex(statement, "note");
                        { Transaction result = null;
                            if (statement.step()) { Transaction record = new Transaction();
                                // Columns are renamed again: depot to title, security_kmy_id to
                                // notes, security_name to category, action to type and shares (a
                                // double) to amount.
                                record.id = statement.getLong(col_id);
                                { String v = statement.isNull(col_depot) ? null : statement.getString(col_depot);
                                record.title = v; }
                                { String v = statement.isNull(col_security_kmy_id) ? null : statement.getString(col_security_kmy_id);
                                record.notes = v; }
                                { String v = statement.isNull(col_security_name) ? null : statement.getString(col_security_name);
                                record.category = v; }
                                record.date = statement.getLong(col_date);
                                { String v = statement.isNull(col_action) ? null : statement.getString(col_action);
                                record.type = v; }
                                record.amount = statement.getDouble(col_shares);
                                // amount_cents, net_cents and fee_cents go to balanceBefore,
                                // balanceAfter and units.
                                record.balanceBefore = statement.getLong(col_amount_cents);
                                record.balanceAfter = statement.getLong(col_net_cents);
                                record.units = statement.getLong(col_fee_cents);
                                { boolean pending_value = (int) statement.getLong(col_pending) != 0;
                                // pending goes to archived by != 0. money_account, fee_category,
                                // income_category and note go to currency, tag, payee and place.
                                record.archived = pending_value; }
                                { String v = statement.isNull(col_money_account) ? null : statement.getString(col_money_account);
                                record.currency = v; }
                                { String v = statement.isNull(col_fee_category) ? null : statement.getString(col_fee_category);
                                record.tag = v; }
                                { String v = statement.isNull(col_income_category) ? null : statement.getString(col_income_category);
                                record.payee = v; }
                                record.bookingId = statement.getLong(col_booking_id);
                                { String v = statement.isNull(col_note) ? null : statement.getString(col_note);
                                record.place = v; }
                                result = record; }
                            return result; }
                    } finally {
                        statement.close();
                    }
                }
            }
        } catch (Throwable thrown) {
            // Every failure, checked or unchecked, leaves as the original throwable. The throw
            // keyword lets the compiler see this path end, because rethrow never returns normally.
            throw rethrow(thrown);
        }
    }

    // Passes checked exceptions from the statement API through without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The declared RuntimeException return is never produced; it only lets callers write throw
        // rethrow(...).
        throw (T) thrown;
    }
}
