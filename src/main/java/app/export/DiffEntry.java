package app.export;

/** A stored diff in the list of exports: its record (summary only) and its file name. */
public final class DiffEntry {
    public final DiffRecord record;
    public final String name;
    /** The export the record compares with, named like its diff file. */
    public final String counterpart;

    public DiffEntry(DiffRecord record, String name) {
        this.record = record;
        this.name = name;
        this.counterpart = name;
    }
}
