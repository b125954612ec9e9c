/*
 * Selects all columns of one table and hands out RowIterators over the resulting cursor. With a
 * null table name the cursor stays null, so iteration yields no rows and close does nothing.
 */
package app.export;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Iterator;

/** Iterates over every row of one SQLite table through a cursor. */
public final class TableCursor implements Iterable<Object[]>, AutoCloseable {

    public TableCursor(SQLiteDatabase db, String table, int altColumn) {
        Cursor next = null;
        // Double quotes in the name are doubled inside the quoted identifier, so my"tab becomes
        // "my""tab".
        if (table != null) next = db.rawQuery("select * from " + "\"" + table.replace("\"", "\"\"") + "\"", null);
        cursor = next;
        this.altColumn = altColumn;
    }

    @Override
    public final void close() {
        if (cursor != null) cursor.close();
    }

    @Override
    public final Iterator<Object[]> iterator() {
        return new RowIterator(this);
    }

    public final Cursor cursor;
    public final int altColumn;
}
