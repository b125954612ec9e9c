package app.ui.callbacks;

/** Shows a failure message on the main thread; kind 1 reports to a {@link ReceiptImporter}. */
public final class ErrorRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final String message;

    public ErrorRunnable(Object target, String message, int kind) {
        this.kind = kind;
        this.target = target;
        this.message = message;
    }

    @Override
    public void run() {
        ((ReceiptImporter) target).showError(message);
    }
}
