/*
 * Dialog button handler whose constructor picks one of two actions. The booking-edit constructor
 * sets kind 0, which hands a draft and an attachment id to the activity's repository. The
 * notification-rules constructor sets kind 1, which asks the repository to load an entry. The
 * host, payload and rowId fields mean different things for each kind, so onClick casts them back
 * according to kind.
 */
package app.ui.callbacks;

import android.content.Context;
import android.content.DialogInterface;

import app.db.tasks.BookingDraft;

import de.obrevik.ausgaben.ui.BookingEditActivity;
import de.obrevik.ausgaben.ui.NotificationRulesActivity;

public final class ActionClickListener implements DialogInterface.OnClickListener {

    /**
     * Set by the constructor: 0 goes with a draft payload and 1 with a Context payload. onClick
     * sends every value other than 0 to the rules branch.
     */
    public final int kind;
    public final ScaledFontActivity host;
    public final Object payload;
    public final long rowId;

    public ActionClickListener(BookingEditActivity host, BookingDraft importedDraft, long sourceAttachmentId) {
        this.kind = 0;
        this.host = host;
        this.payload = importedDraft;
        this.rowId = sourceAttachmentId;
    }

    public ActionClickListener(NotificationRulesActivity host, long sourceUid, Context context) {
        this.kind = 1;
        this.host = host;
        this.rowId = sourceUid;
        this.payload = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int w) {
        switch (this.kind) {
            case 0:
                BookingEditActivity activity = (BookingEditActivity) this.host;
                // pendingDraft is cleared before the draft and attachment id go to the
                // repository, with BookingSaveCallback mode 9 as the follow-up.
                activity.pendingDraft = null;
                activity.repository.runRecurringTask(
                        (BookingDraft) this.payload,
                        this.rowId,
                        false,
                        new BookingSaveCallback(activity, 9));
                return;
            default:
                NotificationRulesActivity activity2 = (NotificationRulesActivity) this.host;
                activity2.repository.loadEntry(
                        new DataCallback(activity2, this.rowId, (Context) this.payload, 2),
                        new NotificationRulesTask(activity2, (Context) this.payload));
                return;
        }
    }
}
