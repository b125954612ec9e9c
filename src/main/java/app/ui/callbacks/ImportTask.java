/*
 * Runs a two-stage import, chosen by kind. Stage 0 downloads a file through CloudClient, parses it
 * into a FileStorage and persists its entries. It then hands the detector's year keys to a stage 1
 * ImportTask posted to the UI thread; on failure it posts BackgroundTask mode 8 with the error
 * text instead. Stage 1 closes the dialog and either imports the single year directly or lets the
 * user pick among several.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.widget.Toast;

import app.biometric.util.TextViewHelper;
import app.db.tasks.FileStorage;
import app.db.tasks.TransactionRepository;
import app.export.BackgroundTask;
import app.export.EncodingDetector;
import app.http.CloudClient;
import I3.AppSettings;
import app.task.DispatchTask;
import app.util.AppUtils;

import de.obrevik.ausgaben.R;

import java.util.ArrayList;

/** Import steps (0 download and parse, 1 choose what to import). */
public final class ImportTask implements Runnable {
    public final int kind;
    public final Object source;
    public final Activity activity;
    public final Object input;
    public final TransactionRepository service;
    public final f.j_2 dialog;
    public final int count;
    public final DispatchTask callback;

    public ImportTask(AppSettings source, Activity activity, String input, TransactionRepository service, f.j_2 dialog, int count, DispatchTask callback) {
        this.kind = 0;
        this.source = source;
        this.activity = activity;
        this.input = input;
        this.service = service;
        this.dialog = dialog;
        this.count = count;
        this.callback = callback;
    }

    /**
     * Stage 1 reuses the fields differently: source holds the year list, input holds the parsed
     * FileStorage, and count is read back as the year argument.
     */
    public ImportTask(f.j_2 dialog, ArrayList kmyYears, Activity activity, TransactionRepository service, int count, FileStorage page, DispatchTask callback) {
        this.kind = 1;
        this.dialog = dialog;
        this.source = kmyYears;
        this.activity = activity;
        this.service = service;
        this.count = count;
        this.input = page;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String msg;
        switch (this.kind) {
            case 0: {
                AppSettings settings = (AppSettings) this.source;
                Activity activity = this.activity;
                String path = (String) this.input;
                TransactionRepository manager = this.service;
                f.j_2 dialog = this.dialog;
                int count = this.count;
                DispatchTask refresh = this.callback;
                try {
                    CloudClient client = CloudClient.create(settings, activity.getString(R.string.kmy_result_background), null);
                    // The path is split into its parent directory and file name for the download
                    // call.
                    byte[] bytes = client.download(AppUtils.getParentDirectory(path), AppUtils.getFileNameFromPath(path));
                    FileStorage page = new FileStorage(new EncodingDetector(bytes, activity.getApplicationContext(), null), activity.getApplicationContext());
                    // Entries read from the page are persisted here, before any year is chosen.
                    manager.persistList(page.readEntries());
                    EncodingDetector detector = (EncodingDetector) page.detector;
                    // The keys of detector.entries become the year list, and stage 1 casts them to
                    // Integer; for example, keys 2022 and 2023 give a list of two.
                    ArrayList kmyYears = new ArrayList<>(detector.entries.keySet());
                    app.util2.AppUtils.runOnUiThread(activity, new ImportTask(dialog, kmyYears, activity, manager, count, page, refresh));
                    return;
                } catch (Exception e) {
                    // An exception without a message falls back to toString, so the error text
                    // passed on is not null.
                    msg = e.getMessage() == null ? e.toString() : e.getMessage();
                    app.util2.AppUtils.runOnUiThread(activity, new BackgroundTask(dialog, activity, msg, 8));
                    return;
                }
            }
            default:
                // The dialog is dismissed first in every outcome, including an empty list, which
                // only shows a long toast.
                this.dialog.dismiss();
                ArrayList kmyYears = (ArrayList) this.source;
                boolean empty = kmyYears.isEmpty();
                Activity activity2 = this.activity;
                if (empty) {
                    Toast.makeText(activity2, R.string.budget_import_none, 1).show();
                    return;
                }
                int size = kmyYears.size();
                FileStorage page2 = (FileStorage) this.input;
                TransactionRepository manager2 = this.service;
                int year = this.count;
                DispatchTask refresh2 = this.callback;
                int i = 0;
                // A single year needs no choice, so exportAllEntries runs at once with that year.
                if (size == 1) {
                    TextViewHelper.exportAllEntries(activity2, manager2, year, page2, (Integer) kmyYears.get(0), refresh2);
                    return;
                }
                String[] labels = new String[kmyYears.size()];
                // Each year becomes its String.valueOf label in list order, so the index tapped in
                // the picker matches the same index in kmyYears, which ImportSelectionListener
                // receives.
                while (i < kmyYears.size()) {
                    Object label = kmyYears.get(i);
                    labels[i] = String.valueOf(label);
                    i++;
                }
                ThemedDialogBuilder picker = new ThemedDialogBuilder(activity2);
                picker.setMessageRes(R.string.budget_import);
                ImportSelectionListener listener = new ImportSelectionListener(activity2, manager2, year, page2, kmyYears, refresh2);
                picker.setItems(labels, listener);
                picker.show();
                return;
        }
    }
}
