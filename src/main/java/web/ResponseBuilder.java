package web;

import okhttp3.Headers;
import okhttp3.Protocol;

/** Gelesene Statuszeile und Kopfzeilen einer Antwort. */
public final class ResponseBuilder {
    public Protocol protocol;
    public int code = -1;
    public String message;
    public Headers headers;
}
