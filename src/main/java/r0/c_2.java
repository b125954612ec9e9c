package r0;

/** androidx.sqlite.SQLiteStatement under its obfuscated names. */
public interface c_2 extends sqlite.SqlStatement {
    default void b(int index, long value) { bindLong(index, value); }
    default void d(int index) { bindNull(index); }
    default void n(String value, int index) { bindText(index, value); }
    default boolean N() { return step(); }
    default long r(int index) { return getLong(index); }
    default boolean D(int index) { return isNull(index); }
    default String p(int index) { return getText(index); }
    default double Q(int index) { return getDouble(index); }
}
