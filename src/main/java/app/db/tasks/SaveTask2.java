/*
 * Runs an OverrideDeleter built from the payee, memo, timestamp, category and amount in the
 * database, and only after that call returns posts the callback to the owner's handler, so the
 * callback runs on that handler's thread.
 */
package app.db.tasks;

import android.os.Handler;

import app.export.ExpenseHelper;
import app.task.DispatchTask;
import app.util3.AppUtils;

/** Runs the override statement in the database, then posts the callback on the owner's handler. */
public final class SaveTask2 implements Runnable {

    public final ExpenseHelper owner;
    public final String payee;
    public final String memo;
    public final long timestampMs;
    public final String category;
    public final double amount;
    public final DispatchTask callback;

    public SaveTask2(final ExpenseHelper owner, final String payee, final String memo, final long timestampMs,
                     final String category, final double amount, final DispatchTask callback) {
        this.owner = owner;
        this.payee = payee;
        this.memo = memo;
        this.timestampMs = timestampMs;
        this.category = category;
        this.amount = amount;
        this.callback = callback;
    }

    @Override
    public void run() {
        // owner.database must hold a CorrectionDao, and its database field is where the deleter
        // runs.
        final CorrectionDao store = ((CorrectionDao) owner.database);
        AppUtils.runInDatabase(store.database, false, true, new OverrideDeleter(payee, memo, timestampMs, category, amount));
        ((Handler) owner.options).post(callback);
    }
}
