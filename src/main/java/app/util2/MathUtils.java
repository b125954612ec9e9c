package app.util2;

/** Number helpers of the duration code. */
public final class MathUtils {
    /** The largest duration in milliseconds that a duration value can hold (Long.MAX_VALUE / 2). */
    public static final long MAX_MILLIS = Long.MAX_VALUE / 2;

    private MathUtils() {}

    /** Clamps a millisecond count to ±{@link #MAX_MILLIS}. */
    public static long clampLong(long millis) {
        return Math.max(-MAX_MILLIS, Math.min(MAX_MILLIS, millis));
    }
}
