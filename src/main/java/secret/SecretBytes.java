package secret;

import com.google.crypto.tink.InsecureSecretKeyAccess;

/** Schlüsselmaterial als Bytefolge (com.google.crypto.tink.util.SecretBytes). */
public final class SecretBytes {
    public final byte[] data;

    private SecretBytes(byte[] data) {
        this.data = data;
    }

    /** Kopiert die Bytes, spätere Änderungen am Feld wirken nicht zurück. */
    public static SecretBytes copyFrom(byte[] bytes) {
        return new SecretBytes(bytes.clone());
    }

    public com.google.crypto.tink.util.SecretBytes toTink() {
        return com.google.crypto.tink.util.SecretBytes.copyFrom(data, InsecureSecretKeyAccess.get());
    }
}
