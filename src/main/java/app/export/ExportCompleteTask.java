package app.export;

/** Meldet das Ende eines Exports an die Sicht oder legt das Ergebnis zurück. */
public final class ExportCompleteTask implements Runnable {

    public final String message;
    public final boolean asDialog;
    public final boolean hasDiff;

    public ExportCompleteTask(String message, boolean asDialog, boolean hasDiff) {
        this.message = message;
        this.asDialog = asDialog;
        this.hasDiff = hasDiff;
    }

    @Override public void run() {
        // Only the first completion after a start has an effect, because running is cleared here.
        if (!KmyExporter.running) return;
        KmyExporter.running = false;
        ExportJob onScreen = KmyExporter.listener;
        String message = this.message;
        boolean asDialog = this.asDialog;
        boolean hasDiff = this.hasDiff;
        if (onScreen != null) {
            onScreen.showResult(message, asDialog, hasDiff);
        } else {
            // Without a registered view, the result is kept in the order message, asDialog, hasDiff
            // for later delivery.
            KmyExporter.pendingArgs = new Object[]{message, asDialog, hasDiff};
        }
    }
}
