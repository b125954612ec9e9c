/*
 * Runs one of three UI actions by kind. Kinds 0 and 1 show long toasts for an unreadable statement
 * and for a statement without text. Any other kind sets the visibility of the NET column's view
 * from the FEE column's total.
 */
package app.ui.callbacks;

import android.widget.Toast;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.StatementRulesActivity;

import java.util.EnumMap;

public final class StatementRulesTask implements Runnable {

    public final int kind;
    public final StatementRulesActivity activity;

    public StatementRulesTask(StatementRulesActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean shown;
        switch (this.kind) {
            case 0:
                StatementRulesActivity statementRulesActivity = this.activity;
                Toast.makeText(statementRulesActivity, R.string.statement_unreadable, 1).show();
                break;
            case 1:
                StatementRulesActivity statementRulesActivity2 = this.activity;
                Toast.makeText(statementRulesActivity2, R.string.statement_no_text, 1).show();
                break;
            default:
                StatementRulesActivity statementRulesActivity3 = this.activity;
                EnumMap adapterByType = statementRulesActivity3.adaptersByType;
                FrameController feeAdapter = (FrameController) adapterByType.get(app.rules.ColumnType.FEE);
                FrameController ruleListAdapter2 = (FrameController) adapterByType.get(app.rules.ColumnType.NET);
                // Nothing changes unless both the FEE and NET adapters exist. The NET view shows
                // only for a positive fee total: a total of 0 hides it and 250 shows it.
                if (feeAdapter != null && ruleListAdapter2 != null) {
                    if (feeAdapter.totalAmount() <= 0L) {
                        shown = false;
                    } else {
                        shown = true;
                    }
                    StatementRulesActivity.updateVisibility(ruleListAdapter2.view, shown);
                }
                break;
        }
    }
}
