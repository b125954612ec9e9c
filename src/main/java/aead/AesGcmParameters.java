package aead;

/** Schlüssellänge in Bytes und Präfix-Variante eines AES-GCM-Schlüssels. */
public final class AesGcmParameters {
    public final int keySize;
    public final AesGcmVariant variant;

    public AesGcmParameters(int keySize, AesGcmVariant variant) {
        this.keySize = keySize;
        this.variant = variant;
    }
}
