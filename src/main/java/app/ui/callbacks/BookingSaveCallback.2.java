package app.ui.callbacks;

import app.db.tasks.ValueListener;
import de.obrevik.ausgaben.ui.BookingEditActivity;

import java.util.List;

/**
 * Passes a loaded list to the activity's onListLoaded, together with the booking values captured
 * when the callback was created.
 */
public final class BookingSaveCallback implements ValueListener {
    public final BookingEditActivity activity;
    public final long accountId;
    public final long processedDate;
    public final String payee;
    public final Boolean secured;

    public BookingSaveCallback(BookingEditActivity activity,
                                long accountId, long processedDate, String payee, Boolean secured) {
        this.activity = activity;
        this.accountId = accountId;
        this.processedDate = processedDate;
        this.payee = payee;
        this.secured = secured;
    }

    @Override
    public void accept(Object value) {
        // The value must be a List; anything else throws ClassCastException.
        List list = (List) value;
        activity.onListLoaded(list, accountId, processedDate, payee, secured);
    }
}
