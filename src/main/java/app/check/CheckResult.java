package app.check;

/** Ein Schritt einer Verbindungsprüfung: was geprüft wurde und ob es gelang. */
public final class CheckResult {
    public final String label;
    public final boolean passed;

    public CheckResult(String label, boolean passed) {
        this.label = label;
        this.passed = passed;
    }

    @Override
    public String toString() {
        return (passed ? "\u2713 " : "\u2717 ") + label;
    }
}
