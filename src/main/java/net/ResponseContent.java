package net;

import java.io.Closeable;
import java.io.IOException;

import okhttp3.ResponseBody;

/** Körper einer Antwort (okhttp3.ResponseBody). */
public final class ResponseContent implements Closeable {
    public final ResponseBody body;

    public ResponseContent(ResponseBody body) {
        this.body = body;
    }

    public String readString() throws IOException {
        return body.string();
    }

    @Override
    public void close() {
        body.close();
    }
}
