/*
 * Handles the buttons of the budget screen, picked by kind: 0 closes the screen, 1 and 2 start the
 * two actions for the shown year, and 3 and 4 step the month offset back or forward by one before
 * reloading.
 */
package app.ui.callbacks;

import android.view.View;

import app.biometric.util.TextViewHelper;
import app.db.tasks.TransactionRepository;
import app.export.ExpenseHelper;
import app.task.DispatchTask;
import de.obrevik.ausgaben.ui.BudgetActivity;

import java.util.concurrent.ExecutorService;

/**
 * Click listener of the budget screen: closing, the two year actions and the
 * month navigation.
 */
public final class BudgetClickListener implements View.OnClickListener {

    public final BudgetActivity activity;

    public final int kind;

    public BudgetClickListener(BudgetActivity budgetActivity, int i) {
        this.kind = i;
        this.activity = budgetActivity;
    }

    @Override
    public final void onClick(View view) {
        BudgetActivity budgetActivity = this.activity;
        switch (this.kind) {
            case 0:
                budgetActivity.finish();
                break;
            case 1:
                // The year is read when the button is clicked, so a later change of
                // budgetActivity.year does not affect a task already started.
                TransactionRepository transactionRepository = budgetActivity.repository;
                int i2 = budgetActivity.year;
                DispatchTask dispatchTask = new DispatchTask(11, budgetActivity);
                // The task runs on the executor stored in the summary service's listener field;
                // the DispatchTask with code 11 is the callback handed over for its result, the
                // same one the export in kind 2 gets.
                ExpenseHelper summaryService = transactionRepository.summaryService;
                ((ExecutorService) summaryService.listener).execute(new ExpenseHelperTask(summaryService, i2, dispatchTask, 8));
                break;
            case 2:
                // The export gets the activity's store, its repository and the shown year, plus
                // its own new DispatchTask with code 11.
                TextViewHelper.exportWithProgress(budgetActivity, budgetActivity.store, budgetActivity.repository, budgetActivity.year, new DispatchTask(11, budgetActivity));
                break;
            case 3:
                // Kind 3 goes one month back and any kind other than 0 to 3 goes one month
                // forward; loadData then loads the data for the new offset.
                budgetActivity.monthOffset--;
                budgetActivity.loadData();
                break;
            default:
                budgetActivity.monthOffset++;
                budgetActivity.loadData();
                break;
        }
    }
}
