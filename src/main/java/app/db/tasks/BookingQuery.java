/*
 * Runs one of three database tasks chosen by kind, using fromMs and toMs either as a half-open
 * time window or, for kind 0, as two ids. Kind 0 deletes one account-group membership and returns
 * null. Kind 1 returns one CategorySum per category and type with a signed total in cents. Every
 * other kind returns the non-transfer bookings of the window as ParseState objects, newest first.
 * Each branch prepares its statement in try-with-resources, so the statement is closed whether the
 * branch returns or throws.
 */
package app.db.tasks;

import app.db.base.DatabaseTask;
import app.sqlite.Database;
import app.sqlite.SqlStatement;
import app.ui.util.StatementUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Depending on kind: deletes an account-group member, sums signed amounts per category in a time
 * range, or lists the non-transfer bookings of a time range.
 */
public final class BookingQuery implements DatabaseTask {

    public final int kind;
    /**
     * Inclusive lower bound of created_at for kinds other than 0; for kind 0 it is the group id.
     */
    public final long fromMs;
    /**
     * Exclusive upper bound of created_at; for kind 0 it is the account id.
     */
    public final long toMs;

    public BookingQuery(final long from, final long to, final int kind) {
        this.kind = kind;
        fromMs = from;
        toMs = to;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object execute(final Object db) {
        // The default branch is written first but still only handles kinds other than 0 and 1,
        // because Java matches case labels regardless of their position.
        switch (kind) {
            default:
                // Bookings are kept when from <= created_at < to, so adjacent windows never share
                // a booking; ties on created_at put the higher id first.
                try (SqlStatement stmt = ((Database) db).prepare(
                        "SELECT * FROM booking WHERE created_at >= ? AND created_at < ? AND is_transfer = 0 "
                                + "ORDER BY created_at DESC, id DESC")) {
                    stmt.bindLong(1, fromMs);
                    stmt.bindLong(2, toMs);
                    // Column indices are resolved by name once, before stepping, so reading the
                    // SELECT * result does not depend on the table's column order.
                    final int cId = StatementUtils.requireColumnIndex(stmt, "id");
                    final int cAmount = StatementUtils.requireColumnIndex(stmt, "amount_cents");
                    final int cIsIncome = StatementUtils.requireColumnIndex(stmt, "is_income");
                    final int cPayee = StatementUtils.requireColumnIndex(stmt, "payee");
                    final int cAccount = StatementUtils.requireColumnIndex(stmt, "account");
                    final int cCategory = StatementUtils.requireColumnIndex(stmt, "category");
                    final int cCatIsIncome = StatementUtils.requireColumnIndex(stmt, "category_is_income");
                    final int cNote = StatementUtils.requireColumnIndex(stmt, "note");
                    final int cTags = StatementUtils.requireColumnIndex(stmt, "tags");
                    final int cPlace = StatementUtils.requireColumnIndex(stmt, "place");
                    final int cPlaceManaged = StatementUtils.requireColumnIndex(stmt, "place_managed");
                    final int cCreatedAt = StatementUtils.requireColumnIndex(stmt, "created_at");
                    final int cExported = StatementUtils.requireColumnIndex(stmt, "exported");
                    final int cEdited = StatementUtils.requireColumnIndex(stmt, "edited");
                    final int cOrigAccount = StatementUtils.requireColumnIndex(stmt, "orig_account");
                    final int cOrigSigned = StatementUtils.requireColumnIndex(stmt, "orig_signed_cents");
                    final int cOrigCreatedAt = StatementUtils.requireColumnIndex(stmt, "orig_created_at");
                    final int cOrigPayee = StatementUtils.requireColumnIndex(stmt, "orig_payee");
                    final int cReconciled = StatementUtils.requireColumnIndex(stmt, "reconciled");
                    final int cKmyTxId = StatementUtils.requireColumnIndex(stmt, "kmy_tx_id");
                    final int cIsTransfer = StatementUtils.requireColumnIndex(stmt, "is_transfer");
                    final int cTransferAccount = StatementUtils.requireColumnIndex(stmt, "transfer_account");
                    final int cTransferGroup = StatementUtils.requireColumnIndex(stmt, "transfer_group");
                    final int cSpokenText = StatementUtils.requireColumnIndex(stmt, "spoken_text");
                    // The ParseState field names do not follow the columns, so the assignments
                    // below are the only record of which column lands in which field.
                    final List<ParseState> out = new ArrayList<>();
                    while (stmt.step()) {
                        final ParseState b = new ParseState();
                        b.offset = stmt.getLong(cId);
                        b.length = stmt.getLong(cAmount);
                        // Integer flag columns become booleans by testing for non-zero, so any
                        // non-zero stored value reads as true.
                        b.isCompressed = (int) stmt.getLong(cIsIncome) != 0;
                        b.name = stmt.isNull(cPayee) ? null : stmt.getText(cPayee);
                        b.label = stmt.isNull(cAccount) ? null : stmt.getText(cAccount);
                        b.title = stmt.isNull(cCategory) ? null : stmt.getText(cCategory);
                        // A NULL category_is_income stays null in the Boolean; 0 gives false and
                        // any other value gives true.
                        final Integer ci = stmt.isNull(cCatIsIncome) ? null : (int) stmt.getLong(cCatIsIncome);
                        b.optional = ci == null ? null : ci != 0;
                        b.summary = stmt.isNull(cNote) ? null : stmt.getText(cNote);
                        b.detail = stmt.isNull(cTags) ? null : stmt.getText(cTags);
                        b.keyText = stmt.isNull(cPlace) ? null : stmt.getText(cPlace);
                        b.dirty = (int) stmt.getLong(cPlaceManaged) != 0;
                        b.position = stmt.getLong(cCreatedAt);
                        b.closed = (int) stmt.getLong(cExported) != 0;
                        b.ready = (int) stmt.getLong(cEdited) != 0;
                        b.notes = stmt.isNull(cOrigAccount) ? null : stmt.getText(cOrigAccount);
                        b.startPos = stmt.getLong(cOrigSigned);
                        b.endPos = stmt.getLong(cOrigCreatedAt);
                        b.tag = stmt.isNull(cOrigPayee) ? null : stmt.getText(cOrigPayee);
                        b.active = (int) stmt.getLong(cReconciled) != 0;
                        b.message = stmt.isNull(cKmyTxId) ? null : stmt.getText(cKmyTxId);
                        // The WHERE clause keeps only rows with is_transfer = 0, so visible comes
                        // out false for every returned row.
                        b.visible = (int) stmt.getLong(cIsTransfer) != 0;
                        b.comment = stmt.isNull(cTransferAccount) ? null : stmt.getText(cTransferAccount);
                        b.description = stmt.isNull(cTransferGroup) ? null : stmt.getText(cTransferGroup);
                        b.caption = stmt.isNull(cSpokenText) ? null : stmt.getText(cSpokenText);
                        out.add(b);
                    }
                    return out;
                }
            case 1:
                // Signed totals per category and type from unsplit bookings, booking splits and
                // analysis extras: expenses count negative, income positive.
                try (SqlStatement stmt = ((Database) db).prepare(
                        "SELECT cat AS category, typ AS cat_type, SUM(signed) AS total FROM ("
                                + " SELECT category AS cat, category_is_income AS typ, "
                                + "        (CASE WHEN is_income THEN amount_cents ELSE -amount_cents END) AS signed "
                                + "   FROM booking b "
                                + "   WHERE category != '' AND is_transfer = 0 "
                                + "     AND created_at >= ? AND created_at < ? "
                                + "     AND NOT EXISTS (SELECT 1 FROM booking_split s WHERE s.booking_id = b.id) "
                                + " UNION ALL "
                                + " SELECT bs.category AS cat, bs.category_is_income AS typ, "
                                + "        (CASE WHEN b.is_income THEN bs.amount_cents ELSE -bs.amount_cents END) AS signed "
                                + "   FROM booking_split bs JOIN booking b ON bs.booking_id = b.id "
                                + "   WHERE bs.category != '' AND b.is_transfer = 0 "
                                + "     AND b.created_at >= ? AND b.created_at < ? "
                                + " UNION ALL "
                                + " SELECT category AS cat, is_income AS typ, "
                                + "        (CASE WHEN is_income THEN amount_cents ELSE -amount_cents END) AS signed "
                                + "   FROM analysis_extra "
                                + "   WHERE category != '' AND created_at >= ? AND created_at < ?"
                                + ") GROUP BY cat, typ")) {
                    // A booking with split rows is left out of the first sub-select and counted
                    // through its splits in the second, so it is not summed twice; a split takes
                    // its sign from the parent booking's is_income. Each of the three sub-selects
                    // has its own window placeholders, so the same pair is bound three times in
                    // order.
                    stmt.bindLong(1, fromMs);
                    stmt.bindLong(2, toMs);
                    stmt.bindLong(3, fromMs);
                    stmt.bindLong(4, toMs);
                    stmt.bindLong(5, fromMs);
                    stmt.bindLong(6, toMs);
                    // Example: an unsplit expense of 1250 cents in Food with type 0 and an income
                    // of 300 cents whose one split is Food with type 1 give two rows, Food/0 with
                    // -1250 and Food/1 with +300, because type is part of the grouping.
                    final List<CategorySum> out = new ArrayList<>();
                    while (stmt.step()) {
                        final CategorySum ct = new CategorySum();
                        ct.name = stmt.isNull(0) ? null : stmt.getText(0);
                        // A NULL type stays a null flag; otherwise a non-zero value reads as true.
                        final Integer v = stmt.isNull(1) ? null : (int) stmt.getLong(1);
                        ct.flag = v == null ? null : v != 0;
                        ct.amount = stmt.getLong(2);
                        out.add(ct);
                    }
                    return out;
                }
            case 0:
                // Removes the rows that match both ids; a missing match is not an error, and the
                // task returns null either way.
                try (SqlStatement stmt = ((Database) db).prepare(
                        "DELETE FROM account_group_member WHERE group_id = ? AND account_id = ?")) {
                    stmt.bindLong(1, fromMs);
                    stmt.bindLong(2, toMs);
                    stmt.step();
                    return null;
                }
        }
    }
}
