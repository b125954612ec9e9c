/*
 * Loads booking data for the id given at construction. The result is posted to the repository's
 * main handler wrapped in a DispatchTask, so callback receives it through that handler. Kind 0
 * loads a single booking and posts it with DispatchTask kind 9. Any other kind runs three
 * QueryLoader queries and posts them together with kind 21.
 */
package app.db.tasks;

import app.util3.AppUtils;

import java.util.List;

public final class LoadBookingsTask implements Runnable {
    public final int kind;
    public final TransactionRepository owner;
    public final long id;
    public final ValueListener callback;

    public LoadBookingsTask(TransactionRepository owner, long id, ValueListener callback, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.id = id;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                TransactionRepository repo = this.owner;
                ParseState parseState = repo.transactionDao.findBookingById(this.id);
                repo.mainHandler.post(new DispatchTask(this.callback, 9, parseState));
                return;
            default:
                TransactionRepository repo2 = this.owner;
                BookingDao bookingDao = repo2.tagDao;
                long id = this.id;
                // The three loaders run as separate calls in the order 1, 2, 0. ListBundle
                // receives their results in that same order.
                List list = (List) AppUtils.runInDatabase(bookingDao.database, true, false, new QueryLoader(1, id));
                List list2 = (List) AppUtils.runInDatabase(bookingDao.database, true, false, new QueryLoader(2, id));
                List list3 = (List) AppUtils.runInDatabase(bookingDao.database, true, false, new QueryLoader(0, id));
                ListBundle listBundle = new ListBundle(list, list2, list3);
                repo2.mainHandler.post(new DispatchTask(this.callback, 21, listBundle));
                return;
        }
    }
}
