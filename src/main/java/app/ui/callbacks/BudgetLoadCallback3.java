package app.ui.callbacks;

import app.db.tasks.BudgetEntity;
import app.db.tasks.CategorySum;
import app.db.tasks.ValueListener;
import de.obrevik.ausgaben.ui.BudgetActivity;

import java.util.List;

/**
 * Last load step of the budget screen: categories booked in the range but without a stored type
 * take the type of their totals, then the screen is drawn again.
 */
public final class BudgetLoadCallback3 implements ValueListener {
    public final BudgetActivity activity;
    public final long accountId;
    public final long categoryId;
    public final int mode;

    public BudgetLoadCallback3(BudgetActivity activity, long accountId, long categoryId, int mode) {
        this.activity = activity;
        this.accountId = accountId;
        this.categoryId = categoryId;
        this.mode = mode;
    }

    @Override
    public void accept(Object value) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        for (CategorySum sum : (List<CategorySum>) value) {
            if (sum.name != null && !sum.name.isEmpty()) activity.categoryFlags.putIfAbsent(sum.name, sum.flag != null ? sum.flag : sum.amount > 0);
        }
        for (BudgetEntity e : activity.monthlyEntries) activity.categoryFlags.putIfAbsent(e.category, e.isIncome);
        activity.refreshView();
    }
}
