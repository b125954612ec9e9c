package app.db.tasks;

import app.db.base.DatabaseTask;

/** Writes a notification template through its DAO: kind 0 updates it, any other kind inserts it. */
public final class InsertTask implements DatabaseTask {
    public final AnalysisExtraDao dao;
    public final AccountEntry2 entry;
    public final int kind;

    public InsertTask(AnalysisExtraDao dao, AccountEntry2 entry, int kind) {
        this.dao = dao;
        this.entry = entry;
        this.kind = kind;
    }

    @Override
    public Object execute(Object db) {
        if (kind == 0) {
            dao.callbackStep.execute(db, entry);
            return null;
        }
        return dao.insertBinder.insertAndGetId(db, entry);
    }
}
