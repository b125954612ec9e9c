/*
 * Runnable whose mode picks one of three jobs, with target, payload, value and callback cast
 * differently per mode. Mode 0 looks up existing receipt files for an AttachmentPicker and posts a
 * ListUpdateRunnable to the UI thread. Mode 1 asks a StatementBatchActivity to save the list from
 * the next index. Any other mode, which the four-argument constructor selects, replaces one year's
 * budget entries in the database and then posts the callback to the helper's handler.
 */
package app.ui.callbacks;

import android.os.Handler;

import de.obrevik.ausgaben.db.AppDatabase_Impl;
import de.obrevik.ausgaben.ui.StatementBatchActivity;

import app.db.tasks.BudgetEntity;
import app.db.tasks.DbTransaction;
import app.db.tasks.ListUpdateRunnable;
import app.db.tasks.QueryTask;
import app.db.tasks.StatementTemplates;
import app.db.util.DbCalls;
import app.export.ExpenseHelper;
import app.export.UiTaskRunnable;
import app.receipt.ReceiptFiles;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class DeferredTask implements Runnable {
    public final int mode;
    public final Object target;
    public final int value;
    public final Object payload;
    public final Object callback;

    public DeferredTask(Object target, Object payload, int value, Object callback, int mode) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
        this.value = value;
        this.callback = callback;
    }

    /**
     * Convenience constructor for the budget import that fixes mode 2, so value is the year,
     * payload the entity list and callback the runnable posted when the writes are issued.
     */
    public DeferredTask(ExpenseHelper target, int value, ArrayList payload, UiTaskRunnable callback) {
        this(target, payload, value, callback, 2);
    }

    @Override
    public final void run() {
        Object callback = this.callback;
        Object payload = this.payload;
        int value = this.value;
        Object target = this.target;
        switch (mode) {
            case 0:
                String intendedHint = (String) payload;
                AttachmentPicker exporter = (AttachmentPicker) target;
                // In this mode callback is a String handed to findExistingFiles, not a runnable;
                // the file search runs on the calling thread and only the list update moves to the
                // UI thread.
                ArrayList entries = ReceiptFiles.findExistingFiles(exporter.activity, intendedHint, value, (String) callback);
                ListUpdateRunnable onMain = new ListUpdateRunnable(exporter, 1, entries);
                AppUtils.runOnUiThread(exporter.activity, onMain);
                return;
            case 1:
                StatementBatchFailRunnable result = (StatementBatchFailRunnable) callback;
                ((StatementBatchActivity) target).saveFrom((List) payload, value + 1, result);
                return;
            default:
                ExpenseHelper helper = (ExpenseHelper) target;
                StatementTemplates templates = (StatementTemplates) helper.database;
                QueryTask reset = new QueryTask(value, 2);
                AppDatabase_Impl database = (AppDatabase_Impl) templates.prefs;
                // The budget of year value is deleted before the inserts. The entities are changed
                // in place, stamped with that year and source "kmy", and written one call each.
                DbCalls.perform(database, false, true, reset);
                for (BudgetEntity entity : (ArrayList<BudgetEntity>) payload) {
                    entity.year = value;
                    entity.source = "kmy";
                    DbCalls.perform(database, false, true, new DbTransaction(templates, 6, entity));
                }
                UiTaskRunnable done = (UiTaskRunnable) callback;
                ((Handler) helper.options).post(done);
                return;
        }
    }
}
