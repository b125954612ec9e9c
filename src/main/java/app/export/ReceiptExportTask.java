/*
 * Runs one of three background jobs picked by kind: handing an import's follow-up stages to a
 * FileImporter; writing an export through ReceiptWriter to a content URI and posting the outcome
 * to the UI thread; or listing entries from a CloudClient, sorting them and posting them, or the
 * error, to the UI thread. The generic constructor stores untyped slots, and run() casts each one
 * back according to kind. A caller must therefore put the types that kind's branch expects into
 * the matching slots. ReceiptLoadTask builds a kind 0 instance and passes it to
 * TransactionRepository.importData.
 */
package app.export;

import app.ui.callbacks.ErrorRunnable;
import app.ui.callbacks.ExportProgressUpdater;
import app.ui.callbacks.ReceiptExporter;
import app.ui.callbacks.ReceiptImporter;
import app.ui.callbacks.ScaledFontActivity;
import app.ui.callbacks.ActivityCallback;
import app.db.tasks.FileStorage;
import app.db.tasks.TransactionRepository;
import app.http.AmountOkListener;
import app.http.CloudClient;
import app.http.ReceiptLists;
import app.io.FontGlyphMapper;
import app.notify.ExecutorTask;
import app.receipt.MoveFlags;
import receipt.ReceiptWriter;
import app.receipt.ScanState;
import app.util2.AppUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import de.obrevik.ausgaben.ui.MainActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ReceiptExportTask implements Runnable {
    // Selects which of the three tasks run() performs.
    public final int kind;
    public final Object owner;
    public final Object target;
    public final Object source;
    public final Object helper;
    public final Serializable payload;
    public final boolean flag;
    public final Object callback;

    /**
     * Generic constructor where each slot's real type depends on kind; any kind other than 0 and 1
     * takes the default branch, which expects strings in target, source, helper, payload and
     * callback, and uses flag to choose which client calls supply the lists.
     */
    public ReceiptExportTask(Object owner, Object target, Object source, Object helper, Serializable payload, boolean flag, Object callback, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
        this.source = source;
        this.helper = helper;
        this.payload = payload;
        this.flag = flag;
        this.callback = callback;
    }

    /**
     * Export constructor with kind fixed to 1; the export list goes into payload and the settings
     * into source, which is the slot order case 1 reads back, and the AtomicBoolean reaches
     * ReceiptWriter wrapped in a CancelCallback.
     */
    public ReceiptExportTask(ReceiptExporter exporter, Uri uri, ArrayList exportList, ExportProgressUpdater settings, AmountOkListener amountOkListener, boolean flag, AtomicBoolean cancelled) {
        this.kind = 1;
        this.owner = exporter;
        this.target = uri;
        this.payload = exportList;
        this.source = settings;
        this.helper = amountOkListener;
        this.flag = flag;
        this.callback = cancelled;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                Context ctx = (Context) this.owner;
                TransactionRepository repository = (TransactionRepository) this.target;
                FileStorage fileStorage = (FileStorage) this.source;
                FontGlyphMapper settings = (FontGlyphMapper) this.helper;
                ArrayList settingsList = (ArrayList) this.payload;
                boolean listsEnabled = this.flag;
                app.ui.callbacks.FileImporter bookingHelper = (app.ui.callbacks.FileImporter) this.callback;
                // Only the storage, glyph mapper and list reach the importer, on whatever thread
                // runs this task.
                bookingHelper.importStages(fileStorage, settings, settingsList);
                return;
            case 1:
                Uri uri = (Uri) this.target;
                ArrayList exportList = (ArrayList) this.payload;
                ExportProgressUpdater settings2 = (ExportProgressUpdater) this.source;
                AmountOkListener amountOkListener = (AmountOkListener) this.helper;
                boolean flag = this.flag;
                AtomicBoolean cancelled = (AtomicBoolean) this.callback;
                ReceiptExporter exporter = (ReceiptExporter) this.owner;
                MainActivity mainActivity = exporter.activity;
                ScanState state = null;
                String errorMsg = null;
                try {
                    // Mode "wt" opens for writing and truncates, so an earlier, longer file at the
                    // same URI leaves no trailing bytes.
                    java.io.OutputStream out = mainActivity.getContentResolver().openOutputStream(uri, "wt");
                    try {
                        // openOutputStream may return null; turning that into an IOException sends
                        // it down the same error path as other failures, so errorMsg gets set.
                        if (out == null) {
                            throw new IOException("kein Schreibzugriff");
                        }
                        state = ReceiptWriter.export(exporter.activity, out, exportList, settings2, amountOkListener, flag, new CancelCallback(12, cancelled));
                    } catch (Throwable th) {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (Throwable th2) {
                                th.addSuppressed(th2);
                            }
                        }
                        throw th;
                    }
                    out.close();
                } catch (Exception e) {
                    // String.valueOf turns a null message into the text "null", so errorMsg is
                    // never null once an exception has been caught.
                    errorMsg = String.valueOf(e.getMessage());
                }
                // Incomplete needs a returned state with maxRetries plus delayMillis above zero
                // that is not finished; for example, maxRetries 0 and delayMillis 0 count as
                // complete even when finished is false.
                boolean incomplete = state != null && (state.maxRetries + state.delayMillis > 0) && !state.finished;
                MoveFlags.moveScheduled.set(false);
                if (!incomplete) {
                    // Stored export preferences are wiped unless the export is incomplete, so a
                    // failed open with a null state also clears them.
                    SharedPreferences prefs = mainActivity.getApplicationContext().getSharedPreferences("receipt_export", 0);
                    prefs.edit().clear().apply();
                }
                if (state != null && state.finished) {
                    // Only a finished export asks the exporter to remove the target if it is an
                    // empty zip.
                    exporter.deleteIfEmptyZip(uri);
                }
                // The result is posted to the UI thread only while the activity is still alive,
                // and otherwise it is dropped.
                if (!mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
                    AppUtils.runOnUiThread(mainActivity, new ExecutorTask(exporter, errorMsg, uri, state, 7));
                    return;
                }
                return;
            default:
                String baseUrl = (String) this.target;
                String userFilePath = (String) this.source;
                String userFilePath2 = (String) this.helper;
                String locator = (String) this.payload;
                ReceiptImporter importer = (ReceiptImporter) this.owner;
                ScaledFontActivity scaledFontActivity = importer.activity;
                Exception error;
                try {
                    // A failure from create lands in the outer catch and a listing failure in the
                    // inner one, and both lead to the same error report.
                    CloudClient client = CloudClient.create(baseUrl, userFilePath, userFilePath2, locator);
                    try {
                        List files;
                        List folders;
                        // With flag set, the two lists come from two separate client calls, the
                        // second copied into an ArrayList; otherwise a single fetchLists call
                        // supplies both.
                        if (this.flag) {
                            files = client.listFolders((String) this.callback);
                            folders = new ArrayList<>(client.listFiles((String) this.callback));
                        } else {
                            ReceiptLists lists = client.fetchLists((String) this.callback, "kmy");
                            files = lists.first;
                            folders = lists.second;
                        }
                        // Both lists are sorted in place ignoring case, for example "b", "A"
                        // becomes "A", "b"; a list that cannot be modified throws here and is
                        // reported as an error.
                        Comparator cmp = String.CASE_INSENSITIVE_ORDER;
                        Collections.sort(files, cmp);
                        Collections.sort(folders, cmp);
                        ExecutorTask task = new ExecutorTask(importer, (String) this.callback, files, folders, 11);
                        // Success and failure are both wrapped in an ActivityCallback with code 13
                        // and posted to the UI thread, so exactly one outcome is posted per run.
                        AppUtils.runOnUiThread(scaledFontActivity, new ActivityCallback(importer, 13, task));
                        return;
                    } catch (Exception e2) {
                        error = e2;
                    }
                } catch (Exception e3) {
                    error = e3;
                }
                // error is always assigned here, because the success path returns before this
                // point.
                ErrorRunnable errorTask = new ErrorRunnable(importer, importer.describe(error), 1);
                AppUtils.runOnUiThread(scaledFontActivity, new ActivityCallback(importer, 13, errorTask));
                return;
        }
    }
}
