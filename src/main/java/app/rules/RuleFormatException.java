package app.rules;

/**
 * A rules file that can't be taken over. reason: 1 unreadable, 2 not written by this app,
 * 3 written by a newer version, 4 without a usable template.
 */
public final class RuleFormatException extends Exception {
    public final int reason;

    public RuleFormatException(int reason) {
        super("Regeldatei nicht lesbar (" + reason + ")");
        this.reason = reason;
    }
}
