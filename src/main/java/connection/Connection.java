package connection;

import app.binding.CloseableInjector;
import app.db.tasks.LayoutHelper;
import app.net.pool.ClientConfig;
import app.net.pool.ConnectionPool;

import auth.Credentials;

import com.hierynomus.smbj.SMBClient;
import com.hierynomus.smbj.SmbConfig;
import com.hierynomus.smbj.event.SMBEventBus;
import com.hierynomus.smbj.server.ServerList;

import session.Session;

import java.io.IOException;
import java.nio.channels.Channel;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Eine SMB-Verbindung des {@link ConnectionPool}; Aushandlung, Anmeldung und Pakete erledigt smbj.
 * {@link #active} zählt die Nutzer: schließen trennt erst, wenn der letzte freigibt.
 */
public class Connection extends com.hierynomus.smbj.connection.Connection {
    public final Object active = new AtomicInteger(1);
    public final ConnectionPool pool;
    public final CloseableInjector registry;
    public final LayoutHelper servers;
    /** Offen, solange die Verbindung zum Server steht. */
    public final Channel channel = new Channel() {
        @Override
        public boolean isOpen() {
            return isConnected();
        }

        @Override
        public void close() throws IOException {
            Connection.this.close(true);
        }
    };
    public ConnectionState state;
    private final SMBClient client;

    public Connection(ClientConfig config, ConnectionPool pool, CloseableInjector registry, LayoutHelper servers) {
        this(config.toSmbConfig(), new SMBEventBus(), pool, registry, servers);
    }

    private Connection(SmbConfig config, SMBEventBus bus, ConnectionPool pool, CloseableInjector registry, LayoutHelper servers) {
        this(config, new SMBClient(config, bus), bus, pool, registry, servers);
    }

    private Connection(SmbConfig config, SMBClient client, SMBEventBus bus, ConnectionPool pool, CloseableInjector registry,
                       LayoutHelper servers) {
        super(config, client, bus, new ServerList());
        this.client = client;
        this.pool = pool;
        this.registry = registry;
        this.servers = servers;
    }

    @Override
    public void connect(String host, int port) throws IOException {
        super.connect(host, port);
        state = new ConnectionState(getConnectionContext());
    }

    public Session authenticate(Credentials credentials) {
        return new Session(super.authenticate(credentials.toContext()));
    }

    public String getHost() {
        return getRemoteHostname();
    }

    @Override
    public Connection lease() {
        return ((AtomicInteger) active).getAndIncrement() > 0 ? this : null;
    }

    @Override
    public boolean release() {
        return ((AtomicInteger) active).decrementAndGet() <= 0;
    }

    @Override
    public void close(boolean force) throws IOException {
        try {
            super.close(force);
        } finally {
            if (force || !isConnected()) {
                client.close();
            }
        }
    }
}
