/*
 * Each call to next moves the table's shared cursor forward one row and copies it into a String
 * array. Blobs become SQL hex literals, nulls stay null, and every other type is read as a string.
 */
package app.export;

import android.database.Cursor;

import java.util.Iterator;

/** Walks the rows of a {@link TableCursor}, returning each row as strings with blobs written as hex literals. */
public final class RowIterator implements Iterator<Object[]> {
    @Override
    public final boolean hasNext() {
        final Cursor cursor = table.cursor;
        // Returns false when there is no cursor, when the result has no rows, or when the cursor
        // already sits on the last row.
        return cursor != null && !cursor.isLast() && cursor.getCount() > 0;
    }

    @Override
    public final Object[] next() {
        final Cursor cursor = table.cursor;
        cursor.moveToNext();
        // The array gets one extra slot only when the table's altColumn is negative.
        final int n = cursor.getColumnCount(), m = table.altColumn < 0 ? n+1 : n;
        final var ret = new String[m];
        for (int i = 0; i < n; i++)
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_BLOB: {
                    byte[] bytes = cursor.getBlob(i);
                    var hex = new StringBuilder("x'");
                    // Each byte becomes two lowercase hex digits, and masking with 0xF undoes sign
                    // extension, so bytes {0x0A, 0xFF} give x'0aff'.
                    for (byte b : bytes) {
                        hex.append(Character.forDigit((b >> 4) & 0xF, 16));
                        hex.append(Character.forDigit(b & 0xF, 16));
                    }
                    ret[i] = hex.append('\'').toString();
                    break;
                }
                case Cursor.FIELD_TYPE_NULL: ret[i] = null;
                    break;
                default: ret[i] = cursor.getString(i);
            }
        // a negative altColumn adds a trailing "alt" column
        if (m == n+1) ret[n] = "alt";
        return ret;
    }

    public RowIterator(TableCursor table) {
        this.table = table;
    }

    public final TableCursor table;
}
