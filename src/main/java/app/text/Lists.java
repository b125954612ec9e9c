package app.text;

/** Joins two texts with a separator; a missing text counts as empty. */
public final class Lists {
    private Lists() {
    }

    public static String joinLines(String first, String separator, String second) {
        return (first == null ? "" : first) + separator + (second == null ? "" : second);
    }
}
