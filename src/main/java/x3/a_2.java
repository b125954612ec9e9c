package x3;

import com.tom_roush.fontbox.util.Charsets;

import java.nio.charset.Charset;

/** pdfbox's charsets: b UTF-16BE, c UTF-16LE. */
public final class a_2 {
    public static final Charset b = Charsets.UTF_16BE;
    public static final Charset c = java.nio.charset.StandardCharsets.UTF_16LE;

    private a_2() {
    }
}
