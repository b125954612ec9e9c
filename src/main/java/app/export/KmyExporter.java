/*
 * Holds shared export state in static fields and moves updates from worker threads to the main
 * thread. postProgress and postFinished queue UiUpdateTask and ExportCompleteTask on a main-looper
 * Handler, and those tasks read running and listener there. After an export, exportAndCompare or
 * exportWithoutCompare builds a DiffRecord between the entry's old content and the new bytes. It
 * writes that record to a diff directory, then calls deleteDiffs for the entry's path.
 */
package app.export;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.db.tasks.TagUtils;
import app.i18n.model.TranslatingContextWrapper;
import app.io.MultiHolder;
import I3.ColorUtil;

import de.obrevik.ausgaben.R;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class KmyExporter {

    /** Ob ein Export läuft. */
    public static boolean running = false;
    /** Fortschritt in Prozent. */
    public static int progress;
    /** Zuletzt gemeldeter Schritt. */
    public static String statusMessage = "";
    /** Ergebnis, das ohne angemeldete Sicht zurückgelegt wurde. */
    public static Object[] pendingArgs;
    /** Angemeldete Sicht für Fortschritt und Ergebnis. */
    public static ExportJob listener;

    /**
     * Bound to the main looper, so every posted task runs on the UI thread whichever thread posts
     * it.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Any percentage may be passed; the queued task caps it at 100 and never lowers the stored
     * value.
     */
    public static void postProgress(String msg, int pct) {
        handler.post(new UiUpdateTask(msg, pct, 0));
    }

    /**
     * The cached timestamp is cleared at once on the calling thread, before the result task is
     * even queued.
     */
    public static void postFinished(String msg, boolean asDialog, boolean diff) {
        // Zwischengespeicherten Zeitstempel verwerfen.
        TagUtils.cachedTimestamp = -1;
        handler.post(new ExportCompleteTask(msg, asDialog, diff));
    }

    /** Legt den Unterschied zwischen Original und exportierter Datei ab und
     * liefert einen Hinweis, falls sich die Bytes unterscheiden. */
    public static String exportAndCompare(Context context, TranslatingContextWrapper select, FileEntry entry, byte[] structure) {
        // When both the old digest and the new bytes are databases, canonical entries are
        // compared; otherwise the stored display name text is compared with canonical or decoded
        // text. displayName is cleared afterwards.
        try {
            MultiHolder sql;
            DiffRecord candidate;
            if (EncodingDetector.isDatabase(entry.digest) && EncodingDetector.isDatabase(structure)) {
                candidate = DiffRecord.ofEntries(BackupTools.canonicalEntries(context, entry.digest, structure));
            } else {
                String oldText = entry.displayName;
                String newText = EncodingDetector.isDatabase(structure)
                        ? BackupTools.canonicalText(context, structure)
                        : EncodingDetector.decode(structure);
                candidate = DiffRecord.ofTexts(oldText, newText);
            }
            entry.displayName = null;
            candidate.time = System.currentTimeMillis();
            candidate.fileName = entry.localPath;
            // An exact byte comparison against the entry's content, so any byte difference yields
            // the kmy_result_differs notice after a leading newline.
            candidate.deviation = !Arrays.equals(structure, entry.contentBytes);
            // The directory comes from the files dir and the ColorUtil name; after writing,
            // deleteDiffs receives the path and maxAttempts.
            sql = new MultiHolder(1, MultiHolder.diffDirectory(context.getFilesDir(),
                    new ColorUtil(context, 1).name()));
            sql.writeDiffFile(candidate, entry.backupName);
            sql.deleteDiffs(entry.localPath, entry.maxAttempts);
            if (candidate.deviation) {
                return "\n" + select.getString(R.string.kmy_result_differs);
            }
            return "";
        } catch (Exception | OutOfMemoryError ex) {
            // Any exception or OutOfMemoryError is only logged and gives an empty string, so a
            // failed comparison does not stop the result message.
            Log.w("KmyExport", "Vergleich nach dem Export nicht möglich", ex);
            return "";
        }
    }

    /** Vermerkt einen defekten Export ohne Vergleich. */
    public static void exportWithoutCompare(
            Context context, FileEntry entry, byte[] structure, boolean geändert) {
        // Deviation and defective are set unconditionally, and restored takes the passed flag.
        // Database digests get an empty entry list; otherwise raw-decoded text is set against the
        // old display name.
        try {
            DiffRecord candidate;
            if (EncodingDetector.isDatabase(entry.digest)) {
                candidate = DiffRecord.ofEntries(
                        new ArrayList<>());
            } else {
                String old = entry.displayName;
                String _new = EncodingDetector.decodeRaw(structure);
                candidate = DiffRecord.ofTexts(old, _new);
            }
            entry.displayName = null;
            candidate.time = System.currentTimeMillis();
            candidate.fileName = entry.localPath;
            candidate.deviation = true;
            candidate.defective = true;
            candidate.restored = geändert;
            MultiHolder swabriss =
                    new MultiHolder(
                            1,
                            MultiHolder.diffDirectory(
                                    context.getFilesDir(),
                                    new ColorUtil(context, 1)
                                            .name()));
            swabriss.writeDiffFile(
                    candidate, entry.backupName);
            swabriss.deleteDiffs(entry.localPath, entry.maxAttempts);
        } catch (Exception | OutOfMemoryError ex) {
            Log.w(
                    "KmyExport",
                    "Defekt ließ sich nicht vermerken",
                    ex);
        }
    }
}
