package app.ui.callbacks;

import de.obrevik.ausgaben.ui.BudgetActivity;

/**
 * A budget load of the budget screen: the screen and the budget year whose rows are loaded. The
 * loaded rows reach it through the budget load task of app.export.BackgroundTask.
 */
public final class LoadCallback {
    public final BudgetActivity activity;
    public final int budgetId;

    public LoadCallback(BudgetActivity activity, int budgetId) {
        this.activity = activity;
        this.budgetId = budgetId;
    }
}
