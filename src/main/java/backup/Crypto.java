package backup;

import app.crypto.BackupCrypto;

import java.security.GeneralSecurityException;

/** Passwortschutz der Sicherungen; siehe {@link BackupCrypto}. */
public final class Crypto {
    private Crypto() {}

    public static byte[] encrypt(String password, byte[] plain) throws GeneralSecurityException {
        return BackupCrypto.encrypt(password, plain);
    }

    /** Ein falsches Passwort wirft eine BadPaddingException (AEADBadTagException). */
    public static byte[] decrypt(String password, byte[] data) throws GeneralSecurityException {
        return BackupCrypto.decrypt(password, data);
    }
}
