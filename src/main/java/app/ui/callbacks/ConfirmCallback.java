package app.ui.callbacks;

/** Told whether the input of a confirmation dialog was accepted. */
public interface ConfirmCallback {
    void onConfirm(boolean accepted);
}
