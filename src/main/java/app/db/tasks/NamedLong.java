package app.db.tasks;

/** A name tagged with a long value. */
public final class NamedLong {
    /**
     * Mutable holder; fields start as null and 0 until set.
     */
    public String name;
    public long timestamp;
}
