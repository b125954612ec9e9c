package app.db.tasks;

import app.ledger.LedgerQueries;
import app.util3.AppUtils;

import de.obrevik.ausgaben.db.AppDatabase_Impl;

/**
 * Runs one read on the repository's executor and posts its result to a listener on the main
 * thread. kind picks the read: 6 the names of all accounts, 9 the expense and income categories.
 */
public final class QueryPostTask implements Runnable {
    public final TransactionRepository repository;
    public final Object argument;
    public final ValueListener listener;
    public final int kind;

    public QueryPostTask(TransactionRepository repository, ValueListener listener, int kind) {
        this(repository, null, listener, kind);
    }

    public QueryPostTask(TransactionRepository repository, Object argument, ValueListener listener, int kind) {
        this.repository = repository;
        this.argument = argument;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public final void run() {
        AppDatabase_Impl db = (AppDatabase_Impl) repository.database;
        Object result;
        switch (kind) {
            case 6:
                // Closed accounts included, ordered as in the account list.
                result = AppUtils.runInDatabase(db, true, false, new LedgerQueries(6));
                break;
            case 9:
                result = new ListPair(
                        (java.util.List) AppUtils.runInDatabase(db, true, false, new LedgerQueries(23)),
                        (java.util.List) AppUtils.runInDatabase(db, true, false, new LedgerQueries(25)));
                break;
            default:
                throw new IllegalStateException("QueryPostTask kind " + kind);
        }
        repository.mainHandler.post(new DispatchTask(listener, 9, result));
    }
}
