package app.util;

import org.bouncycastle.util.Arrays;

/** Kopien von Byte-Feldern (org.bouncycastle.util.Arrays). */
public final class ByteArrays {
    private ByteArrays() {}

    /** Eine Kopie des Felds; null bleibt null. */
    public static byte[] copyBytes(byte[] data) {
        return Arrays.clone(data);
    }
}
