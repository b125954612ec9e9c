/*
 * Handles a click on a row of a notification batch screen's draft list: mode 0 opens the draft at
 * position, going through a text lookup first when the draft allows it, and any other mode removes
 * that draft. The position is fixed when the listener is built, so mode 0 checks it against the
 * current list.
 */
package app.ui.callbacks;

import android.view.View;

import de.obrevik.ausgaben.ui.NotificationBatchActivity;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import app.db.tasks.TransactionRepository;
import app.export.ExpenseHelper;
import app.notify.ExecutorTask;
import app.notify.NotificationPayload;

public final class NotificationClickListener implements View.OnClickListener {

    public final int mode;
    public final NotificationBatchActivity activity;
    public final int position;

    public NotificationClickListener(final NotificationBatchActivity activity, final int position, final int mode) {
        this.mode = mode;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onClick(final View view) {
        final int position = this.position;
        final NotificationBatchActivity activity = this.activity;
        switch (this.mode) {
            case 0: {
                final ArrayList drafts = activity.drafts;
                // Clicks while saving, or for a position no longer in the list, are ignored.
                if (activity.saving || position < 0 || position >= drafts.size()) {
                    return;
                }
                final NotificationPayload notificationPayload = (NotificationPayload) drafts.get(position);
                // Only drafts that are not wear-only, have no reply and carry big text go through
                // the search; ExportSettings receives the result for this position and payload.
                if (!notificationPayload.wearOnly && !notificationPayload.hasReply && !notificationPayload.bigText.isEmpty()) {
                    final TransactionRepository repository = activity.repository;
                    final String bigText = notificationPayload.bigText;
                    // An empty category is passed as null.
                    final String s = notificationPayload.category.isEmpty() ? null : notificationPayload.category;
                    final ExportSettings exportSettings = new ExportSettings(activity, position, notificationPayload);
                    final ExpenseHelper searchService = repository.searchService;
                    ((ExecutorService) searchService.listener).execute(new ExecutorTask(searchService, (Object)bigText, (Object)s, (Object)exportSettings, 15));
                }
                else {
                    activity.openEditor(position, notificationPayload, null);
                }
                break;
            }
            default: {
                activity.removeDraft(position);
            }
        }
    }
}
