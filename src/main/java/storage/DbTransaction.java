package storage;

/** An entry that sorts by its key (nulls first). */
public final class DbTransaction {
    public Comparable sortKey;
}
