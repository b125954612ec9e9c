package streams;

/** Gepufferte Senke des HTTP/1.1-Codecs (okio.BufferedSink); Textschreiben wirft hier keine geprüfte Ausnahme. */
public interface BufferedSink extends okio.BufferedSink {
    @Override
    BufferedSink writeUtf8(String string);
}
