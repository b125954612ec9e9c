package app.ui.callbacks;

/** Callback that receives an int value. */
public interface SelectionCallback {
    /**
     * The value is passed as given, and each caller sets its meaning.
     */
    void onSelected(int index);
}
