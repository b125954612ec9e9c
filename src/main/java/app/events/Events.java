package app.events;

/** The events the app posts on its event bus. */
public final class Events {
    private Events() {
    }

    /** The active account was switched to the account with this key. */
    public static final class AccountChanged {
        public final String accountKey;

        public AccountChanged(String accountKey) {
            this.accountKey = accountKey;
        }
    }

    public static AccountChanged accountChanged(String accountKey) {
        return new AccountChanged(accountKey);
    }
}
