package data;

import app.db.base.DatabaseTask;
import app.sqlite.Database;
import app.sqlite.SqlStatement;

/** Removes one account from one account group (kind 0). */
public final class DeleteMemberTask implements DatabaseTask {
    public final long groupId;
    public final long accountId;
    public final int kind;

    public DeleteMemberTask(long groupId, long accountId, int kind) {
        this.groupId = groupId;
        this.accountId = accountId;
        this.kind = kind;
    }

    @Override
    public Object execute(Object db) {
        try (SqlStatement stmt = ((Database) db).prepare("DELETE FROM account_group_member WHERE group_id = ? AND account_id = ?")) {
            stmt.bindLong(1, groupId);
            stmt.bindLong(2, accountId);
            stmt.step();
            return null;
        }
    }
}
