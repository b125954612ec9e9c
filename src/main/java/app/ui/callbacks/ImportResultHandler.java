/*
 * Handles two stages of a file import for one FileImporter. A picked document URI starts the
 * import on a new thread. The finished import count ends the progress display, shows a toast, and
 * makes the main activity subscribe to its data again.
 */
package app.ui.callbacks;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;

import app.db.tasks.ValueListener;
import app.export.ExportJob;
import app.export.UiTaskRunnable;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.MainActivity;

/**
 * Callbacks des Datei-Imports: Abschluss des Imports und Ergebnis der Dateiauswahl.
 */
public final class ImportResultHandler implements ValueListener, ActivityResultCallback {

    public final FileImporter importer;

    public ImportResultHandler(FileImporter importer) { this.importer = importer; }

    @Override
    public void accept(Object o0) {
        // The received value is the Integer argument of the import_done message.
        Object[] args = {(Integer) o0};
        final FileImporter instance = importer;
        instance.progress.finish();
        Context activity = instance.activity;
        Toast.makeText(activity, activity.getString(R.string.import_done, args), Toast.LENGTH_LONG).show();
        MainNavigator mainScreen = instance.callback;
        mainScreen.mainActivity.subscribeData();
    }

    @Override
    public void onActivityResult(Object message) {
        Uri o0 = (Uri) message;
        FileImporter instance = importer;
        if (o0 == null) {
            return;              // Auswahl abgebrochen
        }
        MainActivity anchor = instance.activity;
        // When an import is already running, the pick is dropped without starting progress.
        if (ExportJob.blockIfImporting(anchor)) {
            return;
        }
        String bannerText = anchor.getString(R.string.import_running_banner);
        instance.progress.startLoading(bannerText);
        // Progress starts on the calling thread before the background thread begins, so the banner
        // is visible for the whole import.
        new Thread(new UiTaskRunnable(instance, 17, o0)).start();
    }
}
