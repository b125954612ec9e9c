/*
 * kind chooses how source is read. With 0 it is an ExpenseHelper, whose store client runs the
 * query and whose options Handler delivers the list. With any other value it is a
 * TransactionRepository, using transactionDao and mainHandler. If the query throws, nothing is
 * posted and the callback never fires.
 */
package app.db.tasks;

import android.os.Handler;

import de.obrevik.ausgaben.db.AppDatabase_Impl;

import app.export.ExpenseHelper;
import app.util3.AppUtils;

import java.util.List;

/**
 * Runs a BookingQuery on the calling thread, then posts the resulting list to the callback through
 * the owner's Handler.
 */
public final class QueryTask2 implements Runnable {
    public final int kind;
    public final Object source;
    public final long from;
    public final long to;
    public final ValueListener callback;

    public QueryTask2(Object source, long from, long to, ValueListener callback, int kind) {
        this.kind = kind;
        this.source = source;
        this.from = from;
        this.to = to;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The branches differ only in owner and in the numeric modes passed to BookingQuery and
        // ListCallbackRunnable. The post comes after runInDatabase returns, so the callback gets
        // the completed result.
        switch (kind) {
            case 0: {
                ExpenseHelper helper = (ExpenseHelper) source;
                WebDavStore store = (WebDavStore) helper.store;
                BookingQuery query = new BookingQuery(from, to, 1);
                List items = (List) AppUtils.runInDatabase((AppDatabase_Impl) store.client, true, false, query);
                ListCallbackRunnable callbackTask = new ListCallbackRunnable(callback, items, 2);
                ((Handler) helper.options).post(callbackTask);
                break;
            }
            default: {
                TransactionRepository repository = (TransactionRepository) source;
                WebDavStore store = repository.transactionDao;
                BookingQuery query = new BookingQuery(from, to, 2);
                List queryResult = (List) AppUtils.runInDatabase((AppDatabase_Impl) store.client, true, false, query);
                repository.mainHandler.post(new ListCallbackRunnable(callback, queryResult, 11));
                break;
            }
        }
    }
}
