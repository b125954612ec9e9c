package text;

/** String cutting that R8 outlined. */
public final class TruetypeKernReader {
    private TruetypeKernReader() {
    }

    /** The text from start up to its last suffixLength characters, which are dropped. */
    public static String trimSuffix(int suffixLength, int start, String text) {
        return text.substring(start, text.length() - suffixLength);
    }
}
