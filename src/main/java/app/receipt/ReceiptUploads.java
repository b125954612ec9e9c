package app.receipt;

import java.util.concurrent.ExecutorService;

/** Thread der vorgemerkten Beleg-Umzüge in der Cloud ({@link ReceiptFolderMover}). */
public final class ReceiptUploads {
    public static final ExecutorService executor = ReceiptFolderMover.EXECUTOR;

    private ReceiptUploads() {}
}
