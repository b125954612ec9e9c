/*
 * Runs the import flows of the main screen, either through the system file picker or through the
 * configured folder and path. startImport checks the settings and either falls back to pickFile or
 * calls runImport, which starts an ImportTask on a new thread with this importer wrapped in a
 * TaggedDelegate. importStages handles one stage per call and hands the remaining stages to a
 * BackgroundTask. When the stages run out, or storeDepot completes, the progress is finished and
 * the main screen subscribes to its data again. Errors go to the UI thread as ImportRunnable
 * tasks, in mode 3 from reportError and mode 2 from reportFailure.
 */
package app.ui.callbacks;

import android.net.Uri;
import android.widget.Toast;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.MainActivity;

import app.db.tasks.FileStorage;
import app.db.tasks.TaggedDelegate;
import app.db.tasks.TransactionRepository;
import app.export.BackupTools;
import app.export.ExportJob;
import app.export.ImportTask;
import app.export.ParsedImportRunnable;
import app.io.FontGlyphMapper;
import app.parse.ConfigBuilder;
import I3.AppSettings;
import app.util2.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Import actions of the main screen: picking and loading files,
 * running the staged imports on worker threads and reporting errors
 * on the UI thread.
 *
 * <p>The file picker launcher is registered in the constructor.</p>
 */
public final class FileImporter {

    public final MainActivity activity;
    public final AppSettings config;
    public final TransactionRepository repository;
    public final ProgressIndicator progress;
    public final ArrayList fileList;
    public final ArrayList pendingFiles;
    /**
     * Used by runImport as the file queue when no confirmed path is given.
     */
    public final ArrayList fallbackList;
    /**
     * Gives access to the main activity, whose data is subscribed again once an import ends.
     */
    public final MainNavigator callback;
    /**
     * Launched by pickFile with a list of MIME types; its results go to the ImportResultHandler
     * registered in the constructor.
     */
    public final androidx.activity.result.c_2 filePicker;

    public FileImporter(MainActivity ctx,
                 AppSettings config,
                 TransactionRepository repository,
                 ProgressIndicator progress,
                 ArrayList fileList,
                 ArrayList pendingFiles,
                 ArrayList fallbackList,
                 MainNavigator callback) {
        this.activity = ctx;
        this.config = config;
        this.repository = repository;
        this.progress = progress;
        this.fileList = fileList;
        this.pendingFiles = pendingFiles;
        this.fallbackList = fallbackList;
        this.callback = callback;
        this.filePicker = ctx.r(
                new androidx.fragment.app.A_2(2),
                new ImportResultHandler(this));
    }

    public void loadFile(String uriString) {
        Toast.makeText(activity, R.string.loading_files,
                Toast.LENGTH_SHORT).show();
        // The toast is shown on the calling thread, while the file is read on a new thread by
        // ImportRunnable in mode 0.
        new Thread(new ImportRunnable(this, uriString, 0)).start();
    }

    public void importStages(FileStorage folder, FontGlyphMapper callback,
                              ArrayList stages) {
        // The empty list ends the chain of stages, and it is also the result when the method is
        // first called with no stages at all.
        if (stages.isEmpty()) {
            progress.finish();
            this.callback.mainActivity.subscribeData();
            return;
        }
        String stageKey = (String) stages.get(0);
        // The tail is copied into a new list so the next step does not depend on the sublist view;
        // for example, ["a","b","c"] gives stage "a" and remaining ["b","c"].
        ArrayList remaining = new ArrayList(stages.subList(1, stages.size()));
        String pdfName = activity.getString(R.string.import_stage_depot, stageKey);
        String base = BackupTools.primaryName(stageKey);
        String xml = BackupTools.secondaryName(stageKey);
        int pdfId = callback.addAndScore(base);
        int pdfLen = callback.scoreOf(base, true);
        ProgressForwarder pdfProgress = new ProgressForwarder(progress, pdfName,
                pdfId, pdfLen);

        // Both forwarders show the same label, but each gets its id and length from the mapper for
        // its own name: the primary name here, the secondary name above.
        int xmlId = callback.addAndScore(xml);
        int xmlLen = callback.scoreOf(xml, true);
        ProgressForwarder xmlProgress = new ProgressForwarder(progress, pdfName,
                xmlId, xmlLen);
        new Thread(new BackgroundTask(this, folder, stageKey,
                pdfProgress, xmlProgress, callback, remaining, 0)).start();
    }

    /**
     * Stores the depot of one profile read from the KMyMoney file (listing holds its bookings,
     * payees and flags); afterwards the progress ends and the main screen loads its data again.
     */
    public void storeDepot(String profilePath, Object listing, Object storeProgress) {
        app.db.tasks.AccountDao2 depot = (app.db.tasks.AccountDao2) listing;
        repository.importData(profilePath, (ArrayList) depot.first, (ArrayList) depot.second,
                (ArrayList) depot.third, (options.ImportOptions) storeProgress,
                () -> AppUtils.runOnUiThread(activity, () -> {
                    progress.finish();
                    callback.mainActivity.subscribeData();
                }));
    }

    public void reportError(Exception e) {
        // Without a message the class name stands, so a blank or "null" text is never shown.
        final String msg = app.smb2.SmbHelper.exceptionMessage(e);


        ImportRunnable task = new ImportRunnable(this, msg, 3);
        AppUtils.runOnUiThread(activity, task);
    }

    /**
     * Checks run in order: an unconfigured setup opens the picker, a missing folder or an empty
     * path shows a toast, and otherwise the import runs. With forceRearm true, runImport receives
     * null and takes the multi-file path.
     */
    public void startImport(String confirmedPath, boolean forceRearm) {
        if (!config.isConfigured()) {
            // Unset — fall through to the file-picker path.
            pickFile();
            return;
        }
        if (!config.isFolderSet()) {
            Toast.makeText(activity, R.string.export_no_config,
                    Toast.LENGTH_LONG).show();
            return;
        }
        String path = config.getPath();
        if (path.isEmpty()) {
            Toast.makeText(activity, R.string.kmy_path_missing,
                    Toast.LENGTH_LONG).show();
            return;
        }

        runImport(forceRearm ? null : confirmedPath);
    }

    public void reportFailure(Exception e) {
        final String msg = app.smb2.SmbHelper.exceptionMessage(e);
        ImportRunnable task = new ImportRunnable(this, msg, 2);
        AppUtils.runOnUiThread(activity, task);
    }

    /**
     * Parsing and applyFlags run on the calling thread; only the ParsedImportRunnable (mode 11) is
     * posted to the UI thread. Any exception, including one from the repository, goes to
     * reportError.
     */
    public void parseFile(String uriString) {
        final MainActivity ctx = activity;
        try {
            final ConfigBuilder parser = new ConfigBuilder(ctx);
            final ArrayList data = parser.parse(uriString);

            repository.applyFlags(data);

            final String name = (String) parser.name;
            AppUtils.runOnUiThread(ctx, new ParsedImportRunnable(this, name, data, 11));
        } catch (Exception e) {

            reportError(e);
        }
    }

    /**
     * Reads the whole stream in 8 KB chunks and decodes it as UTF-8. A null stream yields an empty
     * string, and the loop stops once read returns no more bytes.
     */
    public String readUriText(Uri uri) throws IOException {
        try (InputStream is = activity.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while (is != null && (n = is.read(buf)) > 0) baos.write(buf, 0, n);
            return new String(baos.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    public void runImport(String knownConfirmedPath) {
        final MainActivity ctx = activity;

        // Returns at once if another import is already running, before any progress banner is
        // shown.
        if (ExportJob.blockIfImporting(ctx)) return;

        progress.start(
                ctx.getString(R.string.import_running_banner));
        // Without a confirmed path the fallback list is used.
        List<String> safQueue =
                knownConfirmedPath != null
                        ? Collections.emptyList() : fallbackList;
        boolean multiFile = (knownConfirmedPath == null);
        // The TaggedDelegate with tag 10 lets the task call back into this importer.
        ImportTask importTask = new ImportTask(
                config,
                ctx.getApplicationContext(),
                new TaggedDelegate(10, this),
                repository,
                fileList,
                knownConfirmedPath,
                safQueue,
                multiFile);
        new Thread(importTask).start();
    }

    public void pickFile() {
        // With a folder set, the file is loaded from the folder path; otherwise the system picker
        // opens for text, CSV or generic binary files.
        if (config.isFolderSet()) {
            loadFile(config.getFolderPath());
        } else {
            String[] mimeTypes = new String[]{
                    "text/*",
                    "text/csv",
                    "text/comma-separated-values",
                    "application/octet-stream"
            };
            filePicker.N(mimeTypes);
        }
    }
}
