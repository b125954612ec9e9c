package Q4;

import okio.ByteString;

/** Unveränderliche Bytefolge (okio.ByteString). */
public final class j_2 extends ByteString {
    public j_2(byte[] data) {
        super(data);
    }

    public String a() {
        return base64();
    }

    public int b() {
        return size();
    }

    public byte e(int index) {
        return getByte(index);
    }
}
