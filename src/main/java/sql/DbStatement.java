package sql;

import androidx.sqlite.SQLiteStatement;

/**
 * A prepared androidx.sqlite statement under the names the app's queries use. Text values are
 * bound value first, index second.
 */
public interface DbStatement extends SQLiteStatement {
    default void bindText(String value, int index) {
        bindText(index, value);
    }

    default void bindString(String value, int index) {
        bindText(index, value);
    }

    default String getString(int index) {
        return getText(index);
    }

    default boolean next() {
        return step();
    }

    /** The first column of the current row as a boolean. */
    default boolean readBoolean() {
        return getBoolean(0);
    }

    /** Steps the statement once and returns the row id of the last insert on its connection. */
    long executeInsert();
}
