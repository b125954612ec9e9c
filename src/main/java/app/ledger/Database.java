package app.ledger;

/** An androidx.sqlite connection (see sql.DbConnection). */
public interface Database extends sqlite.Database {
    @Override
    SqlStatement prepare(String sql);
}
