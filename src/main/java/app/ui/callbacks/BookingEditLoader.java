package app.ui.callbacks;

import android.view.View;

import app.db.tasks.BookingDraft;
import app.db.tasks.ValueListener;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.BookingEditActivity;

/**
 * Receives a loaded booking draft for {@link BookingEditActivity}.
 */
public final class BookingEditLoader implements ValueListener {

    /** A numeric dispatch tag distinguishing the simple result/forwarding lambdas. */
    public final int kind;
    public final BookingEditActivity activity;
    public final long id;

    public BookingEditLoader(BookingEditActivity activity, long id, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.id = id;
    }

    @Override
    public final void accept(Object result) {
        long id = this.id;
        BookingEditActivity activity = this.activity;
        BookingDraft source = (BookingDraft) result;
        switch (kind) {
            // Kind 0 builds the booking directly. Other kinds first store the draft and id as
            // pending.
            case 0 -> activity.createBookingFrom(id, source, true);
            default -> {
                activity.pendingDraft = source;
                activity.pendingDraftDate = id;

                activity.createBookingFrom(id, source, false);

                // A null draft still reaches createBookingFrom. The skip button appears only
                // with a draft and the secure setting on.
                if (source != null && activity.settings.isSecure()) {
                    activity.secondaryButton.setVisibility(View.VISIBLE);
                    activity.secondaryButton.setText(R.string.scheduled_skip_booking);
                    activity.secondaryButton.setOnClickListener(new ScheduledSkipClickListener(activity, source, id));
                }
            }
        }
    }

}
