package app.ui.callbacks;

/** Told to load its data again, e.g. after a new position fix. */
public interface ReloadListener {
    void reload();
}
