package l4;

import kotlinx.coroutines.CancellableContinuationImpl;

/**
 * kotlinx.coroutines.CancellableContinuationImpl under its obfuscated name: v prepares it for
 * cancellation, q cancels it with a cause, u is its result (or the suspension marker).
 */
public class f_2 extends CancellableContinuationImpl<Object> {
    public f_2(int resumeMode, kotlin.coroutines.Continuation<Object> delegate) {
        super(delegate, resumeMode);
    }

    public final void v() {
        initCancellability();
    }

    public final boolean q(Throwable cause) {
        return cancel(cause);
    }

    public final Object u() {
        return getResult();
    }
}
