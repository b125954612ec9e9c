package sql;

/** The statement of {@link Database}. */
public interface SqlStatement extends sqlite.SqlStatement {
}
