package app.receipt;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide flags, both false at start and shared by all threads.
 */
public abstract class MoveFlags {
    public static final AtomicBoolean MOVE_SCHEDULED = new AtomicBoolean(false);

    public static final AtomicBoolean MOVE_RUNNING = new AtomicBoolean(false);

    /** Ein Beleg-Export läuft (gleiche Marke wie {@link #MOVE_SCHEDULED}). */
    public static final AtomicBoolean moveScheduled = MOVE_SCHEDULED;

    /** Das Fortsetzen eines unterbrochenen Exports wurde schon angeboten ({@link #MOVE_RUNNING}). */
    public static final AtomicBoolean active = MOVE_RUNNING;
}
