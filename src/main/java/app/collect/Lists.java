package app.collect;

import java.util.List;

/** List helpers. */
public final class Lists {
    private Lists() {
    }

    /** The n-th element counted from the end: 1 is the last. */
    public static Object elementFromEnd(List list, int n) {
        return list.get(list.size() - n);
    }
}
