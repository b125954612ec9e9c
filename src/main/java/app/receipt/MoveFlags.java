package app.receipt;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide flags, both false at start and shared by all threads.
 */
public abstract class MoveFlags {
    public static final AtomicBoolean MOVE_SCHEDULED = new AtomicBoolean(false);

    public static final AtomicBoolean MOVE_RUNNING = new AtomicBoolean(false);
}
