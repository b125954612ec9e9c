/*
 * Handles the buttons of a notification rules screen, picked by the action number: 0 closes the
 * screen, 1 runs a rules test task, 2 saves the rule being edited, and any other number asks to
 * delete the selected rule. Testing and saving go through the activity's repository with a
 * callback.
 */
package app.ui.callbacks;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import app.export.ActionCallback;
import app.rules.TransactionCandidate;
import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.NotificationRulesActivity;

public final class RulesClickListener implements View.OnClickListener {
    public final int action;
    public final NotificationRulesActivity activity;

    public RulesClickListener(NotificationRulesActivity activity, int kind) {
        this.action = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        NotificationRulesActivity activity = this.activity;
        switch (this.action) {
            case 0: {
                activity.finish();
                return;
            }
            case 1: {
                Context appCtx = activity.getApplicationContext();
                NotificationRulesTask cmd = new NotificationRulesTask(activity, appCtx);
                NotificationRulesTestCallback callback = new NotificationRulesTestCallback(activity, 0);
                activity.repository.loadEntry(cmd, callback);
                return;
            }
            case 2: {
                TransactionCandidate built = activity.buildRule();
                // A rule is saved only when buildRule returns one with a positive sequence. A null
                // rule or sequence 0 shows the invalid-rule toast instead.
                if (built != null && built.sequence > 0) {
                    // The selected index is taken now and handed to the callback, so it refers to
                    // the selection at the time of the click.
                    int index = activity.selectedIndex;
                    ActionCallback result = new ActionCallback(activity, 13, built);
                    NotificationRulesCallback callback2 = new NotificationRulesCallback(activity, index, 0);
                    activity.repository.loadEntry(result, callback2);
                } else {
                    Toast.makeText(activity, R.string.notify_rules_invalid, 1).show();
                }
                return;
            }
            default: {
                int index = activity.selectedIndex;
                // With no valid selection, such as index -1 or one past the list end, the click
                // does nothing.
                if (index >= 0 && index < activity.rules.size()) {
                    // The sequence is read before the dialog opens, so confirming deletes the rule
                    // that was selected at click time even if the selection changes meanwhile.
                    long sequence = ((TransactionCandidate) activity.rules.get(activity.selectedIndex)).sequence;
                    Context appCtx2 = activity.getApplicationContext();
                    ThemedDialogBuilder deleteDialog = new ThemedDialogBuilder(activity, 0);
                    deleteDialog.setTitleRes(R.string.notify_rule_delete);
                    deleteDialog.setMessageRes(R.string.notify_rule_delete_message);
                    ActionClickListener dialogListener = new ActionClickListener(activity, sequence, appCtx2);
                    deleteDialog.setPositiveAction(R.string.delete, dialogListener);
                    deleteDialog.setNegativeAction(R.string.cancel, null);
                    deleteDialog.show();
                }
                return;
            }
        }
    }
}
