package contexts;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/** A coroutine context (kotlin.coroutines.CoroutineContext); of wraps a library context. */
public interface ElementHolder extends CoroutineContext {
    static ElementHolder of(CoroutineContext context) {
        if (context instanceof ElementHolder) return (ElementHolder) context;
        return new ElementHolder() {
            @Override
            public <E extends Element> E get(Key<E> key) {
                return context.get(key);
            }

            @Override
            public <R> R fold(R initial, Function2<? super R, ? super Element, ? extends R> operation) {
                return context.fold(initial, operation);
            }

            @Override
            public CoroutineContext plus(CoroutineContext other) {
                return of(context.plus(other));
            }

            @Override
            public CoroutineContext minusKey(Key<?> key) {
                return of(context.minusKey(key));
            }

            @Override
            public String toString() {
                return context.toString();
            }
        };
    }
}
