package storage;

/** An androidx.sqlite connection (see sql.DbConnection). */
public interface Database extends sqlite.Database {
    @Override
    SqlStatement prepare(String sql);

    SqlStatement compileStatement(String sql);
}
