package app.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.spec.KeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Verschlüsselte Sicherungen: Kennung "AUSGABEN-ENC1", 16 Byte Salz, 12 Byte IV, dann AES-256-GCM
 * mit einem per PBKDF2-HMAC-SHA256 aus dem Passwort abgeleiteten Schlüssel. Ein falsches Passwort
 * scheitert an der Prüfsumme (AEADBadTagException, eine BadPaddingException).
 */
public final class BackupCrypto {
    public static final byte[] MAGIC = "AUSGABEN-ENC1".getBytes(StandardCharsets.US_ASCII);
    private static final int SALT = 16;
    private static final int IV = 12;
    private static final int ITERATIONS = 120_000;

    private BackupCrypto() {}

    /** true, wenn die Daten mit der Kennung einer verschlüsselten Sicherung beginnen. */
    public static boolean isEncrypted(byte[] data) {
        if (data == null || data.length < MAGIC.length) return false;
        for (int i = 0; i < MAGIC.length; i++) {
            if (data[i] != MAGIC[i]) return false;
        }
        return true;
    }

    public static byte[] encrypt(String password, byte[] plain) throws GeneralSecurityException {
        SecureRandom random = new SecureRandom();
        byte[] salt = new byte[SALT];
        byte[] iv = new byte[IV];
        random.nextBytes(salt);
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key(password, salt), new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(plain);
        byte[] out = new byte[MAGIC.length + SALT + IV + sealed.length];
        System.arraycopy(MAGIC, 0, out, 0, MAGIC.length);
        System.arraycopy(salt, 0, out, MAGIC.length, SALT);
        System.arraycopy(iv, 0, out, MAGIC.length + SALT, IV);
        System.arraycopy(sealed, 0, out, MAGIC.length + SALT + IV, sealed.length);
        return out;
    }

    /** Entschlüsselt; ein falsches Passwort oder veränderte Daten werfen AEADBadTagException. */
    public static byte[] decrypt(String password, byte[] data) throws GeneralSecurityException {
        if (!isEncrypted(data) || data.length < MAGIC.length + SALT + IV + 16) {
            throw new GeneralSecurityException("Keine verschlüsselte Sicherung");
        }
        byte[] salt = Arrays.copyOfRange(data, MAGIC.length, MAGIC.length + SALT);
        byte[] iv = Arrays.copyOfRange(data, MAGIC.length + SALT, MAGIC.length + SALT + IV);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key(password, salt), new GCMParameterSpec(128, iv));
        int offset = MAGIC.length + SALT + IV;
        return cipher.doFinal(data, offset, data.length - offset);
    }

    private static SecretKeySpec key(String password, byte[] salt) throws GeneralSecurityException {
        char[] chars = (password == null ? "" : password).toCharArray();
        KeySpec spec = new PBEKeySpec(chars, salt, ITERATIONS, 256);
        try {
            byte[] raw = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
            return new SecretKeySpec(raw, "AES");
        } finally {
            Arrays.fill(chars, '\0');
        }
    }
}
