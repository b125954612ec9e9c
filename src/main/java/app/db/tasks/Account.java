package app.db.tasks;

/**
 * Plain holder; new instances start with 3 decimals and a rate of 2.0.
 */
public final class Account {

    public final String         name;
    public       double         rate;
    public       int            decimals;
    public final ParseState     account;
    public final CoordinateSet options;

    public Account(String name, ParseState account, CoordinateSet options) {
        this.decimals = 3;
        this.rate = 2.0;
        this.name = name;
        this.account = account;
        this.options = options;
    }
}
