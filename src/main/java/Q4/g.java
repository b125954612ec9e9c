package Q4;

import okio.Buffer;

/** Schreibpuffer (okio.Buffer); d ist die Zahl der gepufferten Bytes. */
public final class g {
    public final Buffer buffer = new Buffer();
    public long d;

    public g m0(int value) {
        buffer.writeInt(value);
        d = buffer.size();
        return this;
    }

    public g j0(g source) {
        buffer.write(source.buffer, source.buffer.size());
        d = buffer.size();
        source.d = source.buffer.size();
        return this;
    }
}
