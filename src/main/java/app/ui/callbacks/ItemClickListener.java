/*
 * Item click handler for the notification rules screen. Modes 0, 1 and 2 store the clicked
 * position in linePosition, position or secondaryLinePosition and then recompute the test result.
 * Any other mode loads the rule at the clicked position instead.
 */
package app.ui.callbacks;

import android.view.View;
import android.widget.AdapterView;

import de.obrevik.ausgaben.ui.NotificationRulesActivity;

public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final int mode;
    public final NotificationRulesActivity owner;

    public ItemClickListener(NotificationRulesActivity owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int newPosition, long id) {
        NotificationRulesActivity owner = this.owner;
        switch (this.mode) {
            case 0:
                owner.linePosition = newPosition;
                owner.updateTestResult();
                return;
            case 1:
                owner.position = newPosition;
                owner.updateTestResult();
                return;
            case 2:
                owner.secondaryLinePosition = newPosition;
                owner.updateTestResult();
                return;
            default:
                owner.loadRule(newPosition);
        }
    }
}
