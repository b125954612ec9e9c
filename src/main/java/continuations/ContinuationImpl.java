package continuations;

import coroutines.Continuation;
import coroutines.CoroutineContext;

/**
 * Kotlin's ContinuationImpl: a continuation with its context and, once asked for, the
 * intercepted continuation that resumes it (cached in intercepted).
 */
public abstract class ContinuationImpl implements Continuation {
    public final CoroutineContext context;
    public Continuation intercepted;

    protected ContinuationImpl(CoroutineContext context) {
        this.context = context;
    }

    @Override
    public kotlin.coroutines.CoroutineContext getContext() {
        return context;
    }
}
