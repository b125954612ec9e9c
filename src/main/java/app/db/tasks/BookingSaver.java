/*
 * Copies the values captured at construction into a fresh SecurityTxValueOverrideEntity, hands it
 * to a DbTransaction on the CorrectionDao held in the helper's database field, and runs that
 * through the DAO's database. It then posts onComplete to the Handler held in the helper's options
 * field, so each run issues one write and one callback.
 */
package app.db.tasks;

import android.os.Handler;

import app.export.ExpenseHelper;
import app.task.DispatchTask;
import app.util3.AppUtils;

/**
 * Background action that writes one correction entry through the correction DAO and then
 * posts a completion callback to the helper's handler.
 */
public final class BookingSaver implements Runnable {

    public final ExpenseHelper context;
    public final String title;
    public final String category;
    public final long timestamp;
    public final String note;
    public final double amount;
    public final long dateMillis;
    public final DispatchTask onComplete;

    public BookingSaver(ExpenseHelper context, String title, String category, long timestamp,
                        String note, double amount, long dateMillis, DispatchTask onComplete) {
        this.context = context;
        this.title = title;
        this.category = category;
        this.timestamp = timestamp;
        this.note = note;
        this.amount = amount;
        this.dateMillis = dateMillis;
        this.onComplete = onComplete;
    }

    @Override
    public void run() {
        ExpenseHelper context = this.context;
        // The entity's fields take the constructor values as they are, with no checks, so null
        // strings pass straight through to the entity.
        SecurityTxValueOverrideEntity entry = new SecurityTxValueOverrideEntity();
        entry.depot = title;
        entry.securityKmyId = category;
        entry.date = timestamp;
        entry.action = note;
        entry.shares = amount;
        entry.amountCents = dateMillis;
        CorrectionDao dao = (CorrectionDao) context.database;
        DbTransaction action = new DbTransaction(dao, 16, entry);
        // The callback is posted only after runInDatabase returns; if that call throws, onComplete
        // is never posted.
        AppUtils.runInDatabase(dao.database, false, true, action);
        ((Handler) context.options).post(onComplete);
    }
}
