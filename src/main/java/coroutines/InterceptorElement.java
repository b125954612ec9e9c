package coroutines;

/** The context element that intercepts continuations (kotlin.coroutines.ContinuationInterceptor). */
public interface InterceptorElement extends kotlin.coroutines.ContinuationInterceptor {
}
