package functions;

/**
 * A block Room runs with a database connection (a kotlin Function1, see c4.l_2). Implementations
 * name their method invoke, execute or apply; each of the three reaches the one implemented.
 */
public interface DatabaseTask extends c4.l_2 {
    @Override
    default Object invoke(Object connection) {
        return execute(sql.Connection.wrap(connection));
    }

    default Object execute(Object connection) {
        return apply(connection);
    }

    default Object apply(Object connection) {
        return invoke(connection);
    }
}
