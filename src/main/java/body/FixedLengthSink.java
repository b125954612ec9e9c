package body;

import java.io.IOException;

import app.http.Http1Codec;
import okhttp3.internal.Util;
import okio.Buffer;
import okio.BufferedSink;
import okio.Timeout;
import streams.Sink;

/** Anfrage-Körper mit bekannter Länge. */
public final class FixedLengthSink implements Sink {
    public final Http1Codec codec;
    public boolean closed;

    public FixedLengthSink(Http1Codec codec) {
        this.codec = codec;
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        if (closed) throw new IllegalStateException("closed");
        Util.checkOffsetAndCount(source.size(), 0L, byteCount);
        ((BufferedSink) codec.sink).write(source, byteCount);
    }

    @Override
    public void flush() throws IOException {
        if (closed) return;
        ((BufferedSink) codec.sink).flush();
    }

    @Override
    public void close() {
        if (closed) return;
        closed = true;
        codec.state = 3;
    }

    @Override
    public Timeout timeout() {
        return ((BufferedSink) codec.sink).timeout();
    }
}
