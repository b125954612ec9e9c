package backup;

import app.backup.BackupData;
import app.crypto.BackupCrypto;

import java.io.IOException;

/** Liest eine Sicherung aus ihren Rohdaten. */
public final class BackupReader {
    private BackupReader() {}

    /** Verschlüsselte Daten müssen vorher mit {@link Crypto#decrypt} entschlüsselt werden. */
    public static BackupData parse(byte[] data) throws IOException {
        if (BackupCrypto.isEncrypted(data)) throw new IOException("Sicherung ist verschlüsselt");
        return BackupData.fromBytes(data);
    }
}
