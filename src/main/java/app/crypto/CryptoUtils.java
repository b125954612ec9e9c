package app.crypto;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** NTLM-Hilfen der SMB-Anmeldung: Zeichensatz und HMAC-MD5 (NTOWFv2). */
public final class CryptoUtils {
    /** NTLM kodiert Namen und Passwörter als UTF-16LE. */
    public static final Charset charset = StandardCharsets.UTF_16LE;

    private CryptoUtils() {}

    /** HMAC-MD5 über die Teile mit key; provider ist der Sicherheitsanbieter des Aufrufers. */
    public static byte[] computeResponse(Object provider, byte[] key, byte[]... parts) {
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(key, "HmacMD5"));
            for (byte[] part : parts) mac.update(part);
            return mac.doFinal();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("HmacMD5 nicht verfügbar", e);
        }
    }
}
