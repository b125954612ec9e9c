package app.receipt;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/** Das einmalige Aufräumen verwaister Belege je Prozess ({@link OrphanReceiptCleaner}). */
public final class ReceiptCleanup {
    public static final ExecutorService executor = OrphanReceiptCleaner.EXECUTOR;
    public static final AtomicBoolean started = OrphanReceiptCleaner.cleanupRunning;

    private ReceiptCleanup() {}
}
