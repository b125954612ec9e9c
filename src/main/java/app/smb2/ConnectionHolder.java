/*
 * Holds a pooled connection with the pool it came from, so one close call releases both; shared
 * and mode are only carried for callers.
 */
package app.smb2;

import app.net.pool.ConnectionPool;

import connection.Connection;

import java.io.Closeable;

public final class ConnectionHolder implements Closeable {
    public final ConnectionPool outer;
    public final Connection inner;
    public final boolean shared;
    public final int mode;

    public ConnectionHolder(ConnectionPool outer, Connection inner, boolean shared, int mode) {
        this.outer = outer;
        this.inner = inner;
        this.shared = shared;
        this.mode = mode;
    }

    @Override
    public final void close() {
        ConnectionPool pool = outer;
        try {
            inner.close();
        } catch (Exception ignored) {
        } finally {
            // Runs in finally, so the pool is closed even when closing the connection throws; that
            // exception is swallowed.
            pool.close();
        }
    }
}
