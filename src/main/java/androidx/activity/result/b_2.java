package androidx.activity.result;

/** ActivityResultCallback; o() receives the result. */
public interface b_2 extends ActivityResultCallback<Object> {

    void o(Object result);

    @Override
    default void onActivityResult(Object result) {
        o(result);
    }
}
