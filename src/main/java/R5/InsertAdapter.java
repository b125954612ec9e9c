package R5;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

/**
 * Room's EntityInsertAdapter: createQuery gives the INSERT statement, bind fills it from an
 * entity; run inserts one entity and insertAndGetId also returns the new row id.
 */
public abstract class InsertAdapter extends EntityInsertAdapter<Object> {
    /** The role R8 gave the merged class; an insert adapter always has 0. */
    public final int kind;

    public InsertAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    protected abstract String createQuery();

    public abstract void bind(r0.SqlStatement statement, Object entity);

    @Override
    protected final void bind(SQLiteStatement statement, Object entity) {
        bind(sql.Statement.of(statement), entity);
    }

    public final void run(Object connection, Object entity) {
        insert((SQLiteConnection) connection, entity);
    }

    public final long insertAndGetId(Object connection, Object entity) {
        return insertAndReturnId((SQLiteConnection) connection, entity);
    }
}
