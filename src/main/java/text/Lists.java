package text;

/** String concatenation that R8 outlined. */
public final class Lists {
    private Lists() {
    }

    /** first, separator and second in one string, e.g. "a" "\\" "b" gives "a\b". */
    public static String join(String first, String separator, String second) {
        return first + separator + second;
    }
}
