package http;

import okhttp3.Headers;
import okhttp3.internal.Internal;

/** Sammelt gelesene Kopfzeilen ohne Prüfung der Zeichen (okhttp3.Headers.Builder, nachsichtig). */
public final class HeadersBuilder {
    public final Headers.Builder builder = new Headers.Builder();

    public HeadersBuilder add(String name, String value) {
        Internal.addHeaderLenient(builder, name, value);
        return this;
    }

    public Headers build() {
        return builder.build();
    }
}
