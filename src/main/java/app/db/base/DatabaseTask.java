package app.db.base;

/**
 * A unit of database work that Room runs with its connection (DBUtil.performBlocking); execute
 * receives that connection.
 */
public interface DatabaseTask extends c4.l_2 {
    Object execute(Object db);

    @Override
    default Object invoke(Object db) {
        return execute(sql.Connection.wrap(db));
    }
}
