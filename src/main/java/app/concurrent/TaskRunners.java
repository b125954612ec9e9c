package app.concurrent;

import okhttp3.internal.concurrent.TaskRunner;

/** The shared okhttp task runner (TaskRunner.INSTANCE) under the name the code uses. */
public final class TaskRunners {
    public static final TaskRunner SHARED = TaskRunner.INSTANCE;

    private TaskRunners() {
    }
}
