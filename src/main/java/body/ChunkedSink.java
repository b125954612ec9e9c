package body;

import java.io.IOException;

import app.http.Http1Codec;
import okio.Buffer;
import okio.BufferedSink;
import okio.Timeout;
import streams.Sink;

/** Anfrage-Körper in Chunked-Kodierung. */
public final class ChunkedSink implements Sink {
    public final Http1Codec codec;
    public boolean closed;

    public ChunkedSink(Http1Codec codec) {
        this.codec = codec;
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        if (closed) throw new IllegalStateException("closed");
        if (byteCount == 0L) return;
        BufferedSink sink = (BufferedSink) codec.sink;
        sink.writeHexadecimalUnsignedLong(byteCount);
        sink.writeUtf8("\r\n");
        sink.write(source, byteCount);
        sink.writeUtf8("\r\n");
    }

    @Override
    public synchronized void flush() throws IOException {
        if (closed) return;
        ((BufferedSink) codec.sink).flush();
    }

    @Override
    public synchronized void close() throws IOException {
        if (closed) return;
        closed = true;
        ((BufferedSink) codec.sink).writeUtf8("0\r\n\r\n");
        codec.state = 3;
    }

    @Override
    public Timeout timeout() {
        return ((BufferedSink) codec.sink).timeout();
    }
}
