package app.db.tasks;

/** A row of the `account_group` table. */
public final class AccountGroup {
    public long id;
    public String name = "";
    public boolean auto;
    public String sourceKey = "";
    public int sortPos;
}
