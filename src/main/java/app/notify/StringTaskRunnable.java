package app.notify;

/**
 * Runnable that updates the buffered notification without coordinates.
 */
public final class StringTaskRunnable implements Runnable {
    public final int mode;
    /** Callback that updates the buffered notification. */
    public final UiUpdateCallback target;

    /**
     * Creates a runnable that updates the buffered notification without coordinates.
     *
     * @param target Callback of the buffered notification
     */
    public StringTaskRunnable(UiUpdateCallback target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        // Both branches pass an empty text, so mode does not change the outcome. Only ready_at is
        // reset to 0.
        switch (mode) {
            case 0:
                target.updateCoords("");
                return;
            default:
                target.updateCoords("");
                return;
        }
    }
}
