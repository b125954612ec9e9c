package app.text;

public final class StringOps {
    private StringOps() {
    }

    /** A builder holding prefix, the number and suffix, for further appends. */
    public static StringBuilder concatBuilder(int value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    /** The text without its last {@code end} and first {@code start} characters. */
    public static String trimSuffix(int end, int start, String text) {
        return text.substring(start, text.length() - end);
    }
}
