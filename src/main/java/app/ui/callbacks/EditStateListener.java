package app.ui.callbacks;

/** Told when an inline search or edit field opens (true) or closes (false). */
public interface EditStateListener {
    void accept(Boolean editing);
}
