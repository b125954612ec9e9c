package app.db.tasks;

import app.db.base.DatabaseTask;

/** Writes a scheduled_advance row through its DAO: kind 0 inserts it, any other kind updates it. */
public final class ScheduledAdvanceWrite implements DatabaseTask {
    public final AccountDao2 dao;
    public final ScheduledAdvance row;
    public final int kind;

    public ScheduledAdvanceWrite(AccountDao2 dao, ScheduledAdvance row, int kind) {
        this.dao = dao;
        this.row = row;
        this.kind = kind;
    }

    @Override
    public Object execute(Object db) {
        if (kind == 0) {
            return dao.insertBinder.insertAndGetId(db, row);
        }
        dao.callbackStep.execute(db, row);
        return null;
    }
}
