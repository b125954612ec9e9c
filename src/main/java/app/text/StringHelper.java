package app.text;

public final class StringHelper {
    private StringHelper() {
    }

    /** prefix, the number, suffix: (3, "[CONTEXT ", "]") gives "[CONTEXT 3]". */
    public static String concatWithInt(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }
}
