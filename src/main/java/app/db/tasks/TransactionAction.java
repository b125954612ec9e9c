/*
 * Database task that, for kind 0, runs the owner CorrectionDao's callbackStep with the stored
 * Transaction and returns null, and for any other kind inserts it through insertBinder and returns
 * what insertAndGetId returns.
 */
package app.db.tasks;

import functional.DatabaseTask;
import storage.Database;

public final class TransactionAction implements DatabaseTask {
    public final int kind;
    public final CorrectionDao owner;
    public final Transaction entry;

    public TransactionAction(CorrectionDao correctionDao, Transaction transaction, int i) {
        this.kind = i;
        this.owner = correctionDao;
        this.entry = transaction;
    }

    @Override
    public final Object apply(Object obj) {
        Database database = (Database) obj;
        switch (this.kind) {
            case 0:
                this.owner.callbackStep.execute(database, this.entry);
                return null;
            default:
                return this.owner.insertBinder.insertAndGetId(database, this.entry);
        }
    }
}
