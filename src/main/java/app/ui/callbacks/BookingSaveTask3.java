/*
 * Runnable that saves an edited booking from BookingEditActivity in the background. It reads the
 * date, receipts and tag text from the activity when it runs rather than at construction, so the
 * values current at run time are used.
 */
package app.ui.callbacks;

import app.db.tasks.RepositoryTask;
import app.db.tasks.TransactionRepository;
import app.db.tasks.UpdateBookingTask;
import de.obrevik.ausgaben.ui.BookingEditActivity;

/**
 * Queues two repository tasks for the booking: a RepositoryTask of kind 7 for accountId, then an
 * UpdateBookingTask that reports back through BookingSaveCallback.
 */
public final class BookingSaveTask3 implements Runnable {

    public final BookingEditActivity activity;
    public final long accountId;
    public final String name;
    public final String note;
    public final Long amountId;
    public final String category;
    public final String payee;
    public final String tag;
    public final String extra;


    public BookingSaveTask3(BookingEditActivity activity, long accountId, String name, String note, Long amountId, String category, String payee, String tag, String extra) {
        this.activity = activity;
        this.accountId = accountId;
        this.name = name;
        this.note = note;
        this.amountId = amountId;
        this.category = category;
        this.payee = payee;
        this.tag = tag;
        this.extra = extra;
    }

    @Override
    public void run() {
        // The booking timestamp is read once and used both for saving the receipts and for the
        // update, so both share one date.
        long processedDate = activity.bookingTimestamp();
        TransactionRepository repository = activity.repository;
        repository.executor.execute(new RepositoryTask(repository, accountId, null, 7));
        TransactionRepository saveRepository = activity.repository;
        // amountId is unboxed here, so it has to be non-null when the task runs.
        long bookingAmount = amountId;
        // The payee passed to the update is whatever saveReceipts returns for the payee field, not
        // the field itself.
        String resolvedPayee = activity.receiptManager.saveReceipts(payee, false, processedDate);
        String selection = (String) activity.tagsRow.tagsText;
        BookingSaveCallback callback = new BookingSaveCallback(activity, 5);
        // Both tasks go to the executor of activity.repository, with the RepositoryTask submitted
        // first; BookingSaveCallback with kind 5 receives the update's result.
        saveRepository.executor.execute(new UpdateBookingTask(
                saveRepository, name, note, bookingAmount, category, resolvedPayee,
                selection, processedDate, tag, extra, callback));
    }
}
