package streams;

/** Gepufferte Quelle des HTTP/1.1-Codecs (okio.BufferedSource). */
public interface BufferedSource extends stream.Source {
}
