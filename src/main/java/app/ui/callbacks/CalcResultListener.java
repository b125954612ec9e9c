package app.ui.callbacks;

/** Receives the OK key of the calculator keyboard: whether the input evaluated. */
public interface CalcResultListener {
    void onResult(boolean ok);
}
