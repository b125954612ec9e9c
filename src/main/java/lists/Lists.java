package lists;

/** String concatenation that R8 outlined. */
public final class Lists {
    private Lists() {
    }

    public static String join(String text, int number) {
        return text + number;
    }
}
