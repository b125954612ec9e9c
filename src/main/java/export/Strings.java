package export;

public final class Strings {
    private Strings() {
    }

    /** The text without its last {@code end} and first {@code start} characters. */
    public static String trimEnds(int end, int start, String text) {
        return text.substring(start, text.length() - end);
    }
}
