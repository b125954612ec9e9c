package web;

/** Prozent-Kodierung von URL-Teilen über okhttp3.HttpUrl. */
public final class UrlCodec {
    private UrlCodec() {}

    /** mask: Kotlin-Vorgabebits; ein gesetztes Bit nimmt für diesen Parameter die Vorgabe. */
    public static String canonicalize(String input, int pos, int limit, String encodeSet, boolean alreadyEncoded,
                                      boolean strict, boolean plusIsSpace, boolean unicodeAllowed, int mask) {
        return okhttp3.HttpUrl.Companion.canonicalize$okhttp(input,
                (mask & 1) != 0 ? 0 : pos,
                (mask & 2) != 0 ? input.length() : limit,
                encodeSet,
                (mask & 8) == 0 && alreadyEncoded,
                (mask & 16) == 0 && strict,
                (mask & 32) == 0 && plusIsSpace,
                (mask & 64) == 0 && unicodeAllowed,
                null);
    }
}
