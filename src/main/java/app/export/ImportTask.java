package app.export;

import android.content.Context;

import app.db.tasks.TransactionRepository;
import app.http.CloudClient;
import app.util.AppUtils;
import de.obrevik.ausgaben.R;
import I3.AppSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The import of the main screen: loads the KMyMoney file again and takes over the bookings of the
 * accounts imported before (only the given one when an account is named) and, for a full run, the
 * depots. Progress, the end and failures go to the callback.
 */
public final class ImportTask implements Runnable {
    public final AppSettings settings;
    public final Context context;
    public final ImportCallback callback;
    public final TransactionRepository repository;
    public final ArrayList accounts;
    public final String account;
    public final List<String> depots;
    public final boolean all;

    public ImportTask(AppSettings settings, Context context, ImportCallback callback, TransactionRepository repository,
            ArrayList accounts, String account, List<String> depots, boolean all) {
        this.settings = settings;
        this.context = context;
        this.callback = callback;
        this.repository = repository;
        this.accounts = accounts;
        this.account = account;
        this.depots = depots;
        this.all = all;
    }

    @Override
    public void run() {
        try {
            String path = settings.getKmyPath();
            CloudClient client = CloudClient.create(settings, context.getString(R.string.kmy_result_background), null);
            byte[] bytes = client.readFile(AppUtils.getParentDirectory(path), AppUtils.getFileNameFromPath(path),
                    callback.createDialog(0, 30, context.getString(R.string.import_stage_download)));
            BackupRestorer.restore(context, repository, bytes, accounts, account, depots, all, callback);
        } catch (Exception e) {
            callback.onError(e);
        }
    }
}
