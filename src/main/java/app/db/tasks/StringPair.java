package app.db.tasks;

/** A key and its value, as a translation row is read. */
public final class StringPair {
    public String key;
    public String value;
}
