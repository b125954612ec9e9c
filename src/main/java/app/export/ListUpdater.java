package app.export;

/** Receives the result code of a background update (0 = done, 1 = rejected). */
public interface ListUpdater {
    void update(Integer result);
}
