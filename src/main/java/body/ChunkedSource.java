package body;

import java.io.IOException;
import java.net.ProtocolException;

import app.export.BitVector;
import app.http.Http1Codec;
import okio.Buffer;
import okio.BufferedSource;
import okio.Timeout;
import streams.ChangeRunnable;
import transport.RealConnection;
import web.HttpUrl;

/** Antwort-Körper in Chunked-Kodierung; die Trailer werden nach dem letzten Chunk gelesen. */
public final class ChunkedSource implements ChangeRunnable {
    public final Http1Codec codec;
    public final HttpUrl url;
    public long bytesRemainingInChunk = -1L;
    public boolean hasMoreChunks = true;
    public boolean closed;

    public ChunkedSource(Http1Codec codec, HttpUrl url) {
        this.codec = codec;
        this.url = url;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        if (closed) throw new IllegalStateException("closed");
        if (!hasMoreChunks) return -1L;
        if (bytesRemainingInChunk == 0L || bytesRemainingInChunk == -1L) {
            readChunkSize();
            if (!hasMoreChunks) return -1L;
        }
        long read = ((BufferedSource) codec.source).read(sink, Math.min(byteCount, bytesRemainingInChunk));
        if (read == -1L) {
            ((RealConnection) codec.connection).noNewStreams();
            codec.state = 6;
            throw new ProtocolException("unexpected end of stream");
        }
        bytesRemainingInChunk -= read;
        return read;
    }

    private void readChunkSize() throws IOException {
        BufferedSource source = (BufferedSource) codec.source;
        if (bytesRemainingInChunk != -1L) {
            source.readUtf8LineStrict();
        }
        try {
            bytesRemainingInChunk = source.readHexadecimalUnsignedLong();
            String extensions = source.readUtf8LineStrict().trim();
            if (bytesRemainingInChunk < 0L || (!extensions.isEmpty() && !extensions.startsWith(";"))) {
                throw new ProtocolException("expected chunk size and optional extensions but was \""
                        + bytesRemainingInChunk + extensions + '"');
            }
        } catch (NumberFormatException e) {
            throw new ProtocolException(e.getMessage());
        }
        if (bytesRemainingInChunk == 0L) {
            hasMoreChunks = false;
            ((BitVector) codec.stream).readHeaders();
            codec.state = 6;
        }
    }

    @Override
    public Timeout timeout() {
        return ((BufferedSource) codec.source).timeout();
    }

    @Override
    public void close() {
        if (closed) return;
        if (hasMoreChunks) {
            ((RealConnection) codec.connection).noNewStreams();
            codec.state = 6;
        }
        closed = true;
    }
}
