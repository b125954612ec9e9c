package dispatch;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.internal.DispatchedContinuationKt;

/** Resumes a continuation on its dispatcher unless its job was cancelled. */
public final class DispatchedResume {
    private DispatchedResume() {
    }

    @SuppressWarnings("unchecked")
    public static void resumeCancellable(kotlin.coroutines.Continuation<?> continuation, Object result,
                                         Function1<? super Throwable, Unit> onCancellation) {
        DispatchedContinuationKt.resumeCancellableWith((kotlin.coroutines.Continuation<Object>) continuation, result, onCancellation);
    }
}
