package net;

import okhttp3.internal.Util;

/** okhttp3.internal.Util: leeres Byte-Feld und Hex-Ziffern. */
public final class NetUtil {
    public static final byte[] EMPTY_BYTE_ARRAY = Util.EMPTY_BYTE_ARRAY;

    private NetUtil() {}

    public static int parseHexDigit(char c) {
        return Util.parseHexDigit(c);
    }
}
