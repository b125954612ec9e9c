package J2;

import okhttp3.HttpUrl;

/** Zerlegt eine URL, wahlweise relativ zu einer Basis (okhttp3.HttpUrl.Builder). */
public final class b_2 {
    private HttpUrl.Builder builder;

    public b_2(int unused) {}

    /** Wirft IllegalArgumentException bei einer ungültigen URL. */
    public b_2 j(HttpUrl base, String input) {
        if (base == null) {
            builder = HttpUrl.get(input).newBuilder();
        } else {
            builder = base.newBuilder(input);
            if (builder == null) {
                throw new IllegalArgumentException("Invalid URL: " + input);
            }
        }
        return this;
    }

    public HttpUrl b() {
        return builder.build();
    }
}
