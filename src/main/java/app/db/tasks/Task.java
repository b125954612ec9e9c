package app.db.tasks;

/**
 * A unit of work whose result is returned as an untyped Object.
 */
public interface Task {

    /**
     * Executes the task and returns its result.
     *
     * @return Result of task execution
     */
    Object run();
}
