/*
 * Plain holder pairing an account name with a flag saying whether that account is closed.
 */
package app.db.tasks;

public final class AccountStatus extends Object {
    public String name;
    public boolean closed;

    public AccountStatus(String str, boolean z6) {
        this.name = str;
        this.closed = z6;
    }

    public AccountStatus() {
    }
}
