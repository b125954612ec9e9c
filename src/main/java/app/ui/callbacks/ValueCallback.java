package app.ui.callbacks;

/** Told whether an entered amount passed validation. */
public interface ValueCallback {
    void onAmountValidated(boolean valid);
}
