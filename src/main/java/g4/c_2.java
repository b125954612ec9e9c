package g4;

/** kotlin.ranges.IntRange under its obfuscated name; f is the empty range. */
public final class c_2 extends a_2 {
    public static final c_2 f = new c_2(1, 0, 1);

    public c_2(int start, int endInclusive, int step) {
        super(start, endInclusive, step);
    }

    @Override
    public String toString() {
        return c + ".." + d;
    }
}
