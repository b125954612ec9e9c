/*
 * Runs one of two background jobs chosen by kind, and each job casts the untyped fields to
 * different types. Kind 0 checks each transaction in a list for a matching stored transaction on
 * the same local day. It then posts the boolean results, one per list position, through the
 * Handler that the ExpenseHelper holds. Any other kind, unless the repository reports the payee
 * locked, deletes a single booking by id or every booking found for a payee text, records history
 * first, and then posts the optional callback.
 */
package app.db.tasks;

import android.os.Handler;

import app.export.ExpenseHelper;
import app.export.UiTaskRunnable;
import de.obrevik.ausgaben.db.AppDatabase_Impl;
import query.TransactionQuery;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public final class PayeeUpdateTask implements Runnable {
    /**
     * For any kind other than 0, owner, payee and callback must hold a TransactionRepository, a
     * String and a UiTaskRunnable or null.
     */
    public final int kind;
    public final Object owner;
    public final Object callback;
    public final long rowId;
    public final Object payee;

    public PayeeUpdateTask(Object expenseHelper, Object list, long listId, Object result, int kind) {
        this.kind = kind;
        this.owner = expenseHelper;
        this.payee = list;
        this.rowId = listId;
        this.callback = result;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i7 = this.kind;
        Object expenseHelper = this.owner;
        long listId = this.rowId;
        Object result = this.callback;
        Object list = this.payee;
        switch (i7) {
            case 0:
                ExpenseHelper expenseHelper2 = (ExpenseHelper) expenseHelper;
                List list2 = (List) list;
                boolean[] zArr = new boolean[list2.size()];
                for (int i10 = 0; i10 < list2.size(); i10++) {
                    Transaction transaction = (Transaction) list2.get(i10);
                    boolean z6 = false;
                    // Entries that are null, have empty notes or type, or have no positive date
                    // stay false and run no query.
                    if (transaction != null && !transaction.notes.isEmpty() && !transaction.type.isEmpty() && transaction.date > 0) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(transaction.date);
                        // Calendar fields 11 to 14 are hour of day, minute, second and
                        // millisecond, so the time is cut to local midnight, and adding one to
                        // field 5 gives the next midnight. For 14:30 the range runs from that
                        // day's 00:00 to the next day's 00:00, which still holds on days of 23 or
                        // 25 hours.
                        calendar.set(11, 0);
                        calendar.set(12, 0);
                        calendar.set(13, 0);
                        calendar.set(14, 0);
                        long timeInMillis = calendar.getTimeInMillis();
                        calendar.add(5, 1);
                        String str = transaction.title;
                        String str2 = transaction.notes;
                        String str3 = transaction.type;
                        long timeInMillis2 = calendar.getTimeInMillis();
                        CorrectionDao correctionDao = (CorrectionDao) expenseHelper2.database;
                        Iterator iteratorRunInDatabase = ((List) e2.k_2.w(
                                correctionDao.database,
                                true,
                                false,
                                new app.db.tasks.TransactionQuery(timeInMillis, timeInMillis2, str, str2, str3))).iterator();
                        while (iteratorRunInDatabase.hasNext()) {
                            Transaction transaction2 = (Transaction) iteratorRunInDatabase.next();
                            // A stored row whose id equals rowId never counts, and the first row
                            // that passes isSameAs ends the search.
                            if (transaction2.id != listId && transaction.isSameAs(transaction2)) {
                                z6 = true;
                                break;
                            }
                        }
                    }
                    zArr[i10] = z6;
                }
                TaskRunnable transactionUpdateTask = new TaskRunnable((ValueListener) result, 18, zArr);

                ((Handler) expenseHelper2.options).post(transactionUpdateTask);
                return;

            default:
                TransactionRepository repository = (TransactionRepository) expenseHelper;
                String payee = (String) list;
                // When the payee is reported locked for rowId, the whole branch is skipped,
                // including the callback.
                if (!repository.isLockedByName(payee, listId)) {
                    WebDavStore dao = repository.transactionDao;
                    // A null or empty payee removes only booking rowId, and that booking is
                    // fetched and recorded in history before removeBooking runs.
                    if (payee == null || payee.isEmpty()) {
                        ParseState transaction3 = dao.findBookingById(listId);
                        repository.recordHistory(transaction3);
                        dao.removeBooking(listId);
                    } else {
                        // Each booking found for the payee text is recorded before
                        // updateTransferEntries and the bulk query run.
                        Iterator historyIterator = ((List) dao.findByText(payee)).iterator();
                        while (historyIterator.hasNext()) {
                            repository.recordHistory((ParseState) historyIterator.next());
                        }

                        repository.updateTransferEntries(payee);
                        e2.k_2.w((AppDatabase_Impl) dao.client, false, true, new TransactionQuery(payee, 9));
                    }

                    UiTaskRunnable callback = (UiTaskRunnable) result;
                    if (callback != null) {
                        repository.mainHandler.post(callback);
                    }
                }
        }

    }
}
