package app.receipt;

import android.content.Context;

import java.util.HashSet;

/** Vorgemerkte Arbeit an Belegen in der Cloud. */
public final class ReceiptQueue {
    private ReceiptQueue() {}

    /** Die noch ausstehenden Ordner-Umzüge. */
    public static HashSet pending(Context context) {
        return ReceiptFiles.getFolderMoves(context.getApplicationContext());
    }
}
