package net;

import okhttp3.OkHttpClient;

/** OkHttp-Client, über den die WebDAV-Aufrufe laufen. */
public class HttpClientEngine extends OkHttpClient {
    public HttpClientEngine() {
        super();
    }

    public HttpClientEngine(OkHttpClient.Builder builder) {
        super(builder);
    }
}
