package app.range;

import java.util.Arrays;

/**
 * Maps a range slider in percent (0..100) onto sorted amounts: the position runs over the
 * amounts' ranks, so the slider spreads the bookings evenly rather than the value span.
 */
public final class FileReader2 {

    private FileReader2() {
    }

    /** Amount at the slider position: linear between the neighbouring ranks. */
    public static long valueAt(long[] steps, float percent) {
        int n = steps.length;
        if (n == 0) return 0L;
        if (n == 1) return steps[0];
        float pos = Math.max(0f, Math.min(100f, percent)) * (n - 1) / 100f;
        int lo = (int) Math.floor(pos);
        int hi = Math.min(n - 1, lo + 1);
        float frac = pos - lo;
        return Math.round(steps[lo] + (double) (steps[hi] - steps[lo]) * frac);
    }

    /** Slider position of an amount (inverse of valueAt), clamped to 0..100. */
    public static float percentOf(long value, long[] steps) {
        int n = steps.length;
        if (n < 2) return 0f;
        if (value <= steps[0]) return 0f;
        if (value >= steps[n - 1]) return 100f;
        int i = Arrays.binarySearch(steps, value);
        float pos;
        if (i >= 0) {
            pos = i;
        } else {
            int hi = -i - 1;
            int lo = hi - 1;
            pos = lo + (float) (value - steps[lo]) / (steps[hi] - steps[lo]);
        }
        return pos * 100f / (n - 1);
    }
}
