package continuations;

import kotlin.Unit;

/**
 * The create step of Kotlin's BaseContinuationImpl: a fresh coroutine of the suspending lambda
 * for the receiver, reporting to completion.
 */
public interface ContinuationBase {
    kotlin.coroutines.Continuation<Unit> create(Object receiver, kotlin.coroutines.Continuation<?> completion);
}
