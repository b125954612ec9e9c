package app.db.tasks;

import java.util.UUID;

/**
 * Saves a new transfer on the repository executor: both legs under a fresh group id, with the
 * places of source and destination; then posts {@code onDone} to the main thread.
 */
public final class UpdateBookingTask implements Runnable {
    public final TransactionRepository repository;
    public final String fromAccount;
    public final String toAccount;
    public final long cents;
    public final String category;
    public final String note;
    public final String extra;
    public final long time;
    public final String fromPlace;
    public final String toPlace;
    public final Runnable onDone;

    public UpdateBookingTask(TransactionRepository repository, String fromAccount, String toAccount, long cents,
                             String category, String note, String extra, long time, String fromPlace, String toPlace,
                             Runnable onDone) {
        this.repository = repository;
        this.fromAccount = fromAccount;
        this.toAccount = toAccount;
        this.cents = cents;
        this.category = category;
        this.note = note;
        this.extra = extra;
        this.time = time;
        this.fromPlace = fromPlace;
        this.toPlace = toPlace;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        repository.saveTransfer(fromAccount, toAccount, cents, category, note, extra, time, null,
                UUID.randomUUID().toString(), fromPlace, toPlace);
        if (onDone != null) repository.mainHandler.post(onDone);
    }
}
