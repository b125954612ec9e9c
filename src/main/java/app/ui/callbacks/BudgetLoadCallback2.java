/*
 * Second step of a chained budget load. It receives a map of category flags and copies it into the
 * activity's shared categoryFlags. It then queues a QueryTask2 for the same from–to range on the
 * summary service's executor, with a BudgetLoadCallback3 that carries account, category and mode
 * as the next step.
 */
package app.ui.callbacks;

import de.obrevik.ausgaben.ui.BudgetActivity;

import app.db.tasks.QueryTask2;
import app.db.tasks.TransactionRepository;
import app.db.tasks.ValueListener;
import app.export.ExpenseHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public final class BudgetLoadCallback2 implements ValueListener {
    public final BudgetActivity activity;
    public final long from;
    public final long to;
    public final long accountId;
    public final long categoryId;
    public final int mode;

    public BudgetLoadCallback2(BudgetActivity activity, long from, long to, long accountId, long categoryId, int mode) {
        this.activity = activity;
        this.from = from;
        this.to = to;
        this.accountId = accountId;
        this.categoryId = categoryId;
        this.mode = mode;
    }

    @Override
    public final void accept(Object result) {
        Map flags = (Map) result;
        BudgetActivity activity = this.activity;
        HashMap categoryFlags = activity.categoryFlags;
        // Clearing before putAll stops flags from an earlier load that are absent now from
        // lingering, because later callbacks such as the row builder read this same map.
        categoryFlags.clear();
        categoryFlags.putAll(flags);
        TransactionRepository repository = activity.repository;
        BudgetLoadCallback3 next = new BudgetLoadCallback3(activity, accountId, categoryId, mode);
        ExpenseHelper helper = repository.summaryService;
        // Query type 0 is passed through unchanged, and helper.listener is cast to
        // ExecutorService, so the query runs wherever that executor runs it, not inside this
        // callback.
        QueryTask2 task = new QueryTask2(helper, from, to, next, 0);
        ((ExecutorService) helper.listener).execute(task);
    }
}
