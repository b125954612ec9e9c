/*
 * Receives a loaded list and queues the next step on the repository's executor. A
 * BudgetRowsCallback carries the list together with the container, period and both flags, and runs
 * as QueryPostTask code 4. Nothing is drawn here; binding into the container is left to that
 * callback.
 */
package app.ui.callbacks;

import android.widget.LinearLayout;

import app.db.tasks.QueryPostTask;
import app.db.tasks.TransactionRepository;
import app.db.tasks.ValueListener;

import de.obrevik.ausgaben.ui.BudgetActivity;

import java.util.List;

public final class CategoryListCallback implements ValueListener {
    public final BudgetActivity activity;
    public final LinearLayout container;
    public final String period;
    public final boolean includeFuture;
    public final boolean partialMatch;

    public CategoryListCallback(BudgetActivity activity, LinearLayout container, String period, boolean includeFuture, boolean partialMatch) {
        this.activity = activity;
        this.container = container;
        this.period = period;
        this.includeFuture = includeFuture;
        this.partialMatch = partialMatch;
    }

    @Override
    public final void accept(Object event) {
        List list = (List) event;
        BudgetActivity activity = this.activity;
        TransactionRepository repository = activity.repository;
        // The list from this step is passed on unchanged, together with the filters captured at
        // construction.
        BudgetRowsCallback binder = new BudgetRowsCallback(activity, this.container, list, this.period, this.includeFuture, this.partialMatch);
        QueryPostTask task = new QueryPostTask(repository, binder, 4);
        repository.executor.execute(task);
    }
}
