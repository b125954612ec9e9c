package app.receipt;

import app.http.CloudClient;

import I3.AppSettings;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Verschiebt vorgemerkte Belege in der Cloud in ihren neuen Ordner.
 */
public abstract class ReceiptFolderMover {
    /**
     * Single thread, so submitted jobs run one at a time in submission order.
     */
    public static final ExecutorService EXECUTOR =
            Executors.newSingleThreadExecutor();
    /**
     * Arbeitet die vorgemerkten Ordner-Umzüge ab. Gelungene sowie
     * unlesbare oder nicht mehr vorhandene Einträge werden entfernt,
     * andere Fehlschläge bleiben vorgemerkt.
     */
    public static void moveReceipts(final Context context) {
        // Returns early while nothing is queued, sync is off, or the client cannot be created.
        // Entries then stay queued for the next run.
        Context app = context.getApplicationContext();
        if (ReceiptFiles.getFolderMoves(app).isEmpty()) {
            return;
        }
        AppSettings settings = new AppSettings(app);
        if (!settings.isCloudSyncEnabled()) {
            return;
        }
        CloudClient client;
        try {
            client = CloudClient.create(settings);
        } catch (Exception e) {
            return;
        }
        for (String entry : (HashSet<String>) ReceiptFiles.getFolderMoves(app)) {
            // Unlesbare Einträge werden verworfen.
            String[] split = ReceiptFiles.splitKey(entry);
            if (split == null) {
                ReceiptFiles.removeFolderMove(app, entry);
                continue;
            }
            String from = split[0];
            String to = split[1];
            String pending = split[2];
            try {
                // The target folder is created before every move. The file keeps its name,
                // split[2], in both folders.
                client.createDirectory(to);
                client.moveReplace(from, pending, to, pending);
                ReceiptFiles.removeFolderMove(app, entry);
            } catch (Exception e) {
                // Nicht mehr vorhandene Belege werden verworfen,
                // bei anderen Fehlern bleibt der Eintrag vorgemerkt.
                if (ReceiptLoader.isNotFoundError(e)) {
                    ReceiptFiles.removeFolderMove(app, entry);
                } else {
                    Log.w("ReceiptFolderMove",
                            "Beleg " + pending
                                    + " zieht noch nicht nach " + to
                                    + " um \u2013 bleibt vorgemerkt",
                            e);
                }
            }
        }
    }
}
