package app.db.tasks;

/** Receives a single value. */
public interface ValueListener {
    /**
     * value is an untyped Object, and the caller decides what it holds.
     */
    void accept(Object value);
}
