package app.db.tasks;

import app.db.base.DatabaseTask;

/** Kind 0 inserts the booking and returns its new id, kind 2 replaces its stored row; any other kind deletes it. */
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
        return kind == 2 ? store.insertBinder.insertAndGetId(db, booking) : null;
    }
}
