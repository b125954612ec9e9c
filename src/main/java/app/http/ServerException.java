package app.http;

import java.io.IOException;

/** Der Server lehnt den Vorgang ab, weil Ziel oder Quelle nicht im erwarteten Stand sind. */
public class ServerException extends IOException {
    public ServerException(String message) {
        super(message);
    }
}
