package dispatch;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

/** The coroutine dispatcher a limited executor runs its workers on. */
public final class TaskDispatcher {
    public final CoroutineDispatcher dispatcher;

    public TaskDispatcher(CoroutineDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /** Whether work must be handed to the dispatcher rather than run on the current thread. */
    public boolean needsDispatch() {
        return dispatcher.isDispatchNeeded(EmptyCoroutineContext.INSTANCE);
    }

    public void dispatch(CoroutineContext context, Runnable task) {
        dispatcher.dispatch(context, task);
    }
}
