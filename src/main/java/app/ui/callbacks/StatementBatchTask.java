/*
 * Submits a batch of statement rows to the import service's executor and returns at once. The
 * lists and categoryId given at construction are split between two objects. names, dates,
 * categoryId and ids go to a UiTask. ids and accounts go to a DispatchRunnable, which also gets
 * that UiTask and a StatementBatchFailRunnable.
 */
package app.ui.callbacks;

import de.obrevik.ausgaben.ui.StatementBatchActivity;

import app.db.tasks.TransactionRepository;
import app.export.ExpenseHelper;
import app.smb2.UiTask;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

/**
 * Hands the collected statement rows to the repository's executor, with a UI task and a
 * failure callback.
 */
public final class StatementBatchTask implements Runnable {

    public final StatementBatchActivity activity;
    public final ArrayList ids;
    public final ArrayList accounts;
    public final ArrayList names;
    public final ArrayList dates;
    public final int categoryId;

    public StatementBatchTask(
            StatementBatchActivity activity,
            ArrayList ids,
            ArrayList accounts,
            ArrayList names,
            ArrayList dates,
            int categoryId) {
        this.activity = activity;
        this.ids = ids;
        this.accounts = accounts;
        this.names = names;
        this.dates = dates;
        this.categoryId = categoryId;
    }

    @Override
    public final void run() {
        StatementBatchActivity act = this.activity;
        TransactionRepository repository = act.repository;
        UiTask uiTask = new UiTask(act, this.names, this.dates, this.categoryId, this.ids);
        StatementBatchFailRunnable failRunnable = new StatementBatchFailRunnable(act, 0);
        ExpenseHelper helper = repository.importService;
        // ids is handed to both this task and the UiTask, so both hold the same list instance.
        DispatchRunnable task = new DispatchRunnable(helper, this.ids, this.accounts,
                failRunnable, uiTask, 11);
        ((ExecutorService) helper.listener).execute(task);
    }
}
