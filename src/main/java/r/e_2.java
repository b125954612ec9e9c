package r;

/** Starts a StringBuilder with two pieces of text (an R8 outline). */
public final class e_2 {
    private e_2() {
    }

    public static StringBuilder a(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }
}
