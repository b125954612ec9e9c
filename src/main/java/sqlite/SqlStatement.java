package sqlite;

/** A prepared androidx.sqlite statement (see sql.DbStatement). */
public interface SqlStatement extends sql.DbStatement {
}
