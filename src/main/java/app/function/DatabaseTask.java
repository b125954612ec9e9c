package app.function;

/** Database work handed to Room as a lambda; apply receives the connection. */
public interface DatabaseTask extends c4.l_2 {
    Object apply(Object db);

    @Override
    default Object invoke(Object db) {
        return apply(sql.Connection.wrap(db));
    }
}
