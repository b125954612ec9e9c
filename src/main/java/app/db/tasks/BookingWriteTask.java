package app.db.tasks;

import app.db.base.DatabaseTask;

/**
 * Kind 0 inserts the booking and returns its new id; kinds 1 and 2 store its current values in place of
 * its stored row (a booking not stored yet is inserted and takes its new id).
 */
public final class BookingWriteTask implements DatabaseTask {
    public final WebDavStore store;
    public final ParseState booking;
    public final int kind;

    public BookingWriteTask(WebDavStore store, ParseState booking, int kind) {
        this.store = store;
        this.booking = booking;
        this.kind = kind;
    }

    @Override
    public Object execute(Object db) {
        if (kind == 0) {
            return store.insertBinder.insertAndGetId(db, booking);
        }
        store.callbackStep.execute(db, booking);
        booking.offset = store.insertBinder.insertAndGetId(db, booking);
        return booking.offset;
    }
}
