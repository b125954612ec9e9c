package app.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import org.junit.Test;

public class BackupCryptoTest {
    private static final byte[] BACKUP = "{\"profile\":\"Haushalt\"}".getBytes(StandardCharsets.UTF_8);

    @Test
    public void aBackupOpensOnlyWithItsPassword() throws Exception {
        byte[] sealed = BackupCrypto.encrypt("geheim", BACKUP);
        assertTrue(BackupCrypto.isEncrypted(sealed));
        assertArrayEquals(BACKUP, BackupCrypto.decrypt("geheim", sealed));
        assertThrows(GeneralSecurityException.class, () -> BackupCrypto.decrypt("Geheim", sealed));
    }

    @Test
    public void changedOrPlainDataIsRefused() throws Exception {
        byte[] sealed = BackupCrypto.encrypt("geheim", BACKUP);
        sealed[sealed.length - 1] ^= 1;
        assertThrows(GeneralSecurityException.class, () -> BackupCrypto.decrypt("geheim", sealed));
        assertFalse(BackupCrypto.isEncrypted(BACKUP));
        assertThrows(GeneralSecurityException.class, () -> BackupCrypto.decrypt("geheim", BACKUP));
    }
}
