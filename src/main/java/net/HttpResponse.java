package net;

import java.io.Closeable;

import okhttp3.Response;

/** Antwort eines Aufrufs mit Status, Meldung und Körper. */
public final class HttpResponse implements Closeable {
    public final Response response;
    public final int code;
    public final String message;
    public final ResponseContent body;

    public HttpResponse(Response response) {
        this.response = response;
        this.code = response.code();
        this.message = response.message();
        this.body = response.body() == null ? null : new ResponseContent(response.body());
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    public String header(String name) {
        return response.header(name);
    }

    @Override
    public void close() {
        response.close();
    }
}
