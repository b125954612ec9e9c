package app.maintenance;

import app.db.tasks.LedgerQuery;
import app.db.tasks.TaggedDelegate;

import functions.DatabaseTask;

/**
 * Maintenance work that a DAO runs inside one database transaction, chosen by kind. Kind 3
 * backfills every missing "is income" flag from category_type, table by table (LedgerQuery
 * 3 to 11), so bookings, splits, scheduled bookings and payee rules agree with the categories.
 */
public final class DaoTask implements DatabaseTask {
    public final int kind;
    public final TaggedDelegate dao;

    public DaoTask(int kind, TaggedDelegate dao) {
        this.kind = kind;
        this.dao = dao;
    }

    @Override
    public final Object execute(Object connection) {
        if (kind != 3) throw new IllegalStateException("DaoTask kind " + kind);
        for (int query = 3; query <= 11; query++) {
            new LedgerQuery(query).execute(connection);
        }
        return null;
    }
}
