/*
 * Runs one deferred action on an alias edit screen, chosen by the integer given at construction.
 * Three of the codes refresh a suggestion list from the trimmed text of a paired input, one
 * reloads the matching bands, and code 2 shows a deleted message and closes the screen.
 */
package app.ui.callbacks;

import android.widget.Toast;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.AliasEditActivity;

public final class AliasEditActionTask implements Runnable {
    public final int action;
    public final AliasEditActivity activity;

    public AliasEditActionTask(AliasEditActivity activity, int kind) {
        this.action = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        AliasEditActivity activity = this.activity;
        // Any code other than 0 to 3, such as 4, takes the default branch, which refreshes the
        // currency suggestions from the bank input.
        switch (this.action) {
            case 0: {
                activity.updateSuggestionList(activity.statusInput, activity.categoryRow, AliasEditActivity.getTrimmedText(activity.sourceInput));
                return;
            }
            case 1: {
                activity.updateSuggestionList(activity.projectInput, activity.payeeRow, AliasEditActivity.getTrimmedText(activity.targetInput));
                return;
            }
            case 2: {
                Toast.makeText(activity, R.string.alias_deleted, 0).show();
                activity.finish();
                return;
            }
            case 3: {
                activity.loadMatchingBands();
                return;
            }
            default: {
                activity.updateSuggestionList(activity.currencyInput, activity.bankRow, AliasEditActivity.getTrimmedText(activity.bankInput));
                return;
            }
        }
    }
}
