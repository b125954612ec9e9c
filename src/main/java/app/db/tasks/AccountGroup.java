package app.db.tasks;

/** A row of the `account_group` table. */
public final class AccountGroup {
    public long id;
    public String name = "";
    public boolean auto;
    public String sourceKey = "";
    public int sortPos;

    public AccountGroup() {
    }

    public AccountGroup(String name, String sourceKey, boolean auto) {
        this.name = name;
        this.sourceKey = sourceKey;
        this.auto = auto;
    }
}
