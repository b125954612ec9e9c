package app.export;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Reads the bytes of a KMyMoney file: gzip-compressed or plain XML in the encoding its prolog
 * declares (UTF-8 by default), or a KMyMoney SQLite database. KMyMoney writes its XML files
 * gzip-compressed, and so does {@link #encode}.
 */
public final class EncodingDetector {
    private static final Pattern ENCODING = Pattern.compile("encoding\\s*=\\s*[\"']([^\"']+)[\"']");
    private static final byte[] SQLITE_MAGIC = "SQLite format 3\u0000".getBytes(StandardCharsets.US_ASCII);

    public final Context context;
    public final byte[] original;
    /** The XML text of the file; empty for a database file. */
    public final String xml;

    public EncodingDetector(Context context, byte[] bytes) throws IOException {
        this.context = context;
        this.original = bytes;
        this.xml = isDatabase(bytes) ? "" : decode(bytes);
    }

    /** The reading form of the import: the progress is reported by the caller's stages. */
    public EncodingDetector(byte[] bytes, Context context, options.ImportOptions progress) throws IOException {
        this(context, bytes);
        if (progress != null) progress.onProgress(bytes.length, bytes.length);
    }

    public boolean isDatabase() {
        return isDatabase(original);
    }

    public static boolean isDatabase(byte[] bytes) {
        if (bytes == null || bytes.length < SQLITE_MAGIC.length) return false;
        for (int i = 0; i < SQLITE_MAGIC.length; i++) if (bytes[i] != SQLITE_MAGIC[i]) return false;
        return true;
    }

    public static boolean isGzip(byte[] bytes) {
        return bytes != null && bytes.length >= 2 && (bytes[0] & 0xff) == 0x1f && (bytes[1] & 0xff) == 0x8b;
    }

    /** The bytes without gzip compression. */
    public static byte[] uncompressed(byte[] bytes) throws IOException {
        if (!isGzip(bytes)) return bytes;
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream(bytes.length * 4);
            byte[] buf = new byte[16384];
            for (int r; (r = in.read(buf)) > -1; ) out.write(buf, 0, r);
            return out.toByteArray();
        }
    }

    /** The XML declaration at the start of the file ("<?xml ... ?>"), or "" when there is none. */
    public static String readProlog(byte[] bytes) throws IOException {
        byte[] plain = uncompressed(bytes);
        int start = plain.length >= 3 && (plain[0] & 0xff) == 0xef && (plain[1] & 0xff) == 0xbb && (plain[2] & 0xff) == 0xbf ? 3 : 0;
        String head = new String(plain, start, Math.min(plain.length - start, 512), StandardCharsets.ISO_8859_1);
        if (!head.startsWith("<?xml")) return "";
        int end = head.indexOf("?>");
        return end < 0 ? "" : head.substring(0, end + 2);
    }

    /** The encoding the prolog declares when it is not UTF-8; null for UTF-8 or no declaration. */
    public static String declaredEncoding(String prolog) {
        if (prolog == null) return null;
        Matcher m = ENCODING.matcher(prolog);
        if (!m.find()) return null;
        String name = m.group(1).trim();
        String norm = name.toLowerCase(Locale.ROOT).replace("-", "").replace("_", "");
        return norm.equals("utf8") ? null : name;
    }

    /** The XML text, decoded in its declared encoding; an unknown encoding is read as UTF-8. */
    public static String decode(byte[] bytes) throws IOException {
        byte[] plain = uncompressed(bytes);
        Charset charset = StandardCharsets.UTF_8;
        String declared = declaredEncoding(readProlog(plain));
        if (declared != null) {
            try {
                charset = Charset.forName(declared);
            } catch (IllegalArgumentException ignored) {
            }
        }
        return stripBom(new String(plain, charset));
    }

    /** The XML text read as UTF-8 whatever the prolog says; unreadable bytes give "". */
    public static String decodeRaw(byte[] bytes) {
        try {
            return stripBom(new String(uncompressed(bytes), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return "";
        }
    }

    private static String stripBom(String text) {
        return text.startsWith("\ufeff") ? text.substring(1) : text;
    }

    /** The XML text as KMyMoney stores it: UTF-8, gzip-compressed. */
    public static byte[] encode(String xml) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(xml.length() / 4 + 64);
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }
}
