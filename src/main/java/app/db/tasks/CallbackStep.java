package app.db.tasks;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

/**
 * Deletes or updates one row, found by the entity's id. kind picks table and action: 0 deletes a
 * booking; 1 notification_template, 2 place_entry, 3 scheduled_advance and 4 security_tx are
 * written back with the entity's values.
 */
public final class CallbackStep {
    public final int kind;

    public CallbackStep(int kind) {
        this.kind = kind;
    }

    /** Runs the update on the given connection and returns the number of changed rows. */
    public final int execute(Object database, Object entity) {
        SQLiteConnection connection = (SQLiteConnection) database;
        try (SQLiteStatement stmt = connection.prepare(sql())) {
            bind(stmt, entity);
            stmt.step();
            try (SQLiteStatement changes = connection.prepare("SELECT changes()")) {
                return changes.step() ? (int) changes.getLong(0) : 0;
            }
        }
    }

    private String sql() {
        switch (kind) {
            case 0:
                return "DELETE FROM `booking` WHERE `id` = ?";
            case 1:
                return "UPDATE `notification_template` SET `package_name` = ?,`discriminator` = ?,`account` = ?,`is_income` = ?,`amount_rule` = ?,`payee_rule` = ? WHERE `id` = ?";
            case 2:
                return "UPDATE `place_entry` SET `account` = ?,`place` = ?,`amount_cents` = ?,`created_at` = ?,`type` = ?,`note` = ? WHERE `id` = ?";
            case 3:
                return "UPDATE `scheduled_advance` SET `kmy_id` = ?,`from_due_ms` = ?,`next_due_ms` = ?,`last_payment_ms` = ?,`updated_at` = ?,`security_depot` = ?,`security_kmy_id` = ?,`new_shares` = ? WHERE `id` = ?";
            default:
                return "UPDATE `security_tx` SET `depot` = ?,`security_kmy_id` = ?,`security_name` = ?,`date` = ?,`action` = ?,`shares` = ?,`amount_cents` = ?,`net_cents` = ?,`fee_cents` = ?,`pending` = ?,`money_account` = ?,`fee_category` = ?,`income_category` = ?,`booking_id` = ?,`note` = ? WHERE `id` = ?";
        }
    }

    /** Binds the entity's values in column order and its id last; returns the id. */
    private long bind(SQLiteStatement s, Object entity) {
        int i = 1;
        switch (kind) {
            case 0: {
                ParseState b = (ParseState) entity;
                s.bindLong(i, b.id);
                return b.id;
            }
            case 1: {
                AccountEntry2 t = (AccountEntry2) entity;
                text(s, i++, t.packageName);
                text(s, i++, t.discriminator);
                text(s, i++, t.account);
                s.bindLong(i++, t.isIncome ? 1 : 0);
                text(s, i++, t.amountRule);
                text(s, i++, t.payeeRule);
                s.bindLong(i, t.id);
                return t.id;
            }
            case 2: {
                PlaceEntry p = (PlaceEntry) entity;
                text(s, i++, p.account);
                text(s, i++, p.place);
                s.bindLong(i++, p.amountCents);
                s.bindLong(i++, p.createdAt);
                text(s, i++, p.type);
                text(s, i++, p.note);
                s.bindLong(i, p.id);
                return p.id;
            }
            case 3: {
                ScheduledAdvance a = (ScheduledAdvance) entity;
                text(s, i++, a.kmyId);
                s.bindLong(i++, a.fromDueMs);
                s.bindLong(i++, a.nextDueMs);
                s.bindLong(i++, a.lastPaymentMs);
                s.bindLong(i++, a.updatedAt);
                text(s, i++, a.securityDepot);
                text(s, i++, a.securityKmyId);
                if (a.newShares == null) s.bindNull(i++); else s.bindDouble(i++, a.newShares);
                s.bindLong(i, a.id);
                return a.id;
            }
            default: {
                Transaction t = (Transaction) entity;
                text(s, i++, t.depot);
                text(s, i++, t.securityKmyId);
                text(s, i++, t.securityName);
                s.bindLong(i++, t.date);
                text(s, i++, t.action);
                s.bindDouble(i++, t.shares);
                s.bindLong(i++, t.amountCents);
                s.bindLong(i++, t.netCents);
                s.bindLong(i++, t.feeCents);
                s.bindLong(i++, t.pending ? 1 : 0);
                text(s, i++, t.moneyAccount);
                text(s, i++, t.feeCategory);
                text(s, i++, t.incomeCategory);
                s.bindLong(i++, t.bookingId);
                text(s, i++, t.note);
                s.bindLong(i, t.id);
                return t.id;
            }
        }
    }

    private static void text(SQLiteStatement s, int index, String value) {
        if (value == null) s.bindNull(index); else s.bindText(index, value);
    }

}
