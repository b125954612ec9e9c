/*
 * Runs the background steps of an import for a FileImporter, with mode choosing the step. Mode 1
 * checks that no import is running, shows the banner and starts mode 2 on a new thread. Mode 2
 * fetches the source and passes it to parseFile. Mode 0 downloads a file, decodes it, reads one
 * depot, and hands the result to the UI thread to be stored, reporting progress as one continuous
 * bar.
 */
package app.ui.callbacks;

import app.db.tasks.AccountDao2;
import app.db.tasks.FileStorage;
import app.export.ExportJob;
import app.export.ImportStages;
import app.export.EncodingDetector;
import app.http.CloudClient;
import app.notify.ExecutorTask;
import app.progress.StagePlan;
import app.util.AppUtils;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.MainActivity;

import java.util.Collections;

/**
 * Hintergrundschritte des Imports; {@link #mode} waehlt den Schritt.
 */
public final class ImportTask2 implements Runnable {

    /**
     * Any value other than 0 and 1 runs the fetch-and-parse step.
     */
    public final int mode;
    public final FileImporter host;
    public final String source;
    public final String profilePath;

    // mode 0: Datei laden, einlesen und Depot uebernehmen, 1: Import auf eigenem Thread starten, 2: Daten laden

    public ImportTask2(FileImporter host, String source, String profilePath, int mode) {
        this.mode = mode;
        this.host = host;
        this.source = source;
        this.profilePath = profilePath;
    }


    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                Object[] args = new Object[1];
                args[0] = profilePath;
                FileImporter importer = host;
                ProgressIndicator progress = importer.progress;
                MainActivity activity = importer.activity;
                try {
                    CloudClient storage = CloudClient.openStorage(importer.config, activity.getString(R.string.kmy_result_background), null);
                    String directory = AppUtils.getParentDirectory(source);
                    String fileName = AppUtils.getFileNameFromPath(source);
                    String downloadStage = activity.getString(R.string.import_stage_download);
                    // Progress is split into slices. The download fills 0 to 30 and decoding fills
                    // 30 to 45, and the plan built from the staged file supplies the read and
                    // store ranges of this depot.
                    byte[] bytes = storage.readFile(directory, fileName, new ProgressForwarder(progress, downloadStage, 0, 30));
                    String readingStage = activity.getString(R.string.import_stage_reading);
                    EncodingDetector document = new EncodingDetector(bytes, activity.getApplicationContext(),
                            new ProgressForwarder(progress, readingStage, 30, 45));
                    FileStorage stagingStorage = new FileStorage(document, activity.getApplicationContext());
                    String depotStage = activity.getString(R.string.import_stage_depot, args);
                    // The plan covers only this one profile path, so its read and store stage keys
                    // bound the rest of the bar.
                    StagePlan plan = ImportStages.plan(stagingStorage, 0, Collections.singletonList(profilePath), false);
                    String readStage = ImportStages.readStageKey(profilePath);
                    String storeStage = ImportStages.storeStageKey(profilePath);
                    AccountDao2 listing = stagingStorage.readDepot(profilePath,
                            new ProgressForwarder(progress, depotStage, plan.start(readStage), plan.end(readStage, true)));
                    ProgressForwarder storeProgress = new ProgressForwarder(progress, depotStage,
                            plan.start(storeStage), plan.end(storeStage, true));
                    // Uebernahme auf dem UI-Thread
                    app.util2.AppUtils.runOnUiThread(activity, new ExecutorTask(importer, profilePath, listing, storeProgress, 3));
                } catch (Exception ex) {
                    // A failure in download, decoding or depot reading lands here before anything
                    // is handed to the UI thread.
                    importer.reportFailure(ex);
                }
                break;
            }

            case 1: {
                FileImporter importer = host;
                MainActivity activity = importer.activity;
                // Returns without showing progress or starting a thread when blockIfImporting
                // reports a running import.
                if (ExportJob.blockIfImporting(activity)) {
                    return;
                }
                String banner = activity.getString(R.string.import_running_banner);
                importer.progress.startLoading(banner);
                // The new task repeats source and profilePath with mode 2, so the fetch and parse
                // run off the calling thread.
                new Thread(new ImportTask2(host, source, profilePath, 2)).start();
                break;
            }
            default: {
                FileImporter importer = host;
                try {
                    CloudClient storage = CloudClient.openStorage(importer.config,
                            importer.activity.getString(R.string.kmy_result_background), null);
                    importer.parseFile(storage.fetch(source, profilePath));
                } catch (Exception ex) {
                    // This step reports problems through reportError, while mode 0 uses
                    // reportFailure.
                    importer.reportError(ex);
                }
            }
        }
    }

}
