/*
 * Saves the values of the booking edit screen as a task on the repository's executor, chosen by
 * kind. Kind 0 saves onto the booking the activity already holds, through SaveEntryTask. Kind 2
 * builds a fresh ParseState from the values and runs UpdateBookingTask. Kind 1 does no saving
 * itself: it wraps the same values in a kind-2 copy and hands that to confirmDate. Both saving
 * paths first store the receipts and pass the string that returns where the category would go.
 */
package app.ui.callbacks;

import app.db.tasks.ParseState;
import app.ui.callbacks.BookingSaveTask;
import app.db.tasks.SaveEntryTask;
import app.db.tasks.UpdateBookingTask;
import app.db.tasks.TransactionRepository;

import de.obrevik.ausgaben.ui.BookingEditActivity;

public final class BookingEditRunnable2 implements Runnable {
    public final int kind;
    public final BookingEditActivity activity;
    public final String title;
    public final String memo;
    public final Long amount;
    public final String account;
    public final String category;
    public final String reference;
    public final String note;

    /**
     * All values are taken as given. The amount is a boxed Long that the saving kinds unbox, so a
     * null amount throws a NullPointerException there.
     */
    public BookingEditRunnable2(BookingEditActivity activity, String title, String memo, Long amount, String account,
            String category, String reference, String note, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.title = title;
        this.memo = memo;
        this.amount = amount;
        this.account = account;
        this.category = category;
        this.reference = reference;
        this.note = note;
    }

    @Override
    public final void run() {
        String category = this.category;
        Long amount = this.amount;
        BookingEditActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                {
                    // The timestamp is read once so that the receipts and the saved entry carry
                    // the same time.
                    long time = activity.bookingTimestamp();
                    TransactionRepository repository = activity.repository;
                    ParseState booking = activity.booking;
                    long longValue = amount;
                    // The false flag here and true in the new-booking path tell saveReceipts which
                    // case it serves. The returned id replaces the raw category in the task.
                    String categoryId = activity.receiptManager.saveReceipts(category, false, time);
                    String selected = (String) activity.tagsRow.tagsText;
                    BookingSaveCallback callback = new BookingSaveCallback(activity, 2);
                    String title = this.title;
                    String reference = this.reference;
                    String note = this.note;
                    String memo = this.memo;
                    String account = this.account;
                    SaveEntryTask task = new SaveEntryTask(repository, booking, title, memo, longValue, account, categoryId,
                            selected, time, reference, note, callback);
                    // The save runs off the calling thread. BookingSaveCallback with kind 2
                    // receives the outcome.
                    repository.executor.execute(task);
                    return;
                }
            case 1:
                {
                    BookingEditActivity current = this.activity;
                    String title = this.title;
                    Long amountValue = this.amount;
                    String reference = this.reference;
                    String note = this.note;
                    String memo = this.memo;
                    String account = this.account;
                    String categoryValue = this.category;
                    // The copy keeps every value and changes only the kind to 2. The save
                    // therefore happens only if and when confirmDate runs the runnable.
                    current.confirmDate(new BookingEditRunnable2(current, title, memo, amountValue, account,
                            categoryValue, reference, note, 2));
                    return;
                }
            default:
                {
                    long time = activity.bookingTimestamp();
                    // This object is not given to UpdateBookingTask. It goes to the
                    // BookingSaveTask callback, which gets a visible booking holding the same
                    // label, comment, amount, name and time.
                    ParseState booking = new ParseState();
                    booking.visible = true;
                    String title = booking.label = this.title;
                    String memo = booking.comment = this.memo;
                    booking.length = amount;
                    String account = booking.name = this.account;
                    booking.position = time;
                    TransactionRepository repository = activity.repository;
                    long longValue = amount;
                    String categoryId = activity.receiptManager.saveReceipts(category, true, time);
                    String selected = (String) activity.tagsRow.tagsText;
                    BookingSaveTask callback = new BookingSaveTask(activity, booking, 1);
                    String reference = this.reference;
                    String note = this.note;
                    UpdateBookingTask task = new UpdateBookingTask(repository, title, memo, longValue, account, categoryId,
                            selected, time, reference, note, callback);
                    repository.executor.execute(task);
                    return;
                }
        }
    }
}
