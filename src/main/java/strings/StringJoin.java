package strings;

/** Starts a StringBuilder with two pieces of text. */
public final class StringJoin {
    private StringJoin() {
    }

    public static StringBuilder start(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }
}
