/*
 * Runs one of two background database jobs, chosen by kind, and reads the other fields differently
 * for each. Kind 0 builds an AccountBalanceTask for a name and time range, passes it to e2.k_2.w
 * on the repository's database, and posts the Long result to a DataCallback on the repository's
 * main handler. Any other kind passes a TransactionQuery for the draft's payee to e2.k_2.w, then
 * creates or refreshes a ScheduledAdvance with the given window, writes it through
 * ScheduledAdvanceWrite, and posts a Runnable on the holder's handler.
 */
package app.db.tasks;

import app.ui.callbacks.DataCallback;
import de.obrevik.ausgaben.db.AppDatabase_Impl;
import query.TransactionQuery;
import app.recurrence.DialogHolder;

/**
 * One-shot background database work used as a {@link Runnable}.
 * Each task instance carries its parameters.
 */
public final class DbTask implements Runnable {
    /**
     * Kind 0 selects the balance job and any other value selects the scheduled-row job; target,
     * payload and callback are cast to different types for each.
     */
    public final int kind;
    public final Object target;
    public final Object payload;
    public final long start;
    public final long end;
    public final Object callback;

    /**
     * Nothing is checked here; a target or payload of the wrong type for kind fails with
     * ClassCastException only when run executes.
     */
    public DbTask(Object target, Object payload, long start, long end,
            Object callback, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.start = start;
        this.end = end;
        this.callback = callback;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                TransactionRepository repo = (TransactionRepository) target;
                String name = (String) payload;
                long from = start;
                long to = end;
                DataCallback cb = (DataCallback) callback;
                // A null name becomes the empty string, so the balance query never receives null.
                if (name == null) {
                    name = "";
                }

                AccountBalanceTask query = new AccountBalanceTask(name, from, to, 0);
                // Unboxing to long throws NullPointerException if the call yields null.
                long result = (Long) e2.k_2.w((AppDatabase_Impl) repo.transactionDao.client, true, false, query);

                // The callback runs on the thread behind mainHandler, not on the thread that ran
                // the query.
                repo.mainHandler.post(() -> cb.accept(result));
                return;
            }
            default: {
                DialogHolder holder = (DialogHolder) target;
                BookingDraft data = (BookingDraft) payload;
                long windowStart = start;
                long windowEnd = end;
                Runnable after = (Runnable) callback;
                boolean fresh;

                AccountDao2 dao = (AccountDao2) holder.budgets;
                TransactionQuery query = new TransactionQuery(data.payee, 21);
                AppDatabase_Impl db = dao.database;
                ScheduledAdvance entity = (ScheduledAdvance) e2.k_2.w(db, true, false, query);
                // A null lookup result means there is no row yet, so a new one is built with
                // windowStart as both the from-due and last-payment time.
                fresh = entity == null;
                if (fresh) {
                    entity = new ScheduledAdvance(data.payee,
                            windowStart, windowEnd, windowStart,
                            System.currentTimeMillis());
                } else {
                    // An existing row keeps its identity, and only these four fields are
                    // overwritten.
                    entity.fromDueMs = windowStart;
                    entity.nextDueMs = windowEnd;
                    entity.lastPaymentMs = windowStart;
                    entity.updatedAt = System.currentTimeMillis();
                }
                final boolean inserting = fresh;
                final ScheduledAdvance targetRow = entity;
                final AccountDao2 targetDao = dao;

                // Kind 0 inserts the row, kind 1 updates it
                if (inserting) {
                    e2.k_2.w(db, false, true, new ScheduledAdvanceWrite(targetDao, targetRow, 0));
                } else {
                    e2.k_2.w(db, false, true, new ScheduledAdvanceWrite(targetDao, targetRow, 1));
                }
                // The completion Runnable is posted only after the write call has returned.
                holder.handler.post(after);
            }
        }
    }
}
