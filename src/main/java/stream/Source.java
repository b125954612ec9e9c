package stream;

import java.io.EOFException;
import java.io.IOException;

/** Zeilenweise lesbare Quelle (okio.BufferedSource). */
public interface Source extends okio.BufferedSource {
    /** Liest eine Zeile bis CRLF oder LF, höchstens limit Bytes lang; andere IO-Fehler bleiben ungeprüft. */
    default String readLine(long limit) throws EOFException {
        try {
            return readUtf8LineStrict(limit);
        } catch (EOFException e) {
            throw e;
        } catch (IOException e) {
            throw Source.<RuntimeException>rethrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> T rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
