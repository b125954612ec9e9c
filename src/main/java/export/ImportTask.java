package export;

import android.content.Context;

import app.db.tasks.AccountDao2;
import app.db.tasks.FileStorage;
import app.db.tasks.TransactionRepository;
import app.export.EncodingDetector;
import app.export.UiTaskRunnable;
import app.http.CloudClient;
import app.ui.callbacks.DepotTask;
import app.ui.callbacks.ProgressForwarder;
import app.util.AppUtils;
import booking.BookingEditState;
import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.DepotActivity;
import I3.AppSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The depot screen's import: loads the KMyMoney file and takes over the securities, security
 * transactions and prices of the named depot, or of every depot of the file when none is named.
 * The depot screen (owner of the state, kind 7) shows the progress and reloads at the end.
 */
public final class ImportTask implements Runnable {
    public final AppSettings settings;
    public final Context context;
    public final BookingEditState state;
    public final TransactionRepository repository;
    /** The pending entries and deletions of the screen; they stay queued for the next export. */
    public final ArrayList entries;
    public final String depot;
    public final List deletedIds;
    public final boolean clearBefore;

    public ImportTask(AppSettings settings, Context context, BookingEditState state, TransactionRepository repository,
            ArrayList entries, String depot, List deletedIds, boolean clearBefore) {
        this.settings = settings;
        this.context = context;
        this.state = state;
        this.repository = repository;
        this.entries = entries;
        this.depot = depot;
        this.deletedIds = deletedIds;
        this.clearBefore = clearBefore;
    }

    @Override
    public void run() {
        DepotActivity activity = (DepotActivity) state.owner;
        try {
            String path = settings.getKmyPath();
            CloudClient client = CloudClient.create(settings, context.getString(R.string.kmy_result_background), null);
            byte[] bytes = client.readFile(AppUtils.getParentDirectory(path), AppUtils.getFileNameFromPath(path),
                    new ProgressForwarder(activity.loadingView, context.getString(R.string.import_stage_download), 0, 30));
            EncodingDetector reader = new EncodingDetector(bytes, context,
                    new ProgressForwarder(activity.loadingView, context.getString(R.string.import_stage_reading), 30, 45));
            FileStorage file = new FileStorage(reader, context);
            List<String> depots = depot != null ? Collections.singletonList(depot) : (List<String>) reader.depotNames();
            CountDownLatch done = new CountDownLatch(depots.size());
            int step = depots.isEmpty() ? 0 : 55 / depots.size(), from = 45;
            for (String name : depots) {
                String text = context.getString(R.string.import_stage_depot, name);
                AccountDao2 listing = file.readDepot(name, new ProgressForwarder(activity.loadingView, text, from, from + step / 3));
                repository.importData(name, (ArrayList) listing.first, (ArrayList) listing.second, (ArrayList) listing.third,
                        new ProgressForwarder(activity.loadingView, text, from + step / 3, from + step), done::countDown);
                from += step;
            }
            done.await();
            app.util2.AppUtils.runOnUiThread(activity, new DepotTask(activity, 0));
        } catch (Exception e) {
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            app.util2.AppUtils.runOnUiThread(activity, new UiTaskRunnable(activity, 13, message));
        }
    }
}
