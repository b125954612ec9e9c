package app.ui.callbacks;

import app.db.tasks.TransactionRepository;

import java.util.List;

/** Closes or reopens the named accounts, then posts the callback to the main thread. */
public final class UpdateAccountsTask implements Runnable {
    public final int kind;
    public final TransactionRepository repository;
    public final List<String> names;
    public final boolean closed;
    public final Runnable callback;

    public UpdateAccountsTask(TransactionRepository repository, List<String> names, boolean closed, Runnable callback, int kind) {
        this.kind = kind;
        this.repository = repository;
        this.names = names;
        this.closed = closed;
        this.callback = callback;
    }

    @Override
    public void run() {
        for (String name : names) {
            repository.tagDao.setState(name, closed);
        }
        repository.mainHandler.post(callback);
    }
}
