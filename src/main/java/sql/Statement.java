package sql;

import androidx.room.util.SQLiteConnectionUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

/** Hands every statement name of the app on to one real androidx.sqlite statement. */
public final class Statement implements sql.SqlStatement, sqlite.SqlStatement, app.sqlite.SqlStatement,
        storage.SqlStatement, query.SqlStatement, app.ledger.SqlStatement,
        r0.c_2, r0.SqlStatement {
    public final SQLiteStatement statement;
    private final SQLiteConnection connection;

    public Statement(SQLiteStatement statement, SQLiteConnection connection) {
        this.statement = statement;
        this.connection = connection;
    }

    /** The statement itself when it already is one of the app's, else a bridge to it. */
    public static Statement of(SQLiteStatement statement) {
        return statement instanceof Statement ? (Statement) statement : new Statement(statement, null);
    }

    @Override public long executeInsert() {
        statement.step();
        return SQLiteConnectionUtil.getLastInsertedRowId(connection);
    }
    @Override public void bindBlob(int index, byte[] value) { statement.bindBlob(index, value); }
    @Override public void bindDouble(int index, double value) { statement.bindDouble(index, value); }
    @Override public void bindLong(int index, long value) { statement.bindLong(index, value); }
    @Override public void bindText(int index, String value) { statement.bindText(index, value); }
    @Override public void bindNull(int index) { statement.bindNull(index); }
    @Override public byte[] getBlob(int index) { return statement.getBlob(index); }
    @Override public double getDouble(int index) { return statement.getDouble(index); }
    @Override public long getLong(int index) { return statement.getLong(index); }
    @Override public String getText(int index) { return statement.getText(index); }
    @Override public boolean isNull(int index) { return statement.isNull(index); }
    @Override public int getColumnCount() { return statement.getColumnCount(); }
    @Override public String getColumnName(int index) { return statement.getColumnName(index); }
    @Override public int getColumnType(int index) { return statement.getColumnType(index); }
    @Override public boolean step() { return statement.step(); }
    @Override public void reset() { statement.reset(); }
    @Override public void clearBindings() { statement.clearBindings(); }
    @Override public void close() { statement.close(); }
}
