package f;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

import app.ui.callbacks.ActivityCallback;

/** Serial executor: runs one task at a time on the wrapped executor, in order. */
public final class o_2 implements Executor {

    public final Object a = new Object();
    public final ArrayDeque<Runnable> b = new ArrayDeque<>();
    public final Executor c;
    public Runnable d;

    public o_2(Executor executor) {
        c = executor;
    }

    @Override
    public void execute(Runnable command) {
        synchronized (a) {
            b.add(new ActivityCallback(command, 18, this));
            if (d == null) {
                a();
            }
        }
    }

    /** Hands the next queued task to the executor. */
    public final void a() {
        synchronized (a) {
            d = b.poll();
            if (d != null) {
                c.execute(d);
            }
        }
    }
}
