package dispatch;

import continuations.ContinuationImpl;
import coroutines.Continuation;
import scheduling.ContinuationInterceptor;

/** A continuation resumed through the interceptor of its context (e.g. on its dispatcher). */
public final class DispatchedContinuation implements Continuation {
    public final ContinuationInterceptor interceptor;
    public final ContinuationImpl continuation;
    private final kotlin.coroutines.Continuation<Object> delegate;

    public DispatchedContinuation(ContinuationInterceptor interceptor, ContinuationImpl continuation) {
        this.interceptor = interceptor;
        this.continuation = continuation;
        this.delegate = interceptor.interceptContinuation(continuation);
    }

    @Override
    public kotlin.coroutines.CoroutineContext getContext() {
        return continuation.getContext();
    }

    @Override
    public void resumeWith(Object result) {
        delegate.resumeWith(result);
    }
}
