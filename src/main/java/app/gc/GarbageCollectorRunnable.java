package app.gc;

import app.db.tasks.Pager;

/** Body of the collector thread a {@link Pager} (kind 3) starts: runs the pager's work. */
public final class GarbageCollectorRunnable implements Runnable {
    public final Pager pager;

    public GarbageCollectorRunnable(Pager pager) {
        this.pager = pager;
    }

    @Override
    public void run() {
        ((Runnable) pager.second).run();
    }
}
