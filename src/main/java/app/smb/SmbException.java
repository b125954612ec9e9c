/*
 * Unchecked exception built from a message, a cause or both, with one static errorCodes Factory
 * shared by all instances.
 */
package app.smb;

import support.Factory;

public class SmbException extends RuntimeException {

    public static final Factory errorCodes = new Factory(2);

    public SmbException(String message) {
        super(message);
    }

    public SmbException(String message, Throwable source) {
        super(message, source);
    }

    public SmbException(Throwable source) {
        super(source);
    }
}
