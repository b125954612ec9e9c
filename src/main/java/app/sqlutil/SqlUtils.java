package app.sqlutil;

/** Room's StringUtil (see app.sql.SqlUtils). */
public final class SqlUtils {
    private SqlUtils() {
    }

    public static void appendPlaceholders(int count, StringBuilder builder) {
        app.sql.SqlUtils.appendPlaceholders(count, builder);
    }
}
