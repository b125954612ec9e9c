package r0;

/** androidx.sqlite.SQLiteConnection under its obfuscated name: Y prepares a statement. */
public interface a_2 extends sql.DbConnection {
    c_2 Y(String sql);
}
