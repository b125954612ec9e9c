package body;

import java.io.IOException;
import java.net.ProtocolException;

import app.http.Http1Codec;
import okio.Buffer;
import okio.BufferedSource;
import okio.Timeout;
import streams.ChangeRunnable;
import transport.RealConnection;

/** Antwort-Körper mit bekannter Länge. */
public final class FixedLengthSource implements ChangeRunnable {
    public final Http1Codec codec;
    public long bytesRemaining;
    public boolean closed;

    public FixedLengthSource(Http1Codec codec, long bytesRemaining) {
        this.codec = codec;
        this.bytesRemaining = bytesRemaining;
        if (bytesRemaining == 0L) {
            codec.state = 6;
        }
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        if (closed) throw new IllegalStateException("closed");
        if (bytesRemaining == 0L) return -1L;
        long read = ((BufferedSource) codec.source).read(sink, Math.min(bytesRemaining, byteCount));
        if (read == -1L) {
            ((RealConnection) codec.connection).noNewStreams();
            codec.state = 6;
            throw new ProtocolException("unexpected end of stream");
        }
        bytesRemaining -= read;
        if (bytesRemaining == 0L) {
            codec.state = 6;
        }
        return read;
    }

    @Override
    public Timeout timeout() {
        return ((BufferedSource) codec.source).timeout();
    }

    @Override
    public void close() {
        if (closed) return;
        if (bytesRemaining != 0L) {
            ((RealConnection) codec.connection).noNewStreams();
            codec.state = 6;
        }
        closed = true;
    }
}
