package common;

import okhttp3.Protocol;

/** Eine gelesene HTTP-Statuszeile: Protokoll, Code und Meldung. */
public final class AlertDialogBuilder {
    public final Protocol protocol;
    public final int statusCode;
    public final String message;

    public AlertDialogBuilder(Protocol protocol, int statusCode, String message) {
        this.protocol = protocol;
        this.statusCode = statusCode;
        this.message = message;
    }
}
