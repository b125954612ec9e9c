package T3;

/** kotlin.coroutines.CoroutineContext under its obfuscated name. */
public interface i_2 extends kotlin.coroutines.CoroutineContext {
    /** The element of that key, or null. */
    default Element k(Key<?> key) {
        return get((Key<Element>) key);
    }

    /** The context as an i_2, wrapping a library context. */
    static i_2 of(kotlin.coroutines.CoroutineContext context) {
        if (context instanceof i_2) return (i_2) context;
        return new i_2() {
            @Override
            public <E extends Element> E get(Key<E> key) {
                return context.get(key);
            }

            @Override
            public <R> R fold(R initial, kotlin.jvm.functions.Function2<? super R, ? super Element, ? extends R> operation) {
                return context.fold(initial, operation);
            }

            @Override
            public kotlin.coroutines.CoroutineContext plus(kotlin.coroutines.CoroutineContext other) {
                return context.plus(other);
            }

            @Override
            public kotlin.coroutines.CoroutineContext minusKey(Key<?> key) {
                return context.minusKey(key);
            }
        };
    }
}
