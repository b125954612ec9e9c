package sql;

import androidx.sqlite.SQLiteConnection;

/** An androidx.sqlite connection whose statements carry the app's statement names. */
public interface DbConnection extends SQLiteConnection {
    @Override
    DbStatement prepare(String sql);
}
