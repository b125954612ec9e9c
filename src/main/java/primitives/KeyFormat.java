package primitives;

import com.google.crypto.tink.CryptoFormat;
import com.google.crypto.tink.Key;

/** Ein gelesener Tink-Schlüssel; RAW_PREFIX ist das leere Präfix roher Schlüssel (CryptoFormat). */
public final class KeyFormat {
    public static final byte[] RAW_PREFIX = CryptoFormat.RAW_PREFIX;

    public final Key key;

    public KeyFormat(Key key) {
        this.key = key;
    }
}
