/*
 * Bundles a session's settings, source and closeable registry under a random UUID; BY_PRIORITY
 * orders sessions by the priority in their settings.
 */
package app.io;

import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import app.smb.DelegatingHandler;

import resources.ClosedTypes;

import sources.Source;

public final class SessionResources {
    public static final OrderComparator BY_PRIORITY = new OrderComparator(0);
    public final UUID uuid = UUID.randomUUID();
    public final FontGlyphMapper settings;
    public final DelegatingHandler source;
    public final ClosedTypes closeables;
    public final CopyOnWriteArrayList cleanupActions = new CopyOnWriteArrayList();

    public SessionResources(FontGlyphMapper settings, Source source, ClosedTypes closeables) {
        this.settings = settings;
        this.source = (DelegatingHandler) source;
        this.closeables = closeables;
    }

    /**
     * Adds the closeable, then runs a snapshot of the cleanup actions; the copy-on-write list lets
     * actions be added or removed while this loop runs.
     */
    public final void register(AutoCloseable autoCloseable) {
        this.closeables.add(autoCloseable);
        for (Runnable runnable : (Runnable[]) this.cleanupActions.toArray(new Runnable[0])) {
            runnable.run();
        }
    }
}
