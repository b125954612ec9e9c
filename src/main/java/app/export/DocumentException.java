/*
 * An IOException that carries a message, optionally with a cause, and adds no state.
 */
package app.export;

import java.io.IOException;

public final class DocumentException extends IOException {
    public DocumentException(String str) {
        super(str);
    }

    public DocumentException(String message, Throwable cause) {
        super(message, cause);
    }
}
