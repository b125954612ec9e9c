package scheduling;

import app.task.DeferredTask;
import dispatch.TaskDispatcher;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

import java.util.ArrayDeque;

/**
 * kotlinx's LimitedDispatcher: runs its tasks on the dispatcher with at most parallelism workers
 * at a time. Each worker (a DeferredTask of kind 7) takes tasks through nextTask until none are
 * left.
 */
public final class LimitedExecutor extends CoroutineDispatcher {
    public final TaskDispatcher dispatcher;
    private final int parallelism;
    private final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    private int runningWorkers;

    public LimitedExecutor(TaskDispatcher dispatcher, int parallelism) {
        if (parallelism < 1) throw new IllegalArgumentException("Expected positive parallelism level, but got " + parallelism);
        this.dispatcher = dispatcher;
        this.parallelism = parallelism;
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        synchronized (queue) {
            queue.add(block);
            if (runningWorkers >= parallelism) return;
            runningWorkers++;
        }
        Runnable first = nextTask();
        if (first != null) dispatcher.dispatch(this, new DeferredTask(this, first, false, 7));
    }

    /** The next queued task; null frees the worker asking, which then ends. */
    public Runnable nextTask() {
        synchronized (queue) {
            Runnable next = queue.poll();
            if (next == null) runningWorkers--;
            return next;
        }
    }
}
