package streams;

/** Senke für einen Anfrage-Körper (okio.Sink). */
public interface Sink extends okio.Sink {
}
