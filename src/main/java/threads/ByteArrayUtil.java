package threads;

import java.net.Socket;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.internal.Util;
import web.HttpResponse;

/** Hilfen aus okhttp3.internal.Util. */
public final class ByteArrayUtil {
    public static final byte[] EMPTY_BYTES = Util.EMPTY_BYTE_ARRAY;
    public static final RequestBody emptyBody = Util.EMPTY_REQUEST;
    public static final String CLIENT_NAME = Util.okHttpName;

    private ByteArrayUtil() {}

    public static String format(String format, Object... args) {
        return Util.format(format, args);
    }

    public static boolean isSensitiveHeader(String name) {
        return Util.isSensitiveHeader(name);
    }

    public static <T> List<T> immutableList(T[] elements) {
        return Util.immutableListOf(elements);
    }

    public static <T> List<T> copyOf(List<? extends T> list) {
        return Util.toImmutableList(list);
    }

    public static void checkBounds(long arrayLength, long offset, long count) {
        Util.checkOffsetAndCount(arrayLength, offset, count);
    }

    public static void closeQuietly(Socket socket) {
        Util.closeQuietly(socket);
    }

    /** Wert der Kopfzeile Content-Length, -1 wenn sie fehlt oder keine Zahl ist. */
    public static long contentLength(HttpResponse response) {
        String value = HttpResponse.header(response, "Content-Length");
        if (value == null) {
            return -1L;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return -1L;
        }
    }
}
