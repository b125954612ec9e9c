package k1;

/** Told that a text field's end icon changed; e refreshes what depends on it. */
public interface a_2 {
    void e();
}
