package attach;

import android.content.Context;

import app.receipt.ReceiptFiles;

import java.io.File;

/** Vorgemerkte Belege zum Hochladen; ein Eintrag lautet "jahr|dateiname". */
public final class PendingUploads {
    private PendingUploads() {}

    /** Dateiname eines Eintrags, ohne das Jahr davor. */
    public static String fileName(String entry) {
        return ReceiptFiles.stripPrefix(entry);
    }

    public static File localFile(Context context, String name) {
        return ReceiptFiles.getReceiptFile(context, name);
    }

    public static void remove(Context context, String name) {
        ReceiptFiles.removePending(context, name);
    }
}
