package T3;

/** kotlin.coroutines.Continuation under its obfuscated name; g is its context. */
public interface d_2 extends kotlin.coroutines.Continuation<Object> {
    default i_2 g() {
        return i_2.of(getContext());
    }
}
