/*
 * Fetches receipt files from the configured server into the per-user receipts folder and schedules
 * background retry work. downloadReceipt returns an existing local file at once; otherwise it
 * tries candidate remote folders for the receipt's year and saves the first successful download.
 * waitForFile polls it for a view holder, and ReceiptFiles uses it to collect pages. A single
 * shared worker thread runs queued tasks one at a time, in submission order.
 */
package app.receipt;

import app.export.ActionCallback;

import app.ui.callbacks.ReceiptViewHolder;

import android.content.Context;

import app.http.CloudClient;
import app.http.HttpException;

import I3.ServerSettings;

import app.ledger.PermissionHelper;

import app.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ReceiptLoader {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Tries up to 6 times, 3 seconds apart, for at most about 15 seconds of waiting. Returns
     * offline=true as soon as the device is offline. After the last attempt, a rebound holder or
     * an interrupt, it returns (null, false), and an interrupt also restores the thread's flag.
     */
    public static FetchResult waitForFile(Context c, String fileName, int year, ActionCallback view) {
        for (int attempt = 0; attempt < 6; attempt++) {
            // Stops as soon as the holder is bound to another name. view.primary must be a String and
            // view.secondary a ReceiptViewHolder.
            if (view != null && !((String) view.primary).equals(((ReceiptViewHolder) view.secondary).label)) {
                return new FetchResult(null, false);
            }
            FetchResult res = downloadReceipt(c, fileName, year, null);
            if (res.file != null && res.file.exists()) return new FetchResult(res.file, false);
            if (!PermissionHelper.isOnline(c)) return new FetchResult(null, true);
            if (attempt + 1 < 6) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        return new FetchResult(null, false);
    }

    /**
     * A negative year is taken from the file name; without a configured server or a year the
     * result is (null, false). The flag on a failed result is true only when every candidate
     * failed with a not-found error.
     */
    public static FetchResult downloadReceipt(Context ctx, String fileName, int year,
                                              CloudClient existingSmbManager) {
        Context app = ctx.getApplicationContext();
        File local = ReceiptFiles.getReceiptFile(app, fileName);
        if (local.exists()) return new FetchResult(local, false);

        ServerSettings spHelper = new ServerSettings(app);
        if (year < 0) year = ReceiptNames.parseLeadingNumber(fileName);
        if (!spHelper.isConfigured() || year < 0) return new FetchResult(null, false);

        CloudClient m;
        try {
            m = existingSmbManager != null ? existingSmbManager
                    : CloudClient.create(spHelper);
        } catch (Exception e) {
            return new FetchResult(null, false);
        }
        // Duplicate folders collapse while order is kept. Source folders of queued folder moves
        // ending in "/year" are tried last, so a file whose move is still pending is found at its
        // old place.
        LinkedHashSet<String> candidates =
                new LinkedHashSet<>();
        candidates.add(buildRemoteFolder(spHelper) + "/" + year);
        String root = spHelper.getRootPath();
        String sub = spHelper.key("receipt_folder");
        String subVal = ServerSettings.normalizeFolder(spHelper.prefs.getString(sub, ""));
        candidates.add(AppUtils.joinPaths(root, subVal) + "/" + year);
        Set<String> movedFolders = new LinkedHashSet<>();
        for (String raw : (HashSet<String>) ReceiptFiles.getFolderMoves(app.getApplicationContext())) {
            String[] pm = ReceiptFiles.splitKey(raw);
            if (pm != null) movedFolders.add(pm[0]);
        }
        for (String folder : movedFolders) {
            if (folder.endsWith("/" + year)) candidates.add(folder);
        }
        // true, solange jeder Fehlschlag nur "nicht gefunden" war
        boolean allNotFound = true;
        for (String candidate : candidates) {
            try {
                byte[] data = m.download(candidate, fileName);
                try (FileOutputStream out = new FileOutputStream(local)) {
                    out.write(data);
                }
                return new FetchResult(local, false);
            } catch (Exception e) {
                // A partial file is deleted so that a later local.exists() check cannot mistake it
                // for a complete receipt.
                local.delete();
                allNotFound &= isNotFoundError(e);
            }
        }
        return new FetchResult(null, allNotFound);
    }

    public static String buildRemoteFolder(ServerSettings spHelper) {
        String root = spHelper.usesFilePath()
                ? AppUtils.getParentDirectory(spHelper.getFilePath())
                : spHelper.getRootPath();
        String sub = spHelper.key("receipt_folder");
        String subVal = ServerSettings.normalizeFolder(spHelper.prefs.getString(sub, ""));
        return AppUtils.joinPaths(root, subVal);
    }

    /**
     * Not found means HTTP 404 or a message containing either status name, compared in upper case.
     */
    public static boolean isNotFoundError(Exception e) {
        if (e instanceof HttpException) return ((HttpException) e).statusCode == 404;
        String msg = e.getMessage() == null ? "" : e.getMessage().toUpperCase(
                Locale.ROOT);
        return msg.contains("STATUS_OBJECT_NAME_NOT_FOUND")
                || msg.contains("STATUS_NO_SUCH_FILE");
    }

    /**
     * The first task is always queued; the pending-set task follows only when entries exist, and
     * it runs after the first on the single worker.
     */
    public static void retryPendingDownloads(Context context) {
        Context app = context.getApplicationContext();
        ServerSettings spHelper = new ServerSettings(app);
        if (!spHelper.isConfigured()) return;

        executor.execute(new BackgroundTask(app, 2));

        HashSet<String> pending = ReceiptFiles.getPending(app);
        if (pending.isEmpty()) return;

        executor.execute(new app.export.BackgroundTask(spHelper, pending, app, 4));
    }
}
