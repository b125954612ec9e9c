package crypto;

import com.google.crypto.tink.CryptoFormat;

/** Ausgabe-Präfixe (CryptoFormat): RAW_PREFIX ist leer. */
public final class Prefixes {
    public static final byte[] RAW_PREFIX = CryptoFormat.RAW_PREFIX;

    private Prefixes() {}
}
