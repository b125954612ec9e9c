package sqlite;

/** An androidx.sqlite connection as the schema reader names it. */
public interface SqlConnection extends sqlite.Database {
    @Override
    SqlStatement prepare(String sql);
}
