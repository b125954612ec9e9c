package app.db.tasks;

/** Plain value holder; the int constructor leaves {@code label} unset. */
public final class EntryDraft {

    public String label;
    public long amountCents;
    public Boolean flag;
    public long startMs;
    public long endMs;
    public long id;
    public long scheduledId;

    /**
     * With this constructor the label starts empty, never null.
     */
    public EntryDraft() {
        label = "";
    }

    public EntryDraft(final int unused) {
    }

}
