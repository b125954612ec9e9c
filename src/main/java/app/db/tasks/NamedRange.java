package app.db.tasks;

/**
 * A named time range.
 */
public final class NamedRange {
    /**
     * This class enforces no relation between start and end.
     */
    public String name;
    public long start;
    public long end;
}
