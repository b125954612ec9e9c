package app.export;

/** Progress of the running KMyMoney export, shown by the export screen. */
public final class ExportState {
    private ExportState() {
    }

    /** Posts the step text and the progress in percent to the main thread. */
    public static void postProgress(String step, int percent) {
        KmyExporter.postProgress(step, percent);
    }
}
