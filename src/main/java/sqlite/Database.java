package sqlite;

/** An androidx.sqlite connection (see sql.DbConnection). */
public interface Database extends r0.a_2 {
    @Override
    SqlStatement prepare(String sql);

    SqlStatement rawQuery(String sql);
}
