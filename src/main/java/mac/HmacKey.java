package mac;

import secret.SecretBytes;

/** Ein HMAC-Schlüssel mit seinen Parametern und dem Präfix seiner Ausgabe. */
public final class HmacKey {
    public final HmacParameters parameters;
    public final SecretBytes outputPrefix;

    public HmacKey(HmacParameters parameters, SecretBytes outputPrefix) {
        this.parameters = parameters;
        this.outputPrefix = outputPrefix;
    }
}
