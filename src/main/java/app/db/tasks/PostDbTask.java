/*
 * Runs repository work and then posts task to the repository's main handler once that work
 * returns. Kind 0 calls c() on the repository database. Any other kind clears a state flag on
 * accounts that have a recorded non-zero timestamp.
 */
package app.db.tasks;

import app.ledger.LedgerQueries;
import de.obrevik.ausgaben.db.AppDatabase_Impl;
import app.util3.AppUtils;

import java.util.HashMap;
import java.util.List;

public final class PostDbTask implements Runnable {
    public final int kind;
    public final TransactionRepository owner;
    public final Runnable task;

    public PostDbTask(TransactionRepository owner, Runnable task, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                TransactionRepository repo = this.owner;
                repo.database.c();
                repo.mainHandler.post(this.task);
                return;
            default:
                TransactionRepository repo2 = this.owner;
                repo2.getClass();
                // Maps each account name to its timestamp from LedgerQueries(28). Null names are
                // skipped, and a later row with the same name replaces an earlier one.
                HashMap paymentDates = new HashMap();
                for (NamedLong latest : (List<NamedLong>) AppUtils.runInDatabase((AppDatabase_Impl) repo2.transactionDao.client, true, false, new LedgerQueries(28))) {
                    String accountName = latest.name;
                    if (accountName != null) {
                        paymentDates.put(accountName, latest.timestamp);
                    }
                }
                for (String accountName : (List<String>) AppUtils.runInDatabase(repo2.tagDao.database, true, false, new LedgerQueries(8))) {
                    Long timestamp = (Long) paymentDates.get(accountName);
                    // Only names present in the map with a non-zero value are changed. A name
                    // mapped to 0, or missing from the map, keeps its state.
                    if (timestamp != null && timestamp.longValue() != 0) {
                        repo2.tagDao.setState(accountName, false);
                    }
                }
                repo2.mainHandler.post(this.task);
                return;
        }
    }
}
