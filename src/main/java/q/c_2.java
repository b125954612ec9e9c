package q;

import java.util.concurrent.Executor;

/** AbstractResolvableFuture.Listener: a task to run on an executor once the future is done; b the next. */
public final class c_2 {
    public final Runnable a;
    public final Executor c;
    public c_2 b;

    public c_2(Runnable task, Executor executor) {
        a = task;
        c = executor;
    }
}
