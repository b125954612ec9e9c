/*
 * Caches one Connection per "ip:port" endpoint and reuses it while its active counter and channel
 * allow, otherwise creates, connects and caches a new one; close shuts every cached connection.
 * The constructor builds an EventBus-backed injector and a lock-guarded map, hands both to each
 * new Connection, and injects the pool into the injector.
 */
package app.net.pool;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import app.binding.CloseableInjector;
import app.binding.LogWriter;
import app.db.tasks.LayoutHelper;
import eventbus.EventBus;
import logging.Log;
import logging.LogFactory;
import connection.Connection;

public final class ConnectionPool implements Closeable {

    public static final Log log = LogFactory.forClass(ConnectionPool.class);

    public final ConcurrentHashMap<String, Connection> connections = new ConcurrentHashMap<>();

    public final LayoutHelper lockedMap;
    public final ClientConfig context;
    public final CloseableInjector registry;

    public ConnectionPool(ClientConfig context) {
        EventBus dispatcher = new EventBus(new LogWriter(0));
        CloseableInjector injector = new CloseableInjector();
        injector.bindings = dispatcher;
        LayoutHelper helper = new LayoutHelper();
        helper.lock = new ReentrantLock();
        helper.map = new HashMap<>();
        this.lockedMap = helper;
        this.context = context;
        this.registry = injector;
        registry.inject(this);
    }

    /**
     * Synchronized so the get-check-put sequence on the map runs as one step; the concurrent map
     * alone would not stop two callers creating connections for one endpoint.
     */
    public synchronized Connection openConnection(String ip, int port) throws IOException {
        String endpoint = ip + ":" + port;
        Connection conn = connections.get(endpoint);

        // Drop the cached connection if its counter was not positive
        if (conn != null && ((AtomicInteger) conn.active).getAndIncrement() <= 0) {
            conn = null;
        }

        if (conn == null || !conn.channel.isOpen()) {
            Connection newOne = new Connection(context, this, registry, lockedMap);
            try {
                newOne.connect(ip, port);
            } catch (IOException e) {
                // Close errors are swallowed so the original IOException propagates, and the
                // failed connection is never cached.
                try {
                    newOne.close();
                } catch (Exception ignored) {
                }
                throw e;
            }

            // put replaces any earlier entry for this endpoint.
            connections.put(endpoint, newOne);
            return newOne;
        }

        return conn;
    }

    @Override
    public void close() {
        log.print("Going to close all remaining connections");

        // A failing close is logged and the loop goes on; the map is not cleared afterwards.
        for(Connection connection : connections.values()) {
            try {
                connection.close();
            } catch(Exception e) {
                log.printArg(connection.getHost(), "Error closing connection to host {}");
                log.printError(e);
            }
        }
    }
}
