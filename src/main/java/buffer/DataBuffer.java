package buffer;

import java.nio.charset.Charset;

import okio.Buffer;

/** Schreibpuffer für Textformen (okio.Buffer); size ist die Zahl der gepufferten Bytes. */
public final class DataBuffer {
    public final Buffer buffer = new Buffer();
    public long size;

    public DataBuffer writeByte(int b) {
        buffer.writeByte(b);
        size = buffer.size();
        return this;
    }

    public DataBuffer writeHex(long v) {
        buffer.writeHexadecimalUnsignedLong(v);
        size = buffer.size();
        return this;
    }

    public String readString(long byteCount, Charset charset) {
        try {
            return buffer.readString(byteCount, charset);
        } catch (java.io.EOFException e) {
            throw new java.io.UncheckedIOException(e);
        } finally {
            size = buffer.size();
        }
    }
}
