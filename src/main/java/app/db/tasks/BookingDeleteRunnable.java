package app.db.tasks;

/** Writes a place entry through the place DAO (SyntaxHelper): kind 1 updates it, others insert it. */
public final class BookingDeleteRunnable implements functions.DatabaseTask {
    public final SyntaxHelper dao;
    public final PlaceEntry entry;
    public final int kind;

    public BookingDeleteRunnable(SyntaxHelper dao, PlaceEntry entry, int kind) {
        this.dao = dao;
        this.entry = entry;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object db) {
        if (kind == 1) {
            return ((CallbackStep) dao.secondary).execute(db, entry);
        }
        return ((InsertBinder) dao.extra).insertAndGetId(db, entry);
    }
}
