package p2;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** Zeichensätze des SMB-Protokolls. */
public final class b_2 {
    public static final Charset c = StandardCharsets.UTF_16LE;
    public static final Charset e = StandardCharsets.US_ASCII;

    private b_2() {
    }
}
