package coroutines;

/** kotlin.coroutines.Continuation of an untyped result. */
public interface Continuation extends kotlin.coroutines.Continuation<Object> {
}
