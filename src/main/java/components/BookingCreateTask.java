package components;

import app.db.tasks.ParseState;
import app.db.tasks.TransactionRepository;
import app.db.tasks.WebDavStore;
import app.dbutil.DbUtils;
import app.ui.callbacks.BookingSaveTask;
import app.ui.callbacks.DispatchRunnable;

import de.obrevik.ausgaben.ui.BookingEditActivity;

import query.TransactionQuery;

import java.util.ArrayList;

/**
 * Saves a stored transfer as a normal booking: the legs of the transfer are removed and the booking
 * read from the form is created in their place, with its split rows and place.
 */
public final class BookingCreateTask implements Runnable {
    public final BookingEditActivity activity;
    public final ParseState booking;
    public final String originalCategory;
    public final long bookingId;
    public final String place;
    public final ArrayList rows;

    public BookingCreateTask(BookingEditActivity activity, ParseState booking, String originalCategory, long bookingId,
            String place, ArrayList rows) {
        this.activity = activity;
        this.booking = booking;
        this.originalCategory = originalCategory;
        this.bookingId = bookingId;
        this.place = place;
        this.rows = rows;
    }

    @Override
    public final void run() {
        BookingEditActivity a = activity;
        ParseState transfer = a.booking;
        booking.position = a.bookingTimestamp();
        booking.summary = a.buildNote(true);
        // Both legs share the transfer group; without one only the edited row is removed. The
        // removal is queued first, so it runs before the new booking is written.
        String group = transfer != null ? transfer.description : null;
        TransactionRepository repository = a.repository;
        long id = bookingId;
        repository.executor.execute(() -> {
            WebDavStore store = repository.transactionDao;
            if (group != null && !group.isEmpty()) {
                DbUtils.runInDatabase(store.database, false, true, new TransactionQuery(group, 9));
            } else {
                store.removeBooking(id);
            }
        });
        a.attachReceipts(booking, true,
                new DispatchRunnable(a, rows, booking, place, new BookingSaveTask(a, booking, 0), 1));
    }
}
