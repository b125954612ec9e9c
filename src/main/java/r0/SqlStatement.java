package r0;

/** The statement an insert binder fills (see sql.DbStatement). */
public interface SqlStatement extends sqlite.SqlStatement {
}
