package app.parse;

/** Maps a slider position (0..100) onto a table of amount steps. */
public final class FileReader2 {
    private FileReader2() {
    }

    /** The step nearest to the position; step i sits at i * 100 / (steps - 1). */
    public static long stepToValue(long[] steps, float position) {
        if (steps.length == 0) return 0L;
        if (steps.length == 1) return steps[0];
        int index = Math.round(Math.max(0f, Math.min(100f, position)) * (steps.length - 1) / 100f);
        return steps[index];
    }
}
