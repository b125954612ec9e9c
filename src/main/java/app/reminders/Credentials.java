package app.reminders;

import android.os.Handler;

import java.util.concurrent.ExecutorService;

/**
 * Background service of the repository: its storage, the executor its database work runs on and
 * the main-thread handler results are posted to.
 */
public final class Credentials {
    public final Object storage;
    public final ExecutorService executor;
    public final Handler handler;

    public Credentials(Object storage, ExecutorService executor, Handler handler) {
        this.storage = storage;
        this.executor = executor;
        this.handler = handler;
    }
}
