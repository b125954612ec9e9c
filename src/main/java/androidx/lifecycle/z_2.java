package androidx.lifecycle;

/** Observer; y is onChanged. */
public interface z_2 extends Observer<Object> {
    void y(Object value);

    @Override
    default void onChanged(Object value) {
        y(value);
    }
}
