/*
 * Handles both toggle groups of the budget screen, picked by kind: kind 0 switches between the
 * monthly span and the other span and reloads the data from the current month, and any other kind
 * switches the detail view and only redraws. Both act only on the checked event of a button, never
 * on the unchecked one.
 */
package app.ui.callbacks;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.BudgetActivity;
import toggle.ToggleCheckedListener;

/**
 * Listener for the toggle groups of the budget screen: the time span toggle
 * and the detail view toggle.
 */
public final class BudgetCheckListener implements ToggleCheckedListener {

    public final BudgetActivity activity;

    public final int kind;

    public BudgetCheckListener(BudgetActivity budgetActivity, int i) {
        this.kind = i;
        this.activity = budgetActivity;
    }

    @Override
    public final void onToggleChecked(int i, boolean z3) {
        BudgetActivity budgetActivity = this.activity;
        switch (this.kind) {
            case 0:
                // A switch between buttons reports one button as unchecked and the other as
                // checked, so acting only on z3 true keeps one switch from loading the data twice.
                if (z3) {
                    budgetActivity.monthly = i == R.id.toggleSpanMonth;
                    // The offset counts from the current period, so it is reset because an offset
                    // taken in one span would point elsewhere in the other.
                    budgetActivity.monthOffset = 0;
                    budgetActivity.loadData();
                    break;
                }
                break;
            default:
                if (z3) {
                    budgetActivity.showDetails = i == R.id.toggleDetailView;
                    budgetActivity.refreshView();
                    break;
                }
                break;
        }
    }
}
