package app.db.tasks;

/** A name tagged with a long value and a flag. */
public final class NamedLongFlag {
    public String name;
    public long timestamp;
    /**
     * Boxed, so enabled may be null as well as true or false.
     */
    public Boolean enabled;
}
