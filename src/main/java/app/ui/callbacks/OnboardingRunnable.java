/*
 * Runs the steps of the onboarding import that pick and load a file, chosen by kind. Kinds 0 and 3
 * call the cloud client and post their result to the UI thread with AppUtils.runOnUiThread, kinds
 * 1 and 2 load a file list, and kinds 4 and 5 report a failed import with a long toast. The path
 * field holds the file path, the folder or the error text, depending on the kind.
 */
package app.ui.callbacks;

import android.widget.Toast;

import app.db.tasks.FileStorage;
import app.export.EncodingDetector;
import app.export.UiTaskRunnable;
import app.http.CloudClient;
import app.notify.ExecutorTask;
import app.util2.AppUtils;
import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.OnboardingActivity;
import paths.Env;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Steps of the onboarding import flow. The background steps post their
 * result back into the UI thread of {@link OnboardingActivity}.
 */
public final class OnboardingRunnable implements Runnable {

    public final String path;

    public final OnboardingActivity activity;

    public final int kind;

    public OnboardingRunnable(OnboardingActivity onboardingActivity, String str, int i) {
        this.kind = i;
        this.activity = onboardingActivity;
        this.path = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        OnboardingActivity onboardingActivity = this.activity;
        String str = this.path;
        switch (this.kind) {
            case 0:
                try {
                    // The full path is split into its parent folder and file name for the
                    // download.
                    byte[] bArrDownloadBytes = CloudClient.forSettings(onboardingActivity.settings).downloadBytes(Env.getParentDirectory(str), Env.getFileNameFromPath(str));
                    // The downloaded bytes are wrapped in an EncodingDetector and a FileStorage,
                    // both using the application context rather than the activity.
                    FileStorage fileStorage = new FileStorage(new EncodingDetector(bArrDownloadBytes, onboardingActivity.getApplicationContext(), null), onboardingActivity.getApplicationContext());
                    // The storage object reaches the screen only through UiTaskRunnable code 22 on
                    // the UI thread.
                    AppUtils.runOnUiThread(onboardingActivity, new UiTaskRunnable(onboardingActivity, 22, fileStorage));
                    break;
                } catch (Exception exception) {
                    // Unlike kind 3, this error is passed to showError directly on the current
                    // thread, not posted.
                    onboardingActivity.showError(exception);
                    break;
                }
            case 1:
                // Kind 1 resolves the path through Env before loading, while kind 2 loads the
                // given path unchanged.
                onboardingActivity.loadFiles(Env.resolvePath(str));
                break;
            case 2:
                onboardingActivity.loadFiles(str);
                break;
            case 3: {
                try {
                    CloudClient cloudClientForSettings = CloudClient.forSettings(onboardingActivity.settings);
                    // Two listings of the same folder are made: all files and only those of type
                    // "csv"; an exception in either skips both and goes to the catch.
                    List list = cloudClientForSettings.listFiles(str);
                    List listFilesByType = cloudClientForSettings.listFilesByType(str, "csv");
                    Comparator comparator = String.CASE_INSENSITIVE_ORDER;
                    // Both lists are sorted in place, ignoring case, before they are posted to the
                    // UI thread through ExecutorTask code 5.
                    Collections.sort(list, comparator);
                    Collections.sort(listFilesByType, comparator);
                    AppUtils.runOnUiThread(onboardingActivity, new ExecutorTask(onboardingActivity, str, list, listFilesByType, 5));
                    break;
                } catch (Exception e4) {
                    // The exception is turned into a message by the data importer and posted as a
                    // kind 5 runnable, which shows it in the failure toast.
                    String strDescribe = onboardingActivity.dataImporter.describe(e4);
                    AppUtils.runOnUiThread(onboardingActivity, new OnboardingRunnable(onboardingActivity, strDescribe, 5));
                    break;
                }
            }
            case 4:
                // Kind 4 also ends the import state and hides the result container (8 is
                // View.GONE) before the same toast as kind 5.
                onboardingActivity.isImporting = false;
                onboardingActivity.resultContainer.setVisibility(8);
                // str is the failure detail inserted into the import_failed text; the toast uses
                // the long duration (1).
                Toast.makeText(onboardingActivity, onboardingActivity.getString(R.string.import_failed, str), 1).show();
                break;
            default:
                Toast.makeText(onboardingActivity, onboardingActivity.getString(R.string.import_failed, str), 1).show();
                break;
        }
    }
}
