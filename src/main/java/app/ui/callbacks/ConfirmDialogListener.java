/*
 * Button handler shared by two confirmation dialogs: kind selects which activity target is and
 * what is done with value, and the pressed button index is not used.
 */
package app.ui.callbacks;

import android.content.DialogInterface;

import app.db.tasks.TransactionRepository;
import app.export.ExpenseHelper;
import de.obrevik.ausgaben.ui.ProfileSettingsActivity;
import de.obrevik.ausgaben.ui.StatementRulesActivity;

import java.util.concurrent.ExecutorService;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final ScaledFontActivity target;
    public final int value;

    public ConfirmDialogListener(ScaledFontActivity target, int value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Kind 0 runs ExpenseHelperTask of kind 8 with value on the summary service's listener,
        // cast to an executor, with ProfileSettingsTask kind 2 as its callback. Any other kind
        // expects a StatementRulesActivity and confirms rule value there.
        switch (kind) {
            case 0:
                ProfileSettingsActivity ps = (ProfileSettingsActivity) target;
                TransactionRepository repository = ps.dataManager;
                ProfileSettingsTask callback = new ProfileSettingsTask(ps, 2);
                ExpenseHelper expenseHelper = repository.summaryService;
                ((ExecutorService) expenseHelper.listener).execute(
                        new ExpenseHelperTask(expenseHelper, value, callback, 8));
                return;
            default:
                StatementRulesActivity sr = (StatementRulesActivity) target;
                sr.confirmRule(value);
                return;
        }
    }
}
