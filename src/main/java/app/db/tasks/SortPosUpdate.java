/*
 * Sets the sort_pos of the account with the given id, using a statement compiled against the
 * database passed to execute.
 */
package app.db.tasks;

import storage.Database;
import storage.SqlStatement;

public final class SortPosUpdate implements functions.DatabaseTask {
    public final int sortPos;
    public final long accountId;

    public SortPosUpdate(int i, long j) {
        this.sortPos = i;
        this.accountId = j;
    }

    @Override
    public final Object execute(Object obj) {
        Database db = (Database) obj;
        String str = "UPDATE account SET sort_pos = ? WHERE id = ?";
        SqlStatement supportSqliteStatement = db.compileStatement(str);
        try {
            // Parameters are 1-based: index 1 fills sort_pos and index 2 fills the id.
            supportSqliteStatement.bindLong(1, (long) this.sortPos);
            supportSqliteStatement.bindLong(2, this.accountId);
            supportSqliteStatement.executeInsert();
            return null;
        } finally {
            // Closes the statement whether binding and execution succeed or throw.
            supportSqliteStatement.close();
        }
    }
}
