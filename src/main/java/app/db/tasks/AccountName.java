package app.db.tasks;

/** Ein Kontoname, wie er beim Import eines Kontos vermerkt wird. */
public final class AccountName {
    public final String name;

    public AccountName(String name) {
        this.name = name;
    }
}
