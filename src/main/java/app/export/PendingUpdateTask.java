/*
 * Runnable that finishes an export in two steps keyed by mode. Mode 0 queues a copy of itself as
 * mode 1 on the executor of the TransactionRepository in holder.first, then passes holder.second
 * to BackupTools.restore. Any other mode applies the database changes directly: it marks
 * change.items exported, clears the pending flag on listed security_tx rows and marks their linked
 * bookings exported, deletes listed kmy_pending_delete rows, and runs an AccountQuery per matching
 * scheduled advance before deleting scheduled_advance rows. Each bulk statement is an IN clause
 * sized to its id list and is skipped when that list is empty.
 */
package app.export;

import app.db.tasks.AccountProvider;
import app.db.tasks.AccountQuery;
import app.db.tasks.BookingDbTask;
import app.db.tasks.AccountDao2;
import app.db.tasks.CorrectionDao;
import app.db.tasks.DataHolder;
import app.db.tasks.ScheduledAdvance;
import app.db.tasks.SparseIndexTable;
import app.db.tasks.Transaction;
import app.db.tasks.TransactionRepository;
import app.db.tasks.WebDavStore;
import app.util3.AppUtils;
import eventbus.EventBus;
import I3.AppSettings;
import de.obrevik.ausgaben.db.AppDatabase_Impl;

import java.util.ArrayList;
import java.util.List;

public final class PendingUpdateTask implements Runnable {
    /**
     * 0 hands the work to the repository executor; every other value performs the updates on the
     * current thread.
     */
    public final int mode;
    /**
     * holder.first is cast to TransactionRepository and holder.second to AppSettings without
     * checks.
     */
    public final EventBus holder;
    public final ResultBuffer change;
    public final WebDavStore txChanges;
    /**
     * Transactions scanned for bookingIds linked to the cleared security_tx ids.
     */
    public final List txRecords;
    public final ExpenseHelper deletes;
    public final AccountProvider scheduled;
    /**
     * Advances checked against scheduled.keys to decide which get an AccountQuery.
     */
    public final List scheduledRecords;

    public PendingUpdateTask(EventBus bookingDao, ResultBuffer sync, WebDavStore changes, List list, ExpenseHelper deletes, AccountProvider scheduled, List plan, int n) {
        this.mode = n;
        this.holder = bookingDao;
        this.change = sync;
        this.txChanges = changes;
        this.txRecords = list;
        this.deletes = deletes;
        this.scheduled = scheduled;
        this.scheduledRecords = plan;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                EventBus holder = this.holder;
                // Re-posts this work as mode 1 onto the repository's queue, then restores the settings.
                PendingUpdateTask c = new PendingUpdateTask(holder, this.change, this.txChanges, this.txRecords, this.deletes, this.scheduled, this.scheduledRecords, 1);
                ((TransactionRepository) holder.first).executor.execute(c);
                BackupTools.restore((AppSettings) holder.second);
                return;
            }
            default: {
                // Reached through mode 0, this branch runs on the repository executor.
                TransactionRepository repository = (TransactionRepository) this.holder.first;
                // Marked exported unconditionally, before any of the list checks below.
                repository.transactionDao.markExported(this.change.items);
                // baseUrl holds the security_tx ids; the cast requires it to be an ArrayList.
                ArrayList ids = (ArrayList) this.txChanges.baseUrl;
                if (!ids.isEmpty()) {
                    CorrectionDao entryDao = repository.entryDao;
                    StringBuilder builder = new StringBuilder();
                    builder.append("UPDATE security_tx SET pending = 0 WHERE id IN (");
                    // The placeholder count comes from the same ids list passed to BookingDbTask,
                    // so the clause and its values stay the same length.
                    app.util2.AppUtils.appendPlaceholders(ids == null ? 1 : ids.size(), builder);
                    String sql = builder.append(")").toString();
                    BookingDbTask task = new BookingDbTask(5, sql, ids);
                    AppUtils.runInDatabase(entryDao.database, false, true, task);
                    ArrayList linkedBookings = new ArrayList<>();
                    // For example, with ids [7, 9], a transaction with id 9 and bookingId 42 adds
                    // 42, while one with id 8 adds nothing.
                    for (Transaction transaction : (List<Transaction>) this.txRecords) {
                        // A linked booking is marked exported only if the bookingId is positive
                        // and the transaction's id was just cleared; 0 or below is never marked.
                        if (transaction.bookingId > 0L && ids.contains(transaction.id)) {
                            linkedBookings.add(Long.valueOf(transaction.bookingId));
                        }
                    }
                    // markExported is skipped when no linked booking matched, the same way as for
                    // the empty id lists.
                    if (!linkedBookings.isEmpty()) {
                        repository.transactionDao.markExported(linkedBookings);
                    }
                }
                // deletes.buffer lists kmy_pending_delete ids; no statement runs when it is empty.
                ArrayList pendingDeletes = (ArrayList) this.deletes.buffer;
                if (!pendingDeletes.isEmpty()) {
                    DataHolder historyDao = repository.historyDao;
                    StringBuilder builder = new StringBuilder();
                    builder.append("DELETE FROM kmy_pending_delete WHERE id IN (");
                    app.util2.AppUtils.appendPlaceholders(pendingDeletes == null ? 1 : pendingDeletes.size(), builder);
                    String sql = builder.append(")").toString();
                    BookingDbTask task = new BookingDbTask(3, sql, pendingDeletes);
                    AppUtils.runInDatabase((AppDatabase_Impl) historyDao.first, false, true, task);
                }
                AccountProvider scheduled = this.scheduled;
                // scheduled.ids decides whether this block runs and which rows are deleted, while
                // each advance's AccountQuery depends on scheduled.keys.
                ArrayList advanceIds = (ArrayList) scheduled.ids;
                if (!advanceIds.isEmpty()) {
                    for (ScheduledAdvance advance : (List<ScheduledAdvance>) this.scheduledRecords) {
                        // Advances whose id is missing from keys get no AccountQuery, yet their
                        // rows are still deleted if ids lists them.
                        if (((ArrayList) scheduled.keys).contains(advance.id)) {
                            String accountName = advance.kmyId;
                            long timestamp = advance.nextDueMs;
                            SparseIndexTable rateDao = repository.rateDao;
                            AccountQuery query = new AccountQuery(accountName, timestamp);
                            AppUtils.runInDatabase((AppDatabase_Impl) rateDao.slots, false, true, query);
                        }
                    }
                    // The delete runs after the loop and covers all of scheduled.ids, whether or
                    // not any advance matched.
                    AccountDao2 budgetDao = repository.budgetDao;
                    StringBuilder builder = new StringBuilder();
                    builder.append("DELETE FROM scheduled_advance WHERE id IN (");
                    app.util2.AppUtils.appendPlaceholders(advanceIds == null ? 1 : advanceIds.size(), builder);
                    String sql = builder.append(")").toString();
                    BookingDbTask task = new BookingDbTask(4, sql, advanceIds);
                    AppUtils.runInDatabase(budgetDao.database, false, true, task);
                }
                return;
            }
        }
    }
}
