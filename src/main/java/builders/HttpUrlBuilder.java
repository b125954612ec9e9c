package builders;

import web.HttpUrl;

/** Baut eine {@link HttpUrl}, relativ zu einer Basis aufgelöst; Benutzer und Passwort sind kodiert setzbar. */
public final class HttpUrlBuilder {
    public String encodedUsername = "";
    public String encodedPassword = "";
    private okhttp3.HttpUrl.Builder builder;

    public HttpUrlBuilder(int unused) {}

    public HttpUrlBuilder resolve(HttpUrl base, String link) {
        okhttp3.HttpUrl.Builder b = base.url.newBuilder(link);
        if (b == null) {
            throw new IllegalArgumentException("Invalid URL: " + link);
        }
        builder = b;
        return this;
    }

    public HttpUrl build() {
        return new HttpUrl(builder.encodedUsername(encodedUsername).encodedPassword(encodedPassword).build());
    }
}
