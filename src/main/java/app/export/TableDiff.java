package app.export;

import java.util.ArrayList;

/**
 * The changed rows of one database table: its columns and the added ('+') and removed ('-') rows
 * as SortKeys; truncated when not all changed rows were kept.
 */
public final class TableDiff {
    public final String name;
    public final String[] columns;
    public final ArrayList rows;
    public final int addedCount;
    public final int removedCount;
    public final boolean truncated;
    /** The same values under the names the diff screens use. */
    public final String table;
    public final String[] headers;
    public final int rowsAdded;
    public final int rowsRemoved;

    public TableDiff(String name, String[] columns, ArrayList rows, int addedCount, int removedCount, boolean truncated) {
        this.name = name;
        this.columns = columns;
        this.rows = rows;
        this.addedCount = addedCount;
        this.removedCount = removedCount;
        this.truncated = truncated;
        this.table = name;
        this.headers = columns;
        this.rowsAdded = addedCount;
        this.rowsRemoved = removedCount;
    }

    public boolean hasChanges() {
        return addedCount > 0 || removedCount > 0;
    }

    public boolean isChanged() {
        return hasChanges();
    }
}
