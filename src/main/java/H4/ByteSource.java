package H4;

import java.io.IOException;

/** Reads a byte array from position on, big-endian (fontbox DataInput). */
public final class ByteSource {
    public final Object data;
    public int position;

    public ByteSource(Object data) {
        this.data = data;
    }

    public byte readByte() throws IOException {
        byte[] bytes = (byte[]) data;
        if (position >= bytes.length) throw new IOException("End off buffer reached");
        return bytes[position++];
    }

    public int readUnsignedByte() throws IOException {
        return readByte() & 0xff;
    }

    /** The unsigned byte offset bytes ahead, without moving. */
    public int peekUnsignedByte(int offset) throws IOException {
        byte[] bytes = (byte[]) data;
        if (position + offset >= bytes.length) throw new IOException("End off buffer reached");
        return bytes[position + offset] & 0xff;
    }

    public int readInt() throws IOException {
        return readUnsignedByte() << 24 | readUnsignedByte() << 16 | readUnsignedByte() << 8 | readUnsignedByte();
    }
}
