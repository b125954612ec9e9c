package web;

import java.net.ProxySelector;

/** Zieladresse eines Aufrufs: URL und Proxy-Auswahl (okhttp3.Address). */
public final class HttpClient {
    public final HttpUrl url;
    public final ProxySelector proxySelector;

    public HttpClient(HttpUrl url, ProxySelector proxySelector) {
        this.url = url;
        this.proxySelector = proxySelector;
    }
}
