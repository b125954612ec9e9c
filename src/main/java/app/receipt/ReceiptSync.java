package app.receipt;

import android.content.Context;

/** Gleicht beim Öffnen der App die Belege mit der Cloud ab. */
public final class ReceiptSync {
    private ReceiptSync() {}

    /** Holt ausstehende Umzüge und Übertragungen im Hintergrund nach. */
    public static void start(Context context) {
        ReceiptLoader.retryPendingDownloads(context);
    }
}
