package app.db.tasks;

import app.export.ExpenseHelper;
import app.util3.AppUtils;

import de.obrevik.ausgaben.db.AppDatabase_Impl;

/**
 * Hands a result to its listener when run (posted to a Handler, so accept runs on that thread).
 * Two kinds do work instead: 19 stores a booking through its repository, and the id form deletes a
 * security transaction with its splits and its booking.
 */
public final class PostedResult implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;
    public final long id;

    public PostedResult(Object target, int kind, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
        this.id = 0L;
    }

    /** target is an ExpenseHelper whose database is the CorrectionDao. */
    public PostedResult(int kind, long id, Object target) {
        this.kind = -kind;
        this.target = target;
        this.value = null;
        this.id = id;
    }

    @Override
    public final void run() {
        if (kind < 0) {
            CorrectionDao dao = (CorrectionDao) ((ExpenseHelper) target).database;
            Long booking = (Long) androidx.room.util.DBUtil.performBlocking(dao.database, true, false, conn -> {
                // An imported transaction (booking_id 0) has the booking that TransactionRepository.findDailyEntry
                // ties to it: a transfer of its money account to the security, on its day, of its net amount.
                try (androidx.sqlite.SQLiteStatement stmt = conn.prepare("SELECT COALESCE(NULLIF(t.booking_id, 0), (SELECT b.id"
                        + " FROM booking b WHERE b.is_transfer = 1 AND b.account = t.money_account"
                        + " AND lower(trim(b.transfer_account)) = lower(trim(t.security_name)) AND b.amount_cents = abs(t.net_cents)"
                        + " AND date(b.created_at / 1000, 'unixepoch', 'localtime') = date(t.date / 1000, 'unixepoch', 'localtime')"
                        + " AND NOT EXISTS (SELECT 1 FROM security_tx o WHERE o.booking_id = b.id) ORDER BY b.id LIMIT 1), 0)"
                        + " FROM security_tx t WHERE t.id = ?")) {
                    stmt.bindLong(1, id);
                    return stmt.step() ? stmt.getLong(0) : 0L;
                }
            });
            AppUtils.runInDatabase(dao.database, false, true, new QueryLoader(21, id));
            AppUtils.runInDatabase(dao.database, false, true, new QueryLoader(22, id));
            // The transaction's booking of the money account goes with it.
            if (booking > 0L) {
                WebDavStore bookings = ((de.obrevik.ausgaben.db.AppDatabase) ((ExpenseHelper) target).store).getWebDavStore();
                bookings.removeSplit(booking);
                bookings.removeBooking(booking);
            }
            return;
        }
        if (kind == 19) {
            ((TransactionRepository) target).transactionDao.updateBooking((ParseState) value);
            return;
        }
        ((ValueListener) target).accept(value);
    }
}
