package B2;

import com.hierynomus.smbj.common.SMBRuntimeException;

/** Ungeprüfter SMB-Fehler. */
public class b_2 extends SMBRuntimeException {
    public b_2(String message, Throwable cause) {
        super(message, cause);
    }
}
