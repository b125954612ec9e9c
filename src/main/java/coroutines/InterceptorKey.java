package coroutines;

import kotlin.coroutines.ContinuationInterceptor;

/** The context key of the continuation interceptor. */
public final class InterceptorKey {
    public static final kotlin.coroutines.CoroutineContext.Key<ContinuationInterceptor> key = ContinuationInterceptor.Key;

    private InterceptorKey() {
    }
}
