package q4;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.internal.ScopeCoroutine;

/**
 * kotlinx.coroutines.internal.ScopeCoroutine under its obfuscated name. I completes it with the
 * result of its block and returns the new state; a failure comes back as an l4.n_2.
 */
public class s_2 extends ScopeCoroutine<Object> {
    public s_2(CoroutineContext context, Continuation<Object> continuation) {
        super(context, continuation);
    }

    public final Object I(Object proposedUpdate) {
        Object state = makeCompletingOnce$kotlinx_coroutines_core(proposedUpdate);
        if (state instanceof CompletedExceptionally && !(state instanceof l4.n_2)) {
            CompletedExceptionally failed = (CompletedExceptionally) state;
            return new l4.n_2(failed.cause, failed.getHandled());
        }
        return state;
    }
}
