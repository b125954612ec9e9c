package app.db.tasks;

import okhttp3.internal.Util;

/** okio's bounds check of an offset and count within an array size. */
public final class RangeChecks {
    private RangeChecks() {
    }

    public static void checkOffsetAndCount(long size, long offset, long count) {
        Util.checkOffsetAndCount(size, offset, count);
    }
}
