package app.errors;

import com.hierynomus.security.SecurityException;

/** Ein Hash-Verfahren ist nicht verfügbar. */
public class DigestException extends SecurityException {
    public DigestException(Exception cause) {
        super(cause);
    }
}
