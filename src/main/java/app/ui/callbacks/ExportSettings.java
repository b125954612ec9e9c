package app.ui.callbacks;

import app.db.tasks.CorrectionPair;
import app.db.tasks.ValueListener;
import app.notify.NotificationPayload;

import de.obrevik.ausgaben.ui.NotificationBatchActivity;

/**
 * Result of the booking/payee lookup for a buffered notification: opens the editor for that
 * notification with the match found (or none).
 */
public final class ExportSettings implements ValueListener {
    public final NotificationBatchActivity activity;
    public final int position;
    public final NotificationPayload payload;

    public ExportSettings(NotificationBatchActivity activity, int position, NotificationPayload payload) {
        this.activity = activity;
        this.position = position;
        this.payload = payload;
    }

    @Override
    public void accept(Object value) {
        activity.openEditor(position, payload, (CorrectionPair) value);
    }
}
