package app.recurrence;

import android.os.Handler;

import java.util.concurrent.ExecutorService;

/**
 * Scheduled-booking service of the repository: its DAOs, the executor its database work runs on
 * and the main-thread handler results are posted to.
 */
public final class DialogHolder {
    public final Object table;
    public final Object pager;
    public final Object budgets;
    public final Object entries;
    public final ExecutorService executor;
    public final Handler handler;
    public final int kind;

    public DialogHolder(Object table, Object pager, Object budgets, Object entries, ExecutorService executor, Handler handler, int kind) {
        this.table = table;
        this.pager = pager;
        this.budgets = budgets;
        this.entries = entries;
        this.executor = executor;
        this.handler = handler;
        this.kind = kind;
    }
}
