package storage;

/** An entry that sorts by its key (nulls first). */
public final class ExportOptions {
    public Comparable sortKey;
}
