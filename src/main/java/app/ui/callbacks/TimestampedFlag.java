/*
 * Immutable pair of a timestamp and a boolean positive flag.
 */
package app.ui.callbacks;

public final class TimestampedFlag {
    public final boolean positive;
    public final long timestamp;

    public TimestampedFlag(long timestamp, boolean positive) {
        this.timestamp = timestamp;
        this.positive = positive;
    }
}
