package util;

import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

/** Statement helpers of the database open helper, handing on to androidx.sqlite. */
public final class AppUtils {
    private AppUtils() {
    }

    public static void executeSql(SQLiteConnection connection, String sql) {
        SQLite.execSQL(connection, sql);
    }

    /** Closes the resource; a failure while closing is added to cause when there is one. */
    public static void closeWithSuppressed(AutoCloseable resource, Throwable cause) {
        if (resource == null) return;
        try {
            resource.close();
        } catch (Throwable closeError) {
            if (cause == null) throw closeError instanceof RuntimeException ? (RuntimeException) closeError
                    : new RuntimeException(closeError);
            cause.addSuppressed(closeError);
        }
    }
}
