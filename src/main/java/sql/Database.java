package sql;

/** The app's connection name in its booking and place tasks. */
public interface Database extends sqlite.Database {
    @Override
    SqlStatement prepare(String sql);
}
