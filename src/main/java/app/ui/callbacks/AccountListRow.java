/*
 * A row of the account list: a group header when account is null, otherwise one account within
 * group type.
 */
package app.ui.callbacks;

import app.db.tasks.Record;

public final class AccountListRow {
    public final int type;
    public final Record account;

    public AccountListRow(int type, Record account) {
        this.type = type;
        this.account = account;
    }

    /** Header rows carry no account. */
    public boolean isHeader() { return account == null; }
}
