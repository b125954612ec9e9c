/*
 * Replaces the data held under one key. Four delete tasks run first; then each security and each
 * summary is written through a DbTransaction, and each transaction is saved by the owner together
 * with the corrections found for it. One shared counter is advanced after every item and, when a
 * listener is present, reported against total.
 */
package app.db.tasks;

import app.export.ExpenseHelper;
import options.ImportOptions;
import app.util3.AppUtils;
import query.TransactionQuery;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Clears the data stored for a key, then writes the given securities, transactions and summaries,
 * reporting progress after each item.
 */
public final class ReloadTask implements Runnable {

    public final ExpenseHelper owner;
    public final String key;
    public final ArrayList securities;
    public final ImportOptions progressListener;
    /**
     * A single-element array, so the count can be shared and advanced across tasks; it is not
     * reset here, so progress continues from whatever value the caller left in it.
     */
    public final int[] counter;
    public final int total;
    public final ArrayList transactions;
    public final ArrayList summaries;

    public ReloadTask(final ExpenseHelper owner, final String key, final ArrayList securities,
                      final ImportOptions progressListener, final int[] counter, final int total,
                      final ArrayList transactions, final ArrayList summaries) {
        this.owner = owner;
        this.key = key;
        this.securities = securities;
        this.progressListener = progressListener;
        this.counter = counter;
        this.total = total;
        this.transactions = transactions;
        this.summaries = summaries;
    }

    @Override
    public void run() {
        final CorrectionDao store = ((CorrectionDao) owner.database);
        // Remove what is stored for the key before writing the new items.
        AppUtils.runInDatabase(store.database, false, true, new TransactionQuery(key, 26));
        AppUtils.runInDatabase(store.database, false, true, new TransactionQuery(key, 27));
        AppUtils.runInDatabase(store.database, false, true, new TransactionQuery(key, 28));
        AppUtils.runInDatabase(store.database, false, true, new DepotQuery(key, 1));
        for (final Iterator it = securities.iterator(); it.hasNext(); ) {
            final BookingRecord security = (BookingRecord) it.next();
            AppUtils.runInDatabase(store.database, false, true, new DbTransaction(store, 15, security));
            counter[0]++;
            if (progressListener != null) {
                progressListener.onProgress(counter[0], total);
            }
        }
        for (final Iterator it = transactions.iterator(); it.hasNext(); ) {
            final Transaction transaction = (Transaction) it.next();
            // Transactions are not written through a database task; their corrections are looked
            // up first and passed with them to saveLines.
            final List corrections = store.findCorrections(transaction);
            owner.saveLines(transaction, corrections);
            counter[0]++;
            if (progressListener != null) {
                progressListener.onProgress(counter[0], total);
            }
        }
        // summaries may be null, and then only securities and transactions are counted; the other
        // two lists are iterated without a null check.
        if (summaries != null) {
            for (final Iterator it = summaries.iterator(); it.hasNext(); ) {
                final CategorySummary summary = (CategorySummary) it.next();
                AppUtils.runInDatabase(store.database, false, true, new DbTransaction(store, 14, summary));
                counter[0]++;
                if (progressListener != null) {
                    progressListener.onProgress(counter[0], total);
                }
            }
        }
    }
}
