/*
 * Carries out the steps of importing a file from cloud storage, with kind choosing the step and
 * fileName holding either a path or, for failure steps, an error message. Kind 0 lists a folder
 * and posts the sorted lists to the UI thread, or posts kind 1 with the error text. Kinds 1 to 3
 * show an import_failed toast after different cleanup, and kinds 4 and 5 reload the parent folder
 * or the given path. Any other kind downloads and stores the file, then posts a UiTaskRunnable.
 */
package app.ui.callbacks;

import android.util.Log;
import android.widget.Toast;

import app.db.tasks.FileStorage;
import app.export.EncodingDetector;
import app.export.UiTaskRunnable;
import app.http.CloudClient;
import app.http.ReceiptLists;
import app.notify.ExecutorTask;
import app.util2.AppUtils;
import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.MainActivity;

import java.util.Collections;

/** Laden von Dateien/Ordnerlisten im Datei-Import. */
public final class ImportRunnable implements Runnable {
    public final int kind;
    public final FileImporter importer;
    public final String fileName;
    public ImportRunnable(FileImporter importer, String fileName, int kind) {
        this.kind = kind;
        this.importer = importer;
        this.fileName = fileName;
    }

    @Override
    public final void run() {
        String name = fileName;
        FileImporter a = importer;
        switch (kind) {
            case 0:
                MainActivity activity = a.activity;
                try {
                    ReceiptLists result = CloudClient.connect(a.config).listFolder(name, "csv");
                    // Sorting ignores case, so "b.csv", "A.csv" becomes "A.csv", "b.csv".
                    Collections.sort(result.folders, String.CASE_INSENSITIVE_ORDER);
                    Collections.sort(result.files, String.CASE_INSENSITIVE_ORDER);
                    AppUtils.runOnUiThread(activity, new ExecutorTask(a, name, result.folders, result.files, 4));
                } catch (Exception e) {
                    // Some exceptions have no message; the class name then stands.
                    String message = app.smb2.SmbHelper.exceptionMessage(e);
                    // The message travels in the fileName slot and becomes the toast's argument.
                    AppUtils.runOnUiThread(activity, new ImportRunnable(a, message, 1));
                }
                break;
            case 1:
                Toast.makeText(a.activity, a.activity.getString(R.string.import_failed, name), Toast.LENGTH_LONG).show();
                break;
            case 2:
                MainActivity activity2 = a.callback.mainActivity;
                f.j_2 dialog = activity2.activeDialog;
                // The activity's references are cleared before dismissing, so they are gone even
                // if dismiss throws.
                activity2.activeDialog = null;
                activity2.emptyHint = null;
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (IllegalArgumentException ex) {
                        Log.w("MainActivity", "Fortschrittsdialog ließ sich nicht mehr schließen – sein Fenster war schon fort", ex);
                    }
                }

                a.progress.hide();
                Toast.makeText(a.activity, a.activity.getString(R.string.import_failed, name), Toast.LENGTH_LONG).show();
                break;
            case 3:
                MainActivity activity3 = a.activity;
                // No progress change or toast is made on an activity that is finishing or
                // destroyed.
                if (!activity3.isFinishing() && !activity3.isDestroyed()) {
                    a.progress.hide();
                    Toast.makeText(activity3, activity3.getString(R.string.import_failed, name), Toast.LENGTH_LONG).show();
                }
                break;
            case 4:
                // Moves up one level by reloading the parent of the given path.
                a.loadFile(app.util.AppUtils.getParentPath(name));
                break;
            case 5:
                a.loadFile(name);
                break;
            default:
                MainActivity activity4 = a.activity;
                try {
                    String kesAppPath = app.util.AppUtils.getParentDirectory(name);
                    String kesAppName = app.util.AppUtils.getFileNameFromPath(name);
                    // The path is split into its parent directory and file name for the download.
                    byte[] bytes = CloudClient.connectWithNotice(a.config, activity4.getString(R.string.kmy_result_background), null)
                            .download(kesAppPath, kesAppName);
                    FileStorage storage = new FileStorage(new EncodingDetector(bytes, activity4.getApplicationContext(), null), activity4.getApplicationContext());
                    // The decoded data is stored before the UI step is posted. Any failure in
                    // downloading, decoding or storing goes to reportFailure instead.
                    a.repository.store(((EncodingDetector) storage.detector).read());
                    AppUtils.runOnUiThread(activity4, new UiTaskRunnable(a, 18, storage));
                } catch (Exception e2) {
                    a.reportFailure(e2);
                }
                break;
        }
    }
}
