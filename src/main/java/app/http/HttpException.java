package app.http;

import java.io.IOException;

/** Der Server hat mit einem Fehlerstatus geantwortet. */
public class HttpException extends IOException {
    public final int statusCode;

    public HttpException(String message, int statusCode) {
        super("HTTP " + statusCode + (message == null || message.isEmpty() ? "" : " " + message));
        this.statusCode = statusCode;
    }
}
