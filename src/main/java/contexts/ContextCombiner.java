package contexts;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * The fold step of CoroutineContext.plus: adds one element to the context gathered so far, the
 * element replacing one of the same key (the library keeps the interceptor last).
 */
public final class ContextCombiner implements Function2<Object, Object, Object> {
    public final int kind;

    public ContextCombiner(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object accumulated, Object element) {
        CoroutineContext acc = accumulated == EmptyContext.INSTANCE
                ? kotlin.coroutines.EmptyCoroutineContext.INSTANCE : (CoroutineContext) accumulated;
        return ElementHolder.of(acc.plus((CoroutineContext.Element) element));
    }
}
