package common;

/**
 * Compares a child's start and end with the parent's start and end. mode holds four 3-bit groups
 * (child start vs parent start, child start vs parent end, child end vs parent start, child end vs
 * parent end; bits 1 = greater, 2 = equal, 4 = less); a group that is set must contain the actual
 * relation.
 */
public final class ChildRangeChecker {
    public int mode;
    public int parentStart;
    public int parentEnd;
    public int childStart;
    public int childEnd;

    private static int compare(int x, int y) {
        if (x > y) return 1;
        return x == y ? 2 : 4;
    }

    private boolean groupMatches(int shift, int x, int y) {
        return (mode & (7 << shift)) == 0 || (mode & (compare(x, y) << shift)) != 0;
    }

    public boolean matches() {
        return groupMatches(0, childStart, parentStart) && groupMatches(4, childStart, parentEnd)
                && groupMatches(8, childEnd, parentStart) && groupMatches(12, childEnd, parentEnd);
    }
}
