package sql;

import androidx.sqlite.SQLiteConnection;

/**
 * Hands every connection name of the app on to one real androidx.sqlite connection, the one Room
 * gives a query block or an open delegate.
 */
public final class Connection implements DbConnection, sql.Database, sqlite.Database, sqlite.SqlConnection,
        app.sqlite.Database, storage.Database, query.Database, app.ledger.Database,
        r0.a_2 {
    public final SQLiteConnection connection;

    public Connection(SQLiteConnection connection) {
        this.connection = connection;
    }

    /** The connection itself when it already is one of the app's, else a bridge to it. */
    public static Connection of(Object connection) {
        return connection instanceof Connection ? (Connection) connection
                : new Connection((SQLiteConnection) connection);
    }

    /** A connection Room hands a query block, as the app's connection; anything else as it is. */
    public static Object wrap(Object connection) {
        return connection instanceof SQLiteConnection ? new Connection((SQLiteConnection) connection) : connection;
    }

    @Override public Statement prepare(String sql) { return new Statement(connection.prepare(sql), connection); }
    @Override public Statement rawQuery(String sql) { return prepare(sql); }
    @Override public Statement compileStatement(String sql) { return prepare(sql); }
    @Override public Statement Y(String sql) { return prepare(sql); }
    @Override public void close() { connection.close(); }
}
