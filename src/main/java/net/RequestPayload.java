package net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/** Anfrage-Körper aus einem Ausschnitt eines Byte-Felds. */
public final class RequestPayload extends RequestBody {
    public final ContentType contentType;
    public final int byteCount;
    public final byte[] content;
    public final int offset;

    public RequestPayload(ContentType contentType, int byteCount, byte[] content, int offset) {
        this.contentType = contentType;
        this.byteCount = byteCount;
        this.content = content;
        this.offset = offset;
    }

    /** Kodiert den Text als UTF-8 (oder im Zeichensatz des Medientyps). */
    public static RequestPayload create(String text, ContentType contentType) {
        java.nio.charset.Charset charset = java.nio.charset.StandardCharsets.UTF_8;
        if (contentType != null && contentType.mediaType.charset() != null) {
            charset = contentType.mediaType.charset();
        }
        byte[] bytes = text.getBytes(charset);
        return new RequestPayload(contentType, bytes.length, bytes, 0);
    }

    @Override
    public MediaType contentType() {
        return contentType == null ? null : contentType.mediaType;
    }

    @Override
    public long contentLength() {
        return byteCount;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(content, offset, byteCount);
    }
}
