package http;

import okhttp3.Headers;

/** Kopfzeilen aus abwechselnden, schon geprüften Namen und Werten. */
public final class HeaderList {
    public final String[] namesAndValues;
    public final Headers headers;

    public HeaderList(String[] namesAndValues) {
        this.namesAndValues = namesAndValues;
        this.headers = Headers.of(namesAndValues);
    }
}
