package web;

import okhttp3.Headers;
import requests.DialogHolder;

/** Antwortkopf, wie ihn der HTTP/1.1-Codec liest: Anfrage, Status und Kopfzeilen. */
public final class HttpResponse {
    public final DialogHolder request;
    public final int code;
    public final Headers headers;

    public HttpResponse(DialogHolder request, int code, Headers headers) {
        this.request = request;
        this.code = code;
        this.headers = headers;
    }

    public static String header(HttpResponse response, String name) {
        return response.headers.get(name);
    }
}
