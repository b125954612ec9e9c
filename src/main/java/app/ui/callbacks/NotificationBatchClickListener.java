/*
 * Click listener for the notification batch screen: kind 1 saves all entries through saveAll,
 * while kind 0 and any other kind ask to confirm cancelling.
 */
package app.ui.callbacks;

import android.view.View;

import de.obrevik.ausgaben.ui.NotificationBatchActivity;

public final class NotificationBatchClickListener implements View.OnClickListener {
    public final int kind;
    public final NotificationBatchActivity activity;

    public NotificationBatchClickListener(NotificationBatchActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                activity.confirmCancel();
                return;
            case 1:
                activity.saveAll();
                return;
            default:
                activity.confirmCancel();
        }
    }
}
