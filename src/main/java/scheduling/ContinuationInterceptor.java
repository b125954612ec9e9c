package scheduling;

/** kotlin.coroutines.ContinuationInterceptor under the name the coroutine code uses. */
public interface ContinuationInterceptor extends kotlin.coroutines.ContinuationInterceptor {
}
