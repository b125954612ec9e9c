package app.ui.callbacks;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import de.obrevik.ausgaben.R;

/**
 * Kind 4: the notification rules of an app row were deleted. The row no longer lists rules or
 * offers editing, and its delete button now removes the app itself.
 */
public final class ChoiceResultRunnable implements Runnable {
    public final boolean[] hasRules;
    public final TextView rulesText;
    public final View editButton;
    public final View deleteButton;
    public final Activity owner;
    public final int kind;

    public ChoiceResultRunnable(boolean[] hasRules, TextView rulesText, View editButton, View deleteButton, Activity owner, int kind) {
        this.hasRules = hasRules;
        this.rulesText = rulesText;
        this.editButton = editButton;
        this.deleteButton = deleteButton;
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        hasRules[0] = false;
        rulesText.setVisibility(View.GONE);
        editButton.setVisibility(View.GONE);
        deleteButton.setContentDescription(owner.getString(R.string.notify_app_remove));
        Toast.makeText(owner, R.string.notify_rules_deleted, Toast.LENGTH_SHORT).show();
    }
}
