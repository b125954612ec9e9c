package app.db.tasks;

/** A row of the `account_group_member` table: one account in one group. */
public final class AccountGroupMemberEntity {
    public long groupId;
    public long accountId;

    public AccountGroupMemberEntity() {
    }

    public AccountGroupMemberEntity(long groupId, long accountId) {
        this.groupId = groupId;
        this.accountId = accountId;
    }
}
