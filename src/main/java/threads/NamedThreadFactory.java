/*
 * Thread factory applying one fixed name and daemon flag to every thread.
 */
package threads;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final String prefix;
    public final boolean daemon;
    @Override
    public final Thread newThread(Runnable runnable) {
        // The prefix is used as is, with no counter, so every thread from one factory gets the
        // same name.
        String name = prefix;
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(daemon);
        return thread;
    }

    public NamedThreadFactory(String prefix, boolean daemon) {
        this.prefix = prefix;
        this.daemon = daemon;
    }
}
