/*
 * Builds a confirmation dialog that shows the short local date of dueMs and the booking's account,
 * with an ActionClickListener for that booking and date.
 */
package app.ui.callbacks;

import android.view.View;

import app.db.tasks.BookingDraft;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.BookingEditActivity;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Asks for confirmation before skipping the given due date of a scheduled booking.
 */
public final class ScheduledSkipClickListener implements View.OnClickListener {

    public final  BookingEditActivity activity;

    public final BookingDraft scheduled;


    /**
     * The occurrence to skip, in epoch milliseconds.
     */
    public final long dueMs;


    public

    ScheduledSkipClickListener(BookingEditActivity activity, BookingDraft scheduled, long dueMs) {
        this.activity = activity;
        this.scheduled = scheduled;
        this.dueMs = dueMs;

    }

    @Override
    public final void  onClick(View view)
    {
        BookingEditActivity activity = this.activity;
        ThemedDialogBuilder builder;
        int scheduled_skip_booking = R.string.scheduled_skip_booking;
        int scheduled_skip_confirm = R.string.scheduled_skip_confirm;
        Object[] formatArgs = new Object[2];
        BookingDraft scheduled = this.scheduled;

        long dueMs =this.dueMs;
        // Uses the first locale of the current configuration.
        Locale locale = activity.getResources().getConfiguration().getLocales().get(0);
        // Style 3 is DateFormat.SHORT, so the due date appears in short local form.
        formatArgs[0] = DateFormat.getDateInstance(3, locale).format(new Date(dueMs));

        formatArgs[1] = scheduled.account;
        String message = activity.getString(scheduled_skip_confirm, formatArgs);
        builder= new ThemedDialogBuilder(activity);
        builder.z(scheduled_skip_booking);
        ((f.f_2)builder.source).f = message;
        // The same string resource is used for the title and for the button that carries the
        // ActionClickListener.
        builder.w(scheduled_skip_booking, new ActionClickListener(activity, scheduled, dueMs));
        builder.p();
    }
}
