package web;

import java.net.URI;

/** Eine geprüfte HTTP-URL (okhttp3.HttpUrl) mit Schema-Kennzeichen und Textform. */
public final class HttpUrl {
    public final okhttp3.HttpUrl url;
    public final boolean isHttps;
    public final String urlString;

    public HttpUrl(okhttp3.HttpUrl url) {
        this.url = url;
        this.isHttps = url.isHttps();
        this.urlString = url.toString();
    }

    public URI toUri() {
        return url.uri();
    }

    public String encodedPath() {
        return url.encodedPath();
    }

    public String encodedQuery() {
        return url.encodedQuery();
    }

    @Override
    public String toString() {
        return urlString;
    }
}
