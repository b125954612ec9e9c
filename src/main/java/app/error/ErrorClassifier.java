package app.error;

/**
 * Helpers for enum-like int codes that count from 1 (0 = none): their ordinal and their hash.
 */
public final class ErrorClassifier {
    private ErrorClassifier() {
    }

    /** Zero-based position of a code counted from 1; an unset code (0) gives -1. */
    public static int ordinal(int code) {
        return code - 1;
    }

    public static int hashOf(int code) {
        return Integer.hashCode(code);
    }
}
