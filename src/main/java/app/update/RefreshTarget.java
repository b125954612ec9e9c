package app.update;

/** A screen or view that reloads what it shows when told so. */
public interface RefreshTarget {
    void refresh();
}
