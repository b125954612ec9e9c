package app.db.tasks;

/** A row of the `language` table. */
public final class AccountEntry {
    public String code = "";
    public String name = "";
    public String defaultCurrency = "";
    public String numberFormat = "";

    public AccountEntry() {
    }

    public AccountEntry(String code, String name, String defaultCurrency, String numberFormat) {
        this.code = code;
        this.name = name;
        this.defaultCurrency = defaultCurrency;
        this.numberFormat = numberFormat;
    }
}
