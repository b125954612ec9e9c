package app.net.pool;

import com.hierynomus.security.SecurityProvider;
import com.hierynomus.smbj.SmbConfig;

import config.ConfigBuilder;

import java.util.concurrent.TimeUnit;

/** Einstellungen für SMB-Verbindungen; {@link #toSmbConfig()} macht daraus die Konfiguration für smbj. */
public final class ClientConfig {
    public SecurityProvider errorTranslator;
    /** Aushandlung über SMB1-Negotiate mit SMB2-Dialekten, für ältere Server */
    public boolean advancedNegotiation;
    public boolean encryptionEnabled;
    /** Zeitlimit für Lesen, Schreiben und Transaktionen in Millisekunden; 0 = smbj-Vorgabe */
    public long timeoutMillis;
    /** Zeitlimit des Sockets in Millisekunden; 0 = keins */
    public long socketTimeoutMillis;

    public static ConfigBuilder builder() {
        return new ConfigBuilder(new ClientConfig());
    }

    public SmbConfig toSmbConfig() {
        SmbConfig.Builder builder = SmbConfig.builder()
                .withMultiProtocolNegotiate(advancedNegotiation)
                .withEncryptData(encryptionEnabled);
        if (errorTranslator != null) {
            builder.withSecurityProvider(errorTranslator);
        }
        if (timeoutMillis > 0) {
            builder.withTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
        }
        if (socketTimeoutMillis > 0) {
            builder.withSoTimeout(socketTimeoutMillis, TimeUnit.MILLISECONDS);
        }
        return builder.build();
    }
}
