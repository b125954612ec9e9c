package app.db.tasks;

import app.recurrence.DialogHolder;

import java.util.List;

/**
 * A runnable of three parts chosen by kind: the object it works on, the kind and one argument.
 * Kinds 9 and 21 hand a loaded result to a listener on the main thread; the others run on a
 * repository or service executor. Kind 18 counts the changes not yet written to the KMyMoney file.
 */
public final class DispatchTask implements Runnable {
    public final Object target;
    public final int kind;
    public final Object argument;

    public DispatchTask(Object target, int kind, Object argument) {
        this.target = target;
        this.kind = kind;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 9:
            case 21:
                ((ValueListener) target).accept(argument);
                return;
            case 18: {
                // Leaving the KMyMoney format: the pending deletes, advanced schedules, pending
                // security bookings and edited bookings are counted, and the listener gets the
                // counts on the main thread.
                TransactionRepository repository = (TransactionRepository) target;
                de.obrevik.ausgaben.db.AppDatabase_Impl db = (de.obrevik.ausgaben.db.AppDatabase_Impl) repository.database;
                int[] counts = {((List) app.util3.AppUtils.runInDatabase(db, true, false, new LedgerQuery(13))).size(),
                        ((List) app.util3.AppUtils.runInDatabase(db, true, false, new LedgerQuery(21))).size(),
                        ((List) app.util3.AppUtils.runInDatabase(db, true, false, new DatabaseQueryMapper(2))).size(),
                        repository.transactionDao.findAll().size()};
                repository.mainHandler.post(new DispatchTask(argument, 9, counts));
                return;
            }
            case 22:
                // Work queued behind the repository's earlier tasks, on its executor.
                ((Runnable) argument).run();
                return;
            case 4:
                // The accounts read from a KMyMoney file: name to closed flag.
                for (java.util.Map.Entry e : (java.util.Set<java.util.Map.Entry>) ((java.util.Map) argument).entrySet()) {
                    ((TransactionRepository) target).tagDao.store((String) e.getKey(), (Boolean) e.getValue());
                }
                return;
            case 27: {
                // The scheduled bookings, delivered through the service's main-thread handler with
                // the due dates that booked or skipped occurrences moved them to (kmy_id to the
                // scheduled_advance row's next_due_ms, until an export takes them over).
                DialogHolder holder = (DialogHolder) target;
                List scheduled = ((SparseIndexTable) holder.table).getAll();
                java.util.HashMap<String, Long> advanced = new java.util.HashMap<>();
                for (ScheduledAdvance advance : (List<ScheduledAdvance>) app.util3.AppUtils.runInDatabase(
                        ((AccountDao2) holder.budgets).database, true, false, new LedgerQuery(21))) {
                    advanced.put(advance.kmyId, advance.nextDueMs);
                }
                holder.handler.post(new DispatchTask(argument, 9, new Object[] {scheduled, advanced}));
                return;
            }
            default:
                throw new IllegalStateException("DispatchTask kind " + kind);
        }
    }
}
