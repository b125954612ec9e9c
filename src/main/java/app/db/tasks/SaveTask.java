/*
 * Saves one BudgetEntity built from the constructor values, with 0 and "internal" as fixed fields,
 * through a DbTransaction on the helper's StatementTemplates database. It then signals completion
 * by posting onDone to the helper's options Handler.
 */
package app.db.tasks;

import android.os.Handler;

import de.obrevik.ausgaben.db.AppDatabase_Impl;

import app.task.DispatchTask;
import app.export.ExpenseHelper;
import app.util3.AppUtils;

public final class SaveTask implements Runnable {
    public final ExpenseHelper holder;
    public final int type;
    public final String name;
    public final boolean flag;
    public final long timestamp;
    public final DispatchTask onDone;

    public SaveTask(ExpenseHelper holder, int type, String name, boolean flag, long timestamp, DispatchTask onDone) {
        this.holder = holder;
        this.type = type;
        this.name = name;
        this.flag = flag;
        this.timestamp = timestamp;
        this.onDone = onDone;
    }

    @Override
    public final void run() {
        ExpenseHelper expenseHelper = holder;
        BudgetEntity entry = new BudgetEntity(
            this.type, 0, this.name, this.flag, this.timestamp, "internal"
        );
        StatementTemplates database = (StatementTemplates) expenseHelper.database;
        DbTransaction action = new DbTransaction(database, 6, entry);
        // The helper's database must be built by the AppDatabase_Impl constructor, because prefs
        // is cast here. onDone is posted only after runInDatabase returns; if that call throws,
        // onDone is never posted.
        AppUtils.runInDatabase((AppDatabase_Impl) database.prefs, false, true, action);
        ((Handler) expenseHelper.options).post(onDone);
    }
}
