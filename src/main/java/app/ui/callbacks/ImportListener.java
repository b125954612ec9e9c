package app.ui.callbacks;

/** Told when reading or queueing an import failed. */
public interface ImportListener {
    void onError(Exception error);
}
