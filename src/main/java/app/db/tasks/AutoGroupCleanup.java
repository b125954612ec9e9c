/*
 * Runs one DELETE on each execution and returns null.
 */
package app.db.tasks;

import app.db.base.DatabaseTask;
import app.sqlite.Database;
import app.sqlite.SqlStatement;

/** Deletes account groups without members whose auto flag matches. */
public final class AutoGroupCleanup implements DatabaseTask {

    public final boolean auto;

    public AutoGroupCleanup(final boolean auto) {
        this.auto = auto;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object execute(final Object db) {
        // The subquery is correlated on account_group.id, so a group with even one member row is
        // kept.
        try (SqlStatement stmt = ((Database) db).prepare(
                "DELETE FROM account_group WHERE auto = ? AND NOT EXISTS ("
                        + "SELECT 1 FROM account_group_member WHERE group_id = account_group.id)")) {
            // The flag is bound as 1 or 0, so only groups storing that integer are removed.
            stmt.bindLong(1, auto ? 1 : 0);
            stmt.step();
            return null;
        }
    }
}
