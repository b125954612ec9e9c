/*
 * Picks one of nine database jobs by kind; any kind outside 0 to 8 takes the default branch. Each
 * branch casts source and callback to the types it expects and passes bookingId as the record id
 * to its queries. The queries run through AppUtils.runInDatabase on a database reached from
 * source. Every branch but 7 then posts a runnable built from the callback, often wrapping the
 * loaded result, to a Handler reached from source. A kind paired with the wrong source or callback
 * type fails with ClassCastException.
 */
package app.db.tasks;

import android.os.Handler;

import app.recurrence.DialogHolder;
import eventbus.EventBus;
import app.export.ActionCallback;
import app.export.ExpenseHelper;
import app.export.UiTaskRunnable;
import app.http.ActivityTaskHandler;
import app.ledger.LedgerQueries;
import app.task.DispatchTask;
import app.ui.callbacks.AliasEditActionTask;
import app.ui.callbacks.BookingSaveCallback;
import app.ui.callbacks.SecurityTxEditObserver;
import app.ui.callbacks.SecurityTxEditTask;
import app.ui.callbacks.ActivityCallback;
import app.util3.AppUtils;
import de.obrevik.ausgaben.db.AppDatabase;
import de.obrevik.ausgaben.db.AppDatabase_Impl;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one of several database jobs, chosen by kind, and posts the result or a callback
 * to a handler.
 */
public final class TaskRunner implements Runnable {

    public final int kind;
    public final long bookingId;
    public final Object source;
    public final Object callback;

    public TaskRunner(Object source, long bookingId, Object callback, int kind) {
        this.kind = kind;
        this.source = source;
        this.bookingId = bookingId;
        this.callback = callback;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                EventBus holder = (EventBus) source;
                AccountProvider registry = (AccountProvider) holder.second;
                LedgerQueries query = new LedgerQueries(12);
                // When the group lookup finds nothing, events stays an empty list rather than
                // null, so the payload always carries two lists.
                AccountGroup group = (AccountGroup) AppUtils.runInDatabase(
                        (AppDatabase_Impl) registry.store, true, false, query);
                BookingDao bookingDao = (BookingDao) holder.first;
                List events = new ArrayList<>();
                if (group != null) {
                    events = (List) AppUtils.runInDatabase(bookingDao.database,
                            true, false, new QueryLoader(3, group.id));
                }
                // Only a positive bookingId triggers the target lookup; zero or less leaves target
                // null and withSubject empty, and the null target is still passed on in the
                // payload.
                AccountGroup target = bookingId > 0
                        ? (AccountGroup) AppUtils.runInDatabase((AppDatabase_Impl) registry.store,
                                true, false, new QueryLoader(7, bookingId))
                        : null;
                List withSubject = new ArrayList<>();
                if (target != null) {
                    withSubject = (List) AppUtils.runInDatabase(bookingDao.database,
                            true, false, new QueryLoader(3, target.id));
                }
                ListBundle2 payload = new ListBundle2(events, withSubject, target);
                ActivityCallback action = new ActivityCallback((ActivityTaskHandler) callback, 25, payload);
                ((Handler) holder.fourth).post(action);
                return;
            }
            case 1: {
                ExpenseHelper helper = (ExpenseHelper) source;
                AccountDao accountDao = (AccountDao) helper.database;
                // The query's return value is discarded; the alias callback is posted only after
                // the call returns.
                AppUtils.runInDatabase(accountDao.database, false, true,
                        new QueryLoader(15, bookingId));
                AliasEditActionTask callbackInstance = (AliasEditActionTask) callback;
                ((Handler) helper.options).post(callbackInstance);
                return;
            }
            case 2: {
                ExpenseHelper helper1 = (ExpenseHelper) source;
                AccountDao accountDao = (AccountDao) helper1.database;
                CoordinateSet coords = (CoordinateSet) AppUtils.runInDatabase(
                        accountDao.database, true, false, new QueryLoader(14, bookingId));
                // Whatever the query returns, including null, is wrapped and posted to the
                // listener.
                TaskRunnable task = new TaskRunnable((ValueListener) callback, 10, coords);
                ((Handler) helper1.options).post(task);
                return;
            }
            case 3: {
                ExpenseHelper helper2 = (ExpenseHelper) source;
                PostedResult task = new PostedResult(1, bookingId, helper2);
                ((AppDatabase) helper2.store).runInTransaction(task);
                SecurityTxEditTask editTask = (SecurityTxEditTask) callback;
                ((Handler) helper2.options).post(editTask);
                return;
            }
            case 4: {
                ExpenseHelper helper3 = (ExpenseHelper) source;
                CorrectionDao correctionDao = (CorrectionDao) helper3.database;
                AppDatabase_Impl db = correctionDao.database;
                Transaction transaction = (Transaction) AppUtils.runInDatabase(db, true, false,
                        new QueryLoader(20, bookingId));
                // Items are loaded only for a found transaction; a null transaction is still
                // posted to the observer.
                if (transaction != null) {
                    transaction.items = (List) AppUtils.runInDatabase(db, true, false,
                            new QueryLoader(19, bookingId));
                }
                TaskRunnable r = new TaskRunnable((SecurityTxEditObserver) callback, 16, transaction);
                ((Handler) helper3.options).post(r);
                return;
            }
            case 5: {
                AccountProvider helper4 = (AccountProvider) source;
                SyntaxHelper syntaxHelper = (SyntaxHelper) helper4.store;
                // The database here comes from the SyntaxHelper's holder field, and the callback
                // goes to the provider's own handler rather than one in an options field.
                AppUtils.runInDatabase((AppDatabase_Impl) syntaxHelper.holder, false, true,
                        new QueryLoader(16, bookingId));
                DispatchTask action = (DispatchTask) callback;
                helper4.handler.post(action);
                return;
            }
            case 6: {
                TransactionRepository repository = (TransactionRepository) source;
                WebDavStore dao = repository.transactionDao;
                List rows = (List) AppUtils.runInDatabase(dao.database, true, false,
                        new QueryLoader(9, bookingId));
                BookingSaveCallback callback = (BookingSaveCallback) this.callback;
                PostedResult task = new PostedResult(callback, 14, rows);
                repository.mainHandler.post(task);
                break;
            }
            case 7: {
                TransactionRepository repository = (TransactionRepository) source;

                // Load and delete
                if (!repository.isDateLocked(bookingId)) {
                    WebDavStore dao = repository.transactionDao;
                    ParseState booking = dao.findBookingById(bookingId);
                    // History is recorded from the loaded booking first; then the split rows are
                    // removed before the booking itself.
                    repository.recordHistory(booking);
                    dao.removeSplit(bookingId);
                    dao.removeBooking(bookingId);

                    // Write change log entry
                    if (booking != null && booking.dirty && AccountProvider.isValidTarget(booking.keyText)) {
                        long amount = AccountProvider.signedAmount(booking);
                        ChangeLogEntry entry = new ChangeLogEntry(
                                booking.label,
                                booking.keyText,
                                -amount,
                                System.currentTimeMillis(),
                                "booking",
                                "Buchung gel\u00f6scht");
                        repository.notificationDao.queryWithDatabase(entry);
                    }

                    UiTaskRunnable task = (UiTaskRunnable) callback;
                    // Only this branch checks its callback for null; the others post without a
                    // check.
                    if (task != null) {
                        repository.mainHandler.post(task);
                    }
                }
            }
            break;
            case 8: {
                DialogHolder holder = (DialogHolder) source;
                Pager pager = (Pager) holder.pager;
                List records = (List) AppUtils.runInDatabase((AppDatabase_Impl) pager.first, true, false,
                        new QueryLoader(17, bookingId));
                PostedResult action = new PostedResult((ActionCallback) callback, 26, records);
                holder.handler.post(action);
                return;
            }
            default: {
                DialogHolder holder1 = (DialogHolder) source;
                SparseIndexTable table = (SparseIndexTable) holder1.table;
                // The default branch reads its database from the slots field of the holder's
                // SparseIndexTable, the same field that getAll uses.
                BookingDraft draft = (BookingDraft) AppUtils.runInDatabase((AppDatabase_Impl) table.slots,
                        true, false, new QueryLoader(18, bookingId));
                PostedResult task = new PostedResult((ValueListener) callback, 28, draft);
                holder1.handler.post(task);
                break;
            }
        }
    }
}
