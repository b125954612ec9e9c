package streams;

/** Quelle für einen Antwort-Körper (okio.Source). */
public interface ChangeRunnable extends okio.Source {
}
