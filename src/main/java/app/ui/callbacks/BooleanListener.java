package app.ui.callbacks;

/** Calculator-keyboard OK listener that names the result onChanged. */
public interface BooleanListener extends CalcResultListener {
    void onChanged(boolean value);

    @Override
    default void onResult(boolean ok) {
        onChanged(ok);
    }
}
