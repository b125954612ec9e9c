package mac;

/** Schlüssellänge in Bytes und Präfix-Variante eines HMAC-Schlüssels. */
public final class HmacParameters {
    public final int keySize;
    public final HmacVariant variant;

    public HmacParameters(int keySize, HmacVariant variant) {
        this.keySize = keySize;
        this.variant = variant;
    }
}
