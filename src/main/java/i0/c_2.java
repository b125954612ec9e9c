package i0;

/** String concatenation helper. */
public final class c_2 {

    private c_2() {
    }

    public static String i(String first, String second) {
        return first + second;
    }
}
