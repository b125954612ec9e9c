package app.db.tasks;

/** A row holding an id, a text, two long values and an optional flag. */
public final class Row {
    public long id;
    public String text;
    public long value;
    public long total;
    public Boolean enabled;

    /** Creates a row. */
    public Row(long value, String text, long total, Boolean enabled) {
        // text is never null, because a null argument becomes an empty string. enabled may stay
        // null.
        this.text = "";
        this.value = value;
        this.text = text != null ? text : "";
        this.total = total;
        this.enabled = enabled;
    }

    public Row() {
        this.text = "";
    }
}
