package net;

import okhttp3.MediaType;

/** Medientyp eines Anfrage-Körpers (okhttp3.MediaType). */
public final class ContentType {
    public final MediaType mediaType;

    public ContentType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public static ContentType get(String value) {
        return new ContentType(MediaType.get(value));
    }

    @Override
    public String toString() {
        return mediaType.toString();
    }
}
