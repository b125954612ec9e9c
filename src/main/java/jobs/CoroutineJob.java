package jobs;

/** kotlin.coroutines.Continuation: where a coroutine's result goes. */
public interface CoroutineJob extends kotlin.coroutines.Continuation<Object> {
}
