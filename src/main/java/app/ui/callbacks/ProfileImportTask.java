/*
 * Steps of the remote import in profile settings, chosen by mode. Modes 0 and 1 list a folder: the
 * value's parent folder, or the value itself. Mode 2 downloads a file, wraps it in a FileStorage
 * and posts that to the UI thread. Mode 3 lists a folder's names and csv files and posts them to
 * the UI thread, or posts an error text to a mode 5 task. Modes 4, 5 and the default show failure
 * toasts, with the value as the message argument.
 */
package app.ui.callbacks;

import android.widget.Toast;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.ProfileSettingsActivity;

import app.db.tasks.FileStorage;
import app.export.EncodingDetector;
import app.export.UiTaskRunnable;
import app.http.CloudClient;
import app.notify.ExecutorTask;
import app.files.PathUtils;
import app.util2.AppUtils;

import java.util.Collections;
import java.util.List;

/**
 * Lade-, Import- und Fehlerschritte der Profileinstellungen; {@code mode} wählt den jeweiligen Schritt.
 */
public final class ProfileImportTask implements Runnable {
    public final int mode;
    public final ProfileSettingsActivity activity;
    public final String value;

    public ProfileImportTask(ProfileSettingsActivity activity, String value, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.value = value;
    }

    @Override
    public final void run() {
        ProfileSettingsActivity a = activity;
        String v = value;
        switch (mode) {
            case 0:
                a.listFolder(PathUtils.getParentDirectory(v));
                break;
            case 1:
                a.listFolder(v);
                break;
            case 2:
                try {
                    CloudClient client = CloudClient.fromSettings(a.settings);
                    // Here the value is a full path, split into its folder and its file name for
                    // the download.
                    String parent = PathUtils.getParentDirectory(v);
                    String target = PathUtils.getFileName(v);
                    byte[] data = client.download(parent, target);
                    EncodingDetector detector = new EncodingDetector(data, a.getApplicationContext(), null);
                    FileStorage store = new FileStorage(detector, a.getApplicationContext());
                    // The finished FileStorage goes back to the activity on the UI thread through
                    // a UiTaskRunnable of kind 26.
                    AppUtils.runOnUiThread(a, new UiTaskRunnable(a, 26, store));
                } catch (Exception ex) {
                    // Any failure while building the client, downloading or reading the data goes
                    // to showError on the thread running this task.
                    a.showError(ex);
                }
                break;
            case 3:
                String v1 = value;
                try {
                    CloudClient client2 = CloudClient.fromSettings(a.settings);
                    List files = client2.listNames(v1);
                    List csvFiles = client2.listFilesByExt(v1, "csv");
                    // Both lists are sorted in place and without regard to case, so the UI gets
                    // them ordered, for example "A.csv" before "b.csv". If listing or sorting
                    // throws, the catch below reports it.
                    Collections.sort(files, String.CASE_INSENSITIVE_ORDER);
                    Collections.sort(csvFiles, String.CASE_INSENSITIVE_ORDER);
                    AppUtils.runOnUiThread(a, new ExecutorTask(a, v1, files, csvFiles, 6));
                } catch (Exception ex) {
                    // The exception is turned into text here and shown on the UI thread by a mode
                    // 5 task, which uses the import_failed message.
                    String msg = a.exportController.describeError(ex);
                    AppUtils.runOnUiThread(a, new ProfileImportTask(a, msg, 5));
                }
                break;
            case 4:
                // Mode 4 also clears the running flag and hides the progress layout (8 is
                // View.GONE) before the toast; mode 5 only shows the toast.
                a.importRunning = false;
                a.progressLayout.setVisibility(8);
                Toast.makeText(a, a.getString(R.string.import_failed, v), Toast.LENGTH_LONG).show();
                break;
            case 5:
                Toast.makeText(a, a.getString(R.string.import_failed, v), Toast.LENGTH_LONG).show();
                break;
            default:
                // Any mode above 5 reports a backup failure instead of an import failure.
                Toast.makeText(a, a.getString(R.string.backup_failed, v), Toast.LENGTH_LONG).show();
                break;
        }
    }
}
