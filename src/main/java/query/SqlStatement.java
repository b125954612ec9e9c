package query;

/** A prepared androidx.sqlite statement (see sql.DbStatement). */
public interface SqlStatement extends sqlite.SqlStatement {
}
