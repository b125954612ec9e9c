package app.ui.callbacks;

import app.db.tasks.AccountProvider;

import java.util.UUID;

/**
 * The balance screen's transfer: books amountCents from account to toAccount (into its place
 * toPlace, when one is picked) as a transfer pair, then posts onDone to the provider's Handler.
 */
public final class TransferTask implements Runnable {
    public final AccountProvider provider;
    public final String toAccount;
    public final String account;
    public final long amountCents;
    public final String toPlace;
    public final Runnable onDone;

    public TransferTask(AccountProvider provider, String toAccount, String account, long amountCents, String toPlace, Runnable onDone) {
        this.provider = provider;
        this.toAccount = toAccount;
        this.account = account;
        this.amountCents = amountCents;
        this.toPlace = toPlace;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        provider.repository.saveTransfer(account, toAccount, amountCents, "", "", "", System.currentTimeMillis(), null,
                UUID.randomUUID().toString(), "", toPlace);
        provider.handler.post(onDone);
    }
}
