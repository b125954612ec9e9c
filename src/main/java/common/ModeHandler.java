package common;

/**
 * A stateless handler object of the given kind; the receipt picker keeps one (kind 12) for its
 * photo action and only checks that it is there.
 */
public final class ModeHandler {
    public final int kind;

    public ModeHandler(int kind) {
        this.kind = kind;
    }
}
