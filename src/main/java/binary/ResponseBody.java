package binary;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.TimeZone;

/** The bytes of a TrueType font, read big-endian from a position (fontbox TTFDataStream). */
public final class ResponseBody {
    private final byte[] data;
    private int position;

    public ResponseBody(byte[] data) {
        this.data = data;
    }

    public ResponseBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int r; (r = in.read(buf)) > 0; ) out.write(buf, 0, r);
        data = out.toByteArray();
    }

    private int next() throws IOException {
        if (position >= data.length) throw new EOFException();
        return data[position++] & 0xff;
    }

    /** An unsigned 16-bit value. */
    public int readInt() throws IOException {
        return next() << 8 | next();
    }

    public short readShort() throws IOException {
        return (short) readInt();
    }

    public long readUnsignedInt() throws IOException {
        return (long) readInt() << 16 | readInt();
    }

    /** A 16.16 fixed-point number. */
    public float readFixed() throws IOException {
        return readShort() + readInt() / 65536f;
    }

    /** A LONGDATETIME: 8 bytes, seconds since 1904-01-01 UTC. */
    public Calendar readByte() throws IOException {
        long seconds = readUnsignedInt() << 32 | readUnsignedInt();
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.set(1904, Calendar.JANUARY, 1, 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.setTimeInMillis(cal.getTimeInMillis() + seconds * 1000);
        return cal;
    }

    /** A four-character table tag. */
    public String readTag() throws IOException {
        byte[] tag = {(byte) next(), (byte) next(), (byte) next(), (byte) next()};
        return new String(tag, StandardCharsets.US_ASCII);
    }

    public void seek(long position) throws IOException {
        if (position < 0 || position > data.length) throw new EOFException();
        this.position = (int) position;
    }

    public long getCurrentPosition() {
        return position;
    }
}
