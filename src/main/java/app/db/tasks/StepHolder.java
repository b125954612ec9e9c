package app.db.tasks;

/** A DAO's two insert paths that ActionCallback runs: executor only inserts, binder also returns the new row id. */
public final class StepHolder {
    public final StepExecutor executor;
    public final InsertBinder binder;

    public StepHolder(StepExecutor executor, InsertBinder binder) {
        this.executor = executor;
        this.binder = binder;
    }
}
