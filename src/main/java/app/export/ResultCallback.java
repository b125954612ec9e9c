package app.export;

/** Receives the closing message of a job; success (or changed) tells how it ended. */
public interface ResultCallback {
    void onResult(String message, boolean success);
}
