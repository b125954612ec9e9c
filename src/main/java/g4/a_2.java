package g4;

import kotlin.ranges.IntProgression;

/** kotlin.ranges.IntProgression under its obfuscated name: c is first, d last, e the step. */
public class a_2 extends IntProgression {
    public final int c;
    public final int d;
    public final int e;

    public a_2(int start, int endInclusive, int step) {
        super(start, endInclusive, step);
        c = getFirst();
        d = getLast();
        e = getStep();
    }
}
