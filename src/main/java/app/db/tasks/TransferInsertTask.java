package app.db.tasks;

/**
 * Adds a movement by hand to the place history of an account: one place entry of type "manual",
 * written through the place DAO; then the callback runs on the main thread.
 */
public final class TransferInsertTask implements Runnable {
    public final AccountProvider provider;
    public final String place;
    public final String account;
    public final long amountCents;
    public final long createdAt;
    public final String note;
    public final Runnable callback;

    public TransferInsertTask(AccountProvider provider, String place, String account, long amountCents, long createdAt, String note, Runnable callback) {
        this.provider = provider;
        this.place = place;
        this.account = account;
        this.amountCents = amountCents;
        this.createdAt = createdAt;
        this.note = note;
        this.callback = callback;
    }

    @Override
    public void run() {
        ((SyntaxHelper) provider.store).queryWithDatabase(new ChangeLogEntry(account, place, amountCents, createdAt, "manual", note));
        provider.handler.post(callback);
    }
}
