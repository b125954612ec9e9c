package app.export;

/** Meldet das Ende eines Exports an die Sicht oder legt das Ergebnis zurück. */
public final class ExportCompleteTask implements Runnable {

    public final String message;
    public final boolean success;
    public final boolean hasDiff;

    public ExportCompleteTask(String message, boolean success, boolean hasDiff) {
        this.message = message;
        this.success = success;
        this.hasDiff = hasDiff;
    }

    @Override public void run() {
        // Only the first completion after a start has an effect, because running is cleared here.
        if (!KmyExporter.running) return;
        KmyExporter.running = false;
        ExportJob onScreen = KmyExporter.listener;
        String message = this.message;
        boolean success = this.success;
        boolean hasDiff = this.hasDiff;
        if (onScreen != null) {
            onScreen.showResult(message, success, hasDiff);
        } else {
            // Without a registered view, the result is kept in the order message, success, hasDiff
            // for later delivery.
            KmyExporter.pendingArgs = new Object[]{message, success, hasDiff};
        }
    }
}
