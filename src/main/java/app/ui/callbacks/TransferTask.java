package app.ui.callbacks;

import app.db.tasks.AccountProvider;
import app.db.tasks.ChangeLogEntry;
import app.db.tasks.SyntaxHelper;

/**
 * Moves an amount between two places of one account: a "transfer" place entry out of the first
 * place and one into the second (a blank place gets none), then posts onDone to the provider's
 * Handler.
 */
public final class TransferTask implements Runnable {
    public final AccountProvider provider;
    public final String fromPlace;
    public final String account;
    public final long amountCents;
    public final String toPlace;
    public final Runnable onDone;

    public TransferTask(AccountProvider provider, String fromPlace, String account, long amountCents, String toPlace, Runnable onDone) {
        this.provider = provider;
        this.fromPlace = fromPlace;
        this.account = account;
        this.amountCents = amountCents;
        this.toPlace = toPlace;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        SyntaxHelper places = (SyntaxHelper) provider.store;
        long now = System.currentTimeMillis();
        if (AccountProvider.isValidTarget(fromPlace)) {
            places.queryWithDatabase(new ChangeLogEntry(account, fromPlace.trim(), -amountCents, now, "transfer", "Umbuchung"));
        }
        if (AccountProvider.isValidTarget(toPlace)) {
            places.queryWithDatabase(new ChangeLogEntry(account, toPlace.trim(), amountCents, now, "transfer", "Umbuchung"));
        }
        provider.handler.post(onDone);
    }
}
