/*
 * Turns a list of Marker rows into per-name amount arrays in the activity's monthlyAmounts map,
 * then chains the next load step. Daily mode uses 31 slots and monthly mode 12, and marker.count
 * is the 1-based slot. A BudgetLoadCallback2 carrying the same range, account, category and mode
 * is queued as task 11 on the summary service's executor, and only after the map has been rebuilt.
 */
package app.ui.callbacks;

import app.db.tasks.Marker;
import app.db.tasks.TaskRunnable;
import app.db.tasks.TransactionRepository;
import app.db.tasks.ValueListener;
import app.export.ExpenseHelper;

import de.obrevik.ausgaben.ui.BudgetActivity;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

public final class BudgetLoadCallback implements ValueListener {
    public final BudgetActivity activity;
    public final boolean daily;
    public final long from;
    public final long to;
    public final long accountId;
    public final long categoryId;
    public final int mode;

    public BudgetLoadCallback(BudgetActivity activity, boolean daily, long from, long to, long accountId, long categoryId, int mode) {
        this.activity = activity;
        this.daily = daily;
        this.from = from;
        this.to = to;
        this.accountId = accountId;
        this.categoryId = categoryId;
        this.mode = mode;
    }

    @Override
    public final void accept(Object value) {
        List list = (List) value;
        BudgetActivity activity = this.activity;
        HashMap map = activity.monthlyAmounts;
        // The map is cleared first so a repeated load replaces totals instead of adding to them.
        map.clear();
        int slots;
        if (this.daily) {
            slots = 31;
        } else {
            slots = 12;
        }

        for (Marker marker : (List<Marker>) list) {
            String name = marker.name;
            if (name != null && !name.isEmpty()) {
                int index = marker.count;
                // Slots outside 1..slots are dropped. In monthly mode, for example, count 0 and
                // count 13 are both ignored.
                if (index >= 1 && index <= slots) {
                    long[] amounts = (long[]) map.get(marker.name);
                    if (amounts == null) {
                        amounts = new long[slots];
                        map.put(marker.name, amounts);
                    }

                    // Markers with the same name and slot are summed. Example: two "Food" markers
                    // with count 3 and values 500 and 250 leave amounts[2] at 750. The array is
                    // created lazily on a name's first valid marker.
                    amounts[marker.count - 1] += marker.timestamp;
                }
            }
        }

        TransactionRepository repository = activity.repository;
        BudgetLoadCallback2 next = new BudgetLoadCallback2(activity, this.from, this.to, this.accountId, this.categoryId, this.mode);
        ExpenseHelper queue = repository.summaryService;
        TaskRunnable task = new TaskRunnable(queue, 11, next);
        ((ExecutorService) queue.listener).execute(task);
    }
}
