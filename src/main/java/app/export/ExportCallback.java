package app.export;

/** Receives the steps and the outcome of an export. */
public interface ExportCallback extends ResultCallback {
    /** The step now running and the progress in percent. */
    void onProgress(String step, int percent);

    /** The closing message; changed when the export wrote or marked anything. */
    void onResult(String message, boolean changed);
}
