package app.export;

/**
 * One line of a text diff: type '+' added, '-' removed, ' ' unchanged context, '~' skipped
 * lines; lineNumber counts from 1 in the new text (in the old one for removed lines).
 */
public final class DiffChange {
    public final char type;
    public final int lineNumber;
    public final String text;
    /** The same values under the names of the diff file writer. */
    public final char sign;
    public final int key;
    public final String value;

    public DiffChange(char type, int lineNumber, String text) {
        this.type = type;
        this.lineNumber = lineNumber;
        this.text = text == null ? "" : text;
        this.sign = type;
        this.key = lineNumber;
        this.value = this.text;
    }
}
