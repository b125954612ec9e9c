package timing;

/** Constants of kotlin.time.Duration: marker is the low bit that tags a millisecond value. */
public final class DurationSupport {
    public static final int marker = 1;

    private DurationSupport() {
    }
}
