package connection;

import com.hierynomus.mssmb2.SMB3EncryptionCipher;
import com.hierynomus.smbj.connection.ConnectionContext;
import com.hierynomus.smbj.server.Server;

/** Was eine Verbindung ausgehandelt hat: Dialekt, Sicherheitsmodus des Servers, Verschlüsselung. */
public final class ConnectionState {
    public final Dialect dialect;
    public final ServerInfo serverInfo;
    public final SMB3EncryptionCipher cipher;
    private final ConnectionContext context;

    public ConnectionState(ConnectionContext context) {
        this.context = context;
        this.dialect = new Dialect(context.getNegotiatedProtocol().getDialect().name());
        Server server = context.getServer();
        this.serverInfo = new ServerInfo(server == null ? 0 : server.getSecurityMode());
        this.cipher = context.getCipherId();
    }

    public boolean supportsEncryption() {
        return context.supportsEncryption();
    }

    /** Name des SMB-Dialekts, z. B. SMB_3_1_1. */
    public static final class Dialect {
        public final String name;

        Dialect(String name) {
            this.name = name;
        }
    }

    /** Sicherheitsmodus des Servers (Bit 2: Signierung verlangt). */
    public static final class ServerInfo {
        public final int securityMode;

        ServerInfo(int securityMode) {
            this.securityMode = securityMode;
        }
    }
}
