package smb;

import com.hierynomus.protocol.commons.buffer.Buffer;

/** Ein SMB-Puffer hatte nicht die erwarteten Daten. */
public class SmbException extends Buffer.BufferException {
    public SmbException(String message) {
        super(message);
    }

    public SmbException(Throwable cause) {
        super(String.valueOf(cause.getMessage()));
        initCause(cause);
    }
}
