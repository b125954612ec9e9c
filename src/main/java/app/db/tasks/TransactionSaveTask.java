package app.db.tasks;

import android.os.Handler;

import androidx.room.util.DBUtil;

import app.export.ExpenseHelper;

import de.obrevik.ausgaben.db.AppDatabase;

/**
 * Stores a security transaction from its edit screen in one database transaction, then posts
 * done on the main thread. Mode 0 rewrites the stored row, its splits and its booking; otherwise the booking
 * of the money account (entry) is inserted first and the new row points at it.
 */
public final class TransactionSaveTask implements Runnable {
    public final ExpenseHelper helper;
    public final Transaction transaction;
    public final ParseState entry;
    public final Runnable done;
    public final int mode;

    public TransactionSaveTask(ExpenseHelper helper, Transaction transaction, ParseState entry, Runnable done, int mode) {
        this.helper = helper;
        this.transaction = transaction;
        this.entry = entry;
        this.done = done;
        this.mode = mode;
    }

    @Override
    public final void run() {
        AppDatabase db = (AppDatabase) helper.store;
        CorrectionDao dao = (CorrectionDao) helper.database;
        Transaction tx = transaction;
        db.runInTransaction(() -> {
            if (mode == 0) {
                DBUtil.performBlocking(dao.database, false, true, c -> dao.callbackStep.execute(c, tx));
                DBUtil.performBlocking(dao.database, false, true, new QueryLoader(21, tx.id));
                // The money account's booking follows the edited transaction.
                if (tx.bookingId > 0L) {
                    entry.offset = tx.bookingId;
                    db.getWebDavStore().updateBooking(entry);
                }
            } else {
                long bookingId = db.getWebDavStore().insertBooking(entry);
                tx.bookingId = bookingId;
                helper.saveLinkedEntries(bookingId, entry);
                tx.id = (Long) DBUtil.performBlocking(dao.database, false, true, c -> dao.insertBinder.insertAndGetId(c, tx));
            }
            helper.saveTransactionItems(tx, tx.id);
        });
        ((Handler) helper.options).post(done);
    }
}
