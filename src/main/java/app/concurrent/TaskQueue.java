package app.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A serial queue of a repository: one background thread runs its tasks in submission order, and
 * results go back to the main thread through the handler.
 */
public final class TaskQueue {
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler handler = new Handler(Looper.getMainLooper());
}
