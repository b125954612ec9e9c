/*
 * Deletes local receipt files that no stored note references any more, and moves their cloud
 * copies into a "Papierkorb" folder. It gathers referenced base names from two database queries,
 * protects names that have pending markers, then filters the files in the user directory. Names
 * starting with "pend_" or "cam_" and names whose base is referenced are kept. Cloud work runs
 * only when sync is enabled and the remote folder can be listed. Otherwise the run ends before
 * deleting anything, so orphans wait for a later run.
 */
package app.receipt;

import app.db.tasks.CorrectionDao;
import app.db.tasks.LedgerQuery;
import app.db.tasks.WebDavStore;

import app.http.CloudClient;

import app.ledger.LedgerQueries;

import support.Lists;

import I3.AppSettings;

import storage.DbUtil;

import de.obrevik.ausgaben.db.AppDatabase;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Aufräumen verwaister Belegdateien: lokale Dateien, auf die keine Notiz
 * mehr verweist, werden gelöscht; ihre Cloud-Kopien wandern in den
 * Papierkorb.
 */
public abstract class OrphanReceiptCleaner {
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    public static final AtomicBoolean cleanupRunning = new AtomicBoolean(false);

    /** Belegnamen (ohne Seiten-/Quellsuffix) aus Notiztexten. */
    public static HashSet collectReceiptNames(final List notes) {
        // A null list gives an empty set. For each note, only the last match of each marker
        // pattern counts, and it is reduced to its base name. For example, "BELEG: r12_p2.jpg"
        // adds "r12", so every page of r12 is covered.
        HashSet names = new HashSet();
        if (notes == null) {
            return names;
        }
        Iterator iterator = notes.iterator();
        while (iterator.hasNext()) {
            String note = (String) iterator.next();
            String[] ids = new String[2];
            ids[0] = ReceiptNames.extractReceiptId(note, ReceiptNames.RECEIPT_PATTERN);
            ids[1] = ReceiptNames.extractReceiptId(note, ReceiptNames.PDF_RECEIPT_PATTERN);
            for (String id : ids) {
                if (id != null) {
                    String base = ReceiptNames.baseNameOf(id);
                    names.add(base);
                }
            }
        }
        return names;
    }

    /**
     * Löscht Belegdateien, auf die keine Notiz mehr verweist und die
     * nicht vorgemerkt sind.
     */
    public static void deleteOrphanFiles(final Context context) {
        Context context2 = context;
        ReceiptExporter.cleanExports(context2);
        AppDatabase db = AppDatabase.getInstance(context2);
        WebDavStore store = db.getWebDavStore();
        LedgerQuery log = new LedgerQuery(0);
        Object hasPending = DbUtil.performBlocking(store.database, true, false, log);
        // An Integer result of zero from this query ends the run before any file is looked at.
        if (((Integer) hasPending).intValue() == 0) {
            return;
        }
        WebDavStore booker = db.getWebDavStore();
        LedgerQueries ledgerQueries = new LedgerQueries(14);
        List notes = (List) DbUtil.performBlocking(booker.database, true, false, ledgerQueries);
        HashSet referenced = collectReceiptNames(notes);
        CorrectionDao corrections = db.getCorrectionDao();
        LedgerQuery orphanQuery = new LedgerQuery(27);
        Object orphans = DbUtil.performBlocking(corrections.database, true, false, orphanQuery);
        // References from the correction query are merged in, so a file named only there also
        // survives.
        referenced.addAll(collectReceiptNames((List) orphans));
        // Vorgemerkte Dateien bleiben liegen.
        HashSet protectedNames = new HashSet();
        HashSet pending = ReceiptFiles.getPending(context2);
        // Protected names are checked only in the final loop, after cloud setup, so a pending file
        // still counts as an orphan up to that point.
        for (String marker : (HashSet<String>) pending) {
            protectedNames.add(ReceiptFiles.stripPrefix(marker));
        }
        // File.listFiles returns null when the directory is missing or unreadable, and that ends
        // the run.
        File[] files = ReceiptFiles.getUserDir(context2).listFiles();
        if (files == null) {
            return;
        }
        ArrayList names = new ArrayList(files.length);
        for (File file : files) {
            if (file.isFile()) {
                names.add(file.getName());
            }
        }
        ArrayList orphansInDir = new ArrayList();
        for (String name : (ArrayList<String>) names) {
            // Matching is by base name, so "r12_p3.jpg" is kept while "r12" is referenced.
            if (name != null && !name.startsWith("pend_")
                    && !name.startsWith("cam_")
                    && !referenced.contains(ReceiptNames.baseNameOf(name))) {
                orphansInDir.add(name);
            }
        }
        if (orphansInDir.isEmpty()) {
            return;
        }
        AppSettings settings = new AppSettings(context2);
        CloudClient cloud = null;
        // Without sync, cloud stays null: local files are still deleted.
        if (settings.isCloudSyncEnabled()) {
            try {
                cloud = CloudClient.create(settings);
            } catch (Exception ignored) {
            }
        }
        String remoteFolder = null;
        if (cloud != null) {
            remoteFolder = ReceiptLoader.buildRemoteFolder(
                    new AppSettings(context2));
        }
        if (settings.isCloudSyncEnabled()) {
            try {
                cloud.listDirectory(remoteFolder);
            } catch (Exception offline) {
                // Offline (or without a client) the share copies can't go to the trash: the
                // orphans stay for a later run.
                return;
            }
        }
        // An empty list for a null client makes the inner cloud loop a no-op, so only local
        // deletion happens.
        ArrayList sourceFolders = listFolderFiles(cloud, remoteFolder);
        HashSet trash = new HashSet();
        Iterator trashIterator = orphansInDir.iterator();
        while (trashIterator.hasNext()) {
            String name = (String) trashIterator.next();
            if (protectedNames.contains(name)) {
                continue;
            }
            File local = ReceiptFiles.getReceiptFile(context2, name);
            // The result of delete is ignored, and the pending marker is removed whether or not
            // the file went away.
            local.delete();
            ReceiptFiles.removePending(context2, name);

            // Cloud-Kopien in den Papierkorb verschieben; schlägt das fehl,
            // die Zielordner einmal anlegen und erneut versuchen.
            Iterator inner = sourceFolders.iterator();
            while (inner.hasNext()) {
                String source = (String) inner.next();
                if (cloud == null || remoteFolder == null) {
                    continue;
                }
                // The last path segment of source names the trash subfolder. A source without '/'
                // gives lastIndexOf -1 plus 1 equals 0, so the whole source string is used.
                String destination = Lists.join(
                        remoteFolder, "/Papierkorb/",
                        source.substring(source.lastIndexOf('/') + 1));
                try {
                    cloud.moveReplace(source, name, destination, name);
                } catch (Exception e) {
                    // Set.add returns false for a destination already retried in this run, so each
                    // trash folder is created and retried at most once.
                    if (!trash.add(destination)) {
                        continue;
                    }
                    try {
                        // The parent trash folder is created before the subfolder, then the move
                        // is tried a second time. Its errors are dropped.
                        cloud.createDirectory(
                                remoteFolder.concat("/Papierkorb"));
                        cloud.createDirectory(destination);
                        cloud.moveReplace(source, name, destination, name);
                    } catch (Exception closeGap) {
                        // Fehler beim Verschieben werden ignoriert.
                    }
                }
            }
        }
    }

    /** Pfade der Einträge im Cloud-Belegordner, ohne den Papierkorb. */
    public static ArrayList listFolderFiles(final CloudClient cloud,
            final String remoteFolder) {
        // A null client or a listing error returns what has been collected so far, possibly
        // nothing. The trash folder itself is skipped case-insensitively so its contents are never
        // moved into it again.
        ArrayList files = new ArrayList();
        if (cloud == null) {
            return files;
        }
        try {
            for (String child : (List<String>) cloud.listDirectory(remoteFolder)) {
                if (!"Papierkorb".equalsIgnoreCase(child)) {
                    files.add(remoteFolder + '/' + child);
                }
            }
        } catch (Exception ignore) {
        }
        return files;
    }
}
