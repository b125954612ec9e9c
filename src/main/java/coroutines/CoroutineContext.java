package coroutines;

/** kotlin.coroutines.CoroutineContext under the name the coroutine code uses. */
public interface CoroutineContext extends kotlin.coroutines.CoroutineContext {
}
