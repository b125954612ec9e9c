package timing;

/** Constants of kotlin.time.Duration: marker is the number of nanoseconds in a millisecond. */
public final class Durations {
    public static final int marker = 1_000_000;

    private Durations() {
    }
}
