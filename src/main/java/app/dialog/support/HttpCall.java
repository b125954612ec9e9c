package app.dialog.support;

import java.io.IOException;

import net.HttpClientEngine;
import net.HttpResponse;
import okhttp3.Call;
import okhttp3.Request;

/** Ein HTTP-Aufruf über den OkHttp-Client. */
public final class HttpCall {
    public final HttpClientEngine client;
    public final Request originalRequest;
    public final Call call;

    public HttpCall(HttpClientEngine client, Request originalRequest) {
        this.client = client;
        this.originalRequest = originalRequest;
        this.call = client.newCall(originalRequest);
    }

    /** Führt den Aufruf blockierend aus; IO-Fehler werden ungeprüft weitergereicht. */
    public HttpResponse execute() {
        try {
            return new HttpResponse(call.execute());
        } catch (IOException e) {
            throw HttpCall.<RuntimeException>sneakyThrow(e);
        }
    }

    public void cancel() {
        call.cancel();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
