package body;

import java.io.IOException;

import app.http.Http1Codec;
import okio.Buffer;
import okio.BufferedSource;
import okio.Timeout;
import streams.ChangeRunnable;

/** Antwort-Körper ohne Länge: endet, wenn der Server die Verbindung schließt. */
public final class UnknownLengthSource implements ChangeRunnable {
    public final Http1Codec codec;
    public boolean inputExhausted;
    public boolean closed;

    public UnknownLengthSource(Http1Codec codec) {
        this.codec = codec;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        if (closed) throw new IllegalStateException("closed");
        if (inputExhausted) return -1L;
        long read = ((BufferedSource) codec.source).read(sink, byteCount);
        if (read == -1L) {
            inputExhausted = true;
            codec.state = 6;
            return -1L;
        }
        return read;
    }

    @Override
    public Timeout timeout() {
        return ((BufferedSource) codec.source).timeout();
    }

    @Override
    public void close() {
        if (!closed && !inputExhausted) {
            codec.state = 6;
        }
        closed = true;
    }
}
