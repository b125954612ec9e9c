package f3;

import com.tom_roush.pdfbox.io.RandomAccess;
import com.tom_roush.pdfbox.io.ScratchFile;

import java.io.IOException;

/** A buffer in a ScratchFile; W writes, v seeks, everything else is pdfbox's RandomAccess. */
public final class e_2 implements RandomAccess {
    private final RandomAccess buffer;

    public e_2(ScratchFile scratch) throws IOException {
        buffer = scratch.createBuffer();
    }

    public void W(byte[] bytes, int offset, int length) throws IOException {
        buffer.write(bytes, offset, length);
    }

    public void v(long position) throws IOException {
        buffer.seek(position);
    }

    @Override public int read() throws IOException { return buffer.read(); }
    @Override public int read(byte[] b) throws IOException { return buffer.read(b); }
    @Override public int read(byte[] b, int off, int len) throws IOException { return buffer.read(b, off, len); }
    @Override public long getPosition() throws IOException { return buffer.getPosition(); }
    @Override public void seek(long position) throws IOException { buffer.seek(position); }
    @Override public long length() throws IOException { return buffer.length(); }
    @Override public boolean isClosed() { return buffer.isClosed(); }
    @Override public int peek() throws IOException { return buffer.peek(); }
    @Override public void rewind(int bytes) throws IOException { buffer.rewind(bytes); }
    @Override public byte[] readFully(int length) throws IOException { return buffer.readFully(length); }
    @Override public boolean isEOF() throws IOException { return buffer.isEOF(); }
    @Override public int available() throws IOException { return buffer.available(); }
    @Override public void write(int b) throws IOException { buffer.write(b); }
    @Override public void write(byte[] b) throws IOException { buffer.write(b); }
    @Override public void write(byte[] b, int off, int len) throws IOException { buffer.write(b, off, len); }
    @Override public void clear() throws IOException { buffer.clear(); }
    @Override public void close() throws IOException { buffer.close(); }
}
