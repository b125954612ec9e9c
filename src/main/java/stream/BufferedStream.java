package stream;

import com.hierynomus.protocol.commons.buffer.Buffer;

import smb.SmbException;

/** Lesesicht auf einen smbj-Puffer. */
public final class BufferedStream {
    public final Buffer<?> buffer;

    public BufferedStream(Buffer<?> buffer) {
        this.buffer = buffer;
    }

    public int available() {
        return buffer.available();
    }

    public void read(byte[] target, int length) throws SmbException {
        try {
            buffer.readRawBytes(target, 0, length);
        } catch (Buffer.BufferException e) {
            throw new SmbException(e);
        }
    }
}
