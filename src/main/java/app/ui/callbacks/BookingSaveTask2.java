/*
 * Runs a two-step booking save. Kind 0 asks the activity to confirm the date and passes a kind 1
 * copy of itself to run afterwards. Kind 1 stamps the booking with the activity's timestamp and
 * note, then attaches receipts and hands off to a DispatchRunnable that carries the list, the text
 * and a BookingSaveTask callback.
 */
package app.ui.callbacks;

import de.obrevik.ausgaben.ui.BookingEditActivity;

import app.db.tasks.ParseState;

import java.util.ArrayList;

public final class BookingSaveTask2 implements Runnable {
    public final int kind;
    public final BookingEditActivity activity;
    public final ParseState booking;
    public final String text;
    public final ArrayList list;

    public BookingSaveTask2(BookingEditActivity activity, ParseState booking, String text, ArrayList list, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.booking = booking;
        this.text = text;
        this.list = list;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                BookingEditActivity a = activity;
                // The follow-up copies every field unchanged, so only the step number differs.
                a.confirmDate(new BookingSaveTask2(a, booking, text, list, 1));
                break;
            default:
                BookingEditActivity a2 = activity;
                ParseState parseState = booking;
                // Timestamp and note are written into the shared ParseState before attachReceipts,
                // so the runnable handed to it gets the same updated object.
                parseState.position = a2.bookingTimestamp();
                BookingSaveTask callback = new BookingSaveTask(a2, parseState, 0);
                parseState.summary = a2.buildNote(true);
                a2.attachReceipts(parseState, true, new DispatchRunnable(a2, list, parseState, text, callback, 1));
                break;
        }
    }
}
