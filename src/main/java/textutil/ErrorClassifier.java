package textutil;

/** Starts a StringBuilder with two pieces of text. */
public final class ErrorClassifier {
    private ErrorClassifier() {
    }

    public static StringBuilder builderOf(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }
}
