/*
 * Drives the export of receipts into a zip the user chooses. launchSave names the file and opens
 * the save picker. startExport records the pending export in the receipt_export preferences, shows
 * progress and runs a ReceiptExportTask on a new thread. onExportFinished closes the progress view
 * and reports the outcome in a dialog. The running field holds the stop flag of the current export
 * until it ends. Helpers format resource strings, build action labels, summarise a ScanState and
 * delete a target whose zip has no end record.
 */
package app.ui.callbacks;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.view.View;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.MainActivity;

import app.db.tasks.TransactionRepository;
import app.export.ReceiptExportTask;
import app.receipt.MoveFlags;
import app.receipt.ReceiptEntry;
import app.receipt.ScanState;
import app.receipt.ZipFormat;
import app.task.DispatchTask;

import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ReceiptExporter {
    public final MainActivity activity;
    public final TransactionRepository repository;
    public final ProgressIndicator status;
    public final androidx.activity.result.c_2 saveLauncher;

    public boolean download = true;
    /**
     * Set by launchSave before the picker opens and written to preferences by startExport.
     */
    public String fileName = "";
    public java.util.ArrayList entries;
    public int selectedCount;
    public AtomicBoolean running;

    public ReceiptExporter(MainActivity activity, TransactionRepository repository, ProgressIndicator status, androidx.activity.result.c_2 saveLauncher) {
        this.activity = activity;
        this.repository = repository;
        this.status = status;
        this.saveLauncher = saveLauncher;
    }

    /**
     * An empty or null snapshot returns before anything is saved or started, although localCount
     * is adjusted first. When fileVanished is false, the target, name, download flag, booking ids
     * and start time are stored and MoveFlags.moveScheduled is set; otherwise the stored record is
     * left as it is. A fresh AtomicBoolean becomes running and is handed to the task.
     */
    public final void startExport(Uri target, java.util.ArrayList snapshot, boolean download, int localCount, boolean fileVanished) {
        // Without download the whole snapshot counts as local. With it the caller's count of local
        // receipts is kept.
        if (!download) localCount = snapshot == null ? 0 : snapshot.size();
        if (snapshot == null || snapshot.isEmpty()) return;
        if (!fileVanished) {
            java.util.ArrayList<Long> ids = new java.util.ArrayList<>(snapshot.size());
            for (ReceiptEntry e : (java.util.ArrayList<ReceiptEntry>) snapshot) ids.add(e.bookingId);
            String uri = target.toString(), name = fileName;
            MoveFlags.moveScheduled.set(true);
            // Null uri or name values are stored as empty strings.
            SharedPreferences.Editor ed = activity.getApplicationContext()
                    .getSharedPreferences("receipt_export", Context.MODE_PRIVATE).edit()
                    .putString("uri", uri == null ? "" : uri)
                    .putString("name", name == null ? "" : name)
                    .putBoolean("download", download);
            String idList = "";
            if (!ids.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                // Null ids are skipped and commas go only between written ids; e.g. ids 7, null, 9
                // give "7,9".
                for (Long id : ids) if (id != null) { if (sb.length() > 0) sb.append(','); sb.append(id.longValue()); }
                idList = sb.toString();
            }
            // apply commits the whole batch in memory at once and writes it to disk in the
            // background.
            ed.putString("ids", idList).putLong("started", System.currentTimeMillis()).apply();
        }
        AtomicBoolean flag = new AtomicBoolean();
        this.running = flag;
        final String confirmStop = format2(R.string.receipt_export_paused);
        // lastLine is a one-element array, so both progress callbacks share one mutable slot for
        // the latest status line.
        String[] lastLine = {format2(R.string.receipt_export_running)};
        // The fetch variant of the status text is shown only when no receipt is local.
        String started = format2(localCount > 0 ? R.string.receipt_export_running : R.string.receipt_export_running_fetch);
        status.start(started);
        ExportProgressUpdater onOk = new ExportProgressUpdater(this, localCount, lastLine);
        app.http.AmountOkListener progress = new app.http.AmountOkListener(this, confirmStop, lastLine, 4);
        DispatchTask onLine = new DispatchTask(19, this);
        ProgressIndicator status = this.status;
        View bar = status.cloudView;
        // A tap runs the DispatchTask only when the progress indicator has a cloud view.
        if (bar != null) { bar.setClickable(true); bar.setOnClickListener(new ActionClickListener3(10, onLine)); }
        new Thread(new ReceiptExportTask(this, target, snapshot, onOk, progress, download, flag)).start();
    }

    /**
     * With no args the plain string is fetched; otherwise the args fill its format placeholders.
     */
    public final String format2(int resId, Object... args) {
        int length = args.length;
        Context context = activity;
        return length == 0 ? context.getString(resId) : context.getString(resId, args);
    }

    /**
     * Maps each key to a label plus the second element of its value array: first element "sell"
     * gives action_sell, "dividend" gives action_dividend, and anything else gives action_buy;
     * e.g. {5: ["dividend", "x"]} becomes {5: [dividend label, "x"]}.
     */
    public final HashMap buildActionLabels(Map accountLabels) {
        HashMap out = new HashMap();
        for (Map.Entry e : ((Set<Map.Entry<Long, String[]>>) accountLabels.entrySet())) {
            String accountName = ((String[]) e.getValue())[0];
            int res;
            if ("sell".equals(accountName)) res = R.string.action_sell;
            else if ("dividend".equals(accountName)) res = R.string.action_dividend;
            else res = R.string.action_buy;
            String label = format2(res);
            out.put((Long) e.getKey(), new String[]{ label, ((String[]) e.getValue())[1] });
        }
        return out;
    }

    public final void launchSave() {
        // The name carries local date and time to the second, with US-locale digits, so exports
        // started in different seconds get different names; fileName is set before the picker
        // opens so that startExport stores it.
        String zipName = "belege-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date()) + ".zip";
        this.fileName = zipName;
        saveLauncher.N(zipName);
    }

    /**
     * The document is deleted only when it is empty or a full read of its tail found no
     * end-of-central-directory signature. A missing descriptor or a short read leaves hasEocd
     * null, and the file is then kept. Every exception is swallowed.
     */
    public final void deleteIfEmptyZip(Uri uri) {
        try {
            Context context = activity;
            Boolean hasEocd = null;
            try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r")) {
                if (pfd != null) {
                    long size = pfd.getStatSize();
                    if (size <= 0) { hasEocd = false; }
                    else {
                        // The zip end record is 22 bytes plus a comment of up to 65535 bytes, so
                        // the signature must lie within the last 22 + 65535 bytes; smaller files
                        // are read whole.
                        int n = (int) Math.min(size, 22 + 65535);
                        byte[] buf = new byte[n];
                        try (FileInputStream in = new FileInputStream(pfd.getFileDescriptor())) {
                            in.getChannel().position(size - n);
                            int read = 0;
                            // read may return fewer bytes than requested, so the loop continues
                            // until n bytes arrive or the stream ends.
                            while (read < n) { int r = in.read(buf, read, n - read); if (r < 0) break; read += r; }
                            if (read >= n) {
                                boolean found = false;
                                // Scanning starts at n - 22, the last offset where a full record
                                // fits, and moves backward, so the signature nearest the end is
                                // found first.
                                for (int i = n - 22; i >= 0; i--) {
                                    boolean ok = true;
                                    for (int j = 0; j < 4; j++) if (buf[i + j] != ZipFormat.EOCD_SIGNATURE[j]) { ok = false; break; }
                                    if (ok) { found = true; break; }
                                }
                                hasEocd = found;
                            }
                        }
                    }
                }
            }
            // Bei null (Datei nicht pruefbar): nicht anfassen, nicht loeschen
            if (hasEocd != null && !hasEocd) {
                try { DocumentsContract.deleteDocument(context.getContentResolver(), uri); } catch (Exception ignored) { }
            }
        } catch (Exception ignored) { }
    }

    public final String buildSummary(ScanState st) {
        StringBuilder sb = new StringBuilder();
        // Each non-zero count adds its own line, with that count as the format argument.
        if (st.retryCount > 0) { sb.append("\n").append(format2(R.string.receipt_export_not_found, st.retryCount)); }
        if (st.maxRetries > 0) { sb.append("\n").append(format2(R.string.receipt_export_unreachable, st.maxRetries)); }
        if (st.delayMillis > 0) { sb.append("\n").append(format2(R.string.receipt_export_pending, st.delayMillis)); }
        if (st.errorCode > 0) { sb.append("\n").append(format2(R.string.receipt_export_skipped, st.errorCode)); }
        // retryCount is left out of the total, so the retry hint appears only for the other three
        // counts; e.g. retryCount 3 with the rest 0 gives total 0 and no hint.
        int total = st.maxRetries + st.delayMillis + st.errorCode;
        if (total > 0) { sb.append("\n\n").append(format2(R.string.receipt_export_retry)); }
        return sb.toString();
    }

    /**
     * Runs on the UI thread when an export ends: the progress view closes and a dialog reports
     * the error, or the finished or paused export with the receipts it left out.
     */
    public final void onExportFinished(String errorMsg, Uri uri, ScanState state) {
        // Clearing running first marks that no export is in progress before the dialog appears.
        running = null;
        status.finish();
        String message;
        // An error message takes precedence over state. A null state, or one not finished, is
        // reported as paused, and the summary is added only when a state exists.
        if (errorMsg != null) {
            message = format2(R.string.export_failed, errorMsg);
        } else if (state != null && state.finished) {
            message = format2(R.string.import_stage_done) + buildSummary(state);
        } else {
            message = format2(R.string.receipt_export_paused) + (state == null ? "" : buildSummary(state));
        }
        ThemedDialogBuilder builder = new ThemedDialogBuilder(activity);
        builder.setTitleRes(R.string.receipt_export_title);
        ((f.f_2) builder.source).f = message;
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }
}
