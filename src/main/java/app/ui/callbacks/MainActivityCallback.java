/*
 * One callback type for the main screen, with behaviour chosen by the kind passed in. In accept,
 * each kind stores one loaded result on MainActivity, and some kinds start the next load. Kind 14
 * queues a query answered by kind 11. The default branch queues one answered by kind 12, and kind
 * 12 starts a load answered by kind 8. The method o handles activity results: folder picks, the
 * edit screen's result, speech results and a permission answer. The remaining methods handle
 * export results, the end of a refresh and group loading.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import app.db.tasks.AccountProvider;
import app.db.tasks.Category;
import app.db.tasks.CoordinateSet;
import app.db.tasks.DbTaskRunnable;
import app.db.tasks.ListPair;
import app.db.tasks.QueryPostTask;
import app.db.tasks.TransactionRepository;
import app.db.tasks.ValueListener;
import app.export.GroupListener;
import app.http.ActivityTaskHandler;
import app.util.AppUtils;
import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.BookingEditActivity;
import de.obrevik.ausgaben.ui.MainActivity;
import de.obrevik.ausgaben.ui.NotificationBatchActivity;
import de.obrevik.ausgaben.ui.OnboardingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class MainActivityCallback implements ValueListener, androidx.activity.result.b_2, app.export.ExportCallback, y0.j_2, GroupListener, Runnable {
    public final MainActivity activity;
    /**
     * The same number means different things per method; kind 0 is the depot-name handler in
     * accept but the search query in run.
     */
    public final int kind;


    public MainActivityCallback(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * Kind 0 is the header search's debounced query: it filters by the typed text. Otherwise, as
     * the export job's finish callback, it reloads the main screen's data.
     */
    @Override
    public void run() {
        if (kind == 0) {
            // Trimmed, so a query of only spaces becomes empty.
            activity.searchText = ((android.widget.EditText) activity.searchBar.buffer).getText().toString().trim();
            activity.recalculateTotals();
            return;
        }
        activity.subscribeData();
    }

    @Override
    public void onResult(String summary, boolean scheduleAutoBackup) {
        MainActivity activity = this.activity;
        // Duration 1 is Toast.LENGTH_LONG; the summary is always shown, while data is reloaded
        // only when the flag is true.
        Toast.makeText(activity, summary, 1).show();
        if (scheduleAutoBackup) {
            activity.subscribeData();
        }
    }

    /** The main screen shows only the closing message of an export, not its steps. */
    @Override
    public void onProgress(String step, int percent) {
    }

    /**
     * Ends the pull-to-refresh spinner, then either starts a CSV import or, if any import
     * condition fails, reloads data and opens the notification batch screen.
     */
    @Override
    public void b() {
        activity.refreshLayout.setRefreshing(false);
        // Importing needs all three: export enabled, import allowed and a non-empty path; failing
        // any one falls back to a plain reload.
        if (!activity.preferences.isExportEnabled() || !activity.preferences.canImport() || activity.preferences.getKmyPath().isEmpty()) {
            activity.subscribeData();
            NotificationBatchActivity.start(activity, activity.repository);
        } else {
            // An empty selected account is passed to runImport as null.
            activity.csvPicker.runImport(activity.selectedAccount.isEmpty() ? null : activity.selectedAccount);
        }
    }

    /**
     * Replaces the group details on the activity; account names are lower-cased with Locale.ROOT
     * so the result does not depend on the device language's casing rules.
     */
    @Override
    public void onGroupLoaded(long count, String csv, List accounts) {
        MainActivity activity = this.activity;
        // Read before groupCount is overwritten. Only when an account is selected and the count
        // changed is the selection reset to the empty account. Example: old count 3, new count 5
        // leads to the reset; otherwise the header and totals refresh in place.
        boolean wasGrouped = activity.accountSelected && count != activity.groupCount;
        activity.groupCount = count;
        activity.groupName = csv;
        activity.groupAccounts.clear();
        for (String account : (List<String>) accounts) {
            activity.groupAccounts.add(account.toLowerCase(Locale.ROOT));
        }
        if (wasGrouped) {
            activity.selectAccount("");
        } else {
            activity.updateHeader();
            activity.recalculateTotals();
        }
    }

    @Override
    public void accept(Object obj) {
        final MainActivity activity = this.activity;
        switch (kind) {
            case 0:
                List<String> values = (List<String>) obj;
                // hasDepot follows whether any name came back; an empty list means no depot.
                activity.hasDepot = !values.isEmpty();

                // Replaced wholesale, not merged, so names missing from this load are dropped.
                activity.importMatches.clear();
                activity.importMatches.addAll(values);

                TransactionRepository repository = activity.repository;
                MainActivityListener obtain = new MainActivityListener(activity, 3);

                // Queued for every list, empty or not, with mode 16 and a MainActivityListener of
                // mode 3 as receiver.
                DbTaskRunnable task = new DbTaskRunnable(repository, values, obtain, 16);
                repository.executor.execute(task);
                if (values.isEmpty()) {
                    // With no names there is nothing to sum, so the depot total is zeroed and the
                    // rows and label are refreshed right away.
                    activity.depotTotal = 0;
                    activity.updateSummaryRows();
                    activity.updateBalanceLabel();
                } else {
                    // Single-slot arrays are passed by reference to every handler below, so they
                    // all work on one shared sum and one shared countdown.
                    final long[] sum = {0};
                    // counts down as each per-name total arrives
                    final int[] remaining = {values.size()};
                    // Cleared before any load starts so totals from an earlier pass do not mix in.
                    activity.extraTotals.clear();
                    for (String name : values) {
                        // One load per name; with three names, three handlers share the same sum
                        // and remaining arrays, and remaining starts at 3.
                        activity.repository.loadByName(name, new ActivityTaskHandler(activity, name, sum, remaining, 2));
                    }
                }
                break;
            case 6:
                // The pair's first list becomes the expense categories and its second the income
                // categories.
                ListPair pair = (ListPair) obj;
                activity.expenseCategories = pair.first;
                activity.incomeCategories = pair.second;
                break;
            case 8:
                List<Category> categories = (List<Category>) obj;
                // A fresh LinkedHashMap keeps the loaded order; a later category with the same
                // color replaces the earlier value but keeps its position.
                activity.sumsByPlace = new LinkedHashMap();
                for (Category c : categories) {
                    activity.sumsByPlace.put(c.color, c.sortOrder);
                }
                // Totals are recomputed only after the map is fully rebuilt.
                activity.recalculateTotals();
                break;
            case 9:
                List<CoordinateSet> locationCoordinates = (List<CoordinateSet>) obj;
                // Rebuilt from scratch on each result.
                activity.placeCoordinates.clear();
                for (CoordinateSet locations : locationCoordinates) {
                    ArrayList coords = locations.parseCoordinates();
                    // Sets whose coordinates parse to nothing are skipped, so no empty list is
                    // created for their code.
                    if (!coords.isEmpty()) {
                        // Codes that differ only in case share one lower-cased key. Example: codes
                        // Home and HOME with 2 and 3 points give one key, home, with 5 points.
                        String key = locations.code.toLowerCase(Locale.ROOT);
                        List set = (List) activity.placeCoordinates.get(key);
                        if (set == null) {
                            set = new ArrayList();
                            activity.placeCoordinates.put(key, set);
                        }
                        set.addAll(coords);
                    }
                }
                break;
            case 10:
                activity.categoryTree = (Map) obj;
                break;
            case 11:
                List<String> names = (List<String>) obj;
                // Replaced wholesale, so conflicts from an earlier load do not linger.
                activity.importConflicts.clear();
                activity.importConflicts.addAll(names);
                break;
            case 12:
                Map groups = (Map) obj;
                // The raw value is stored on the activity, null included, while the adapter gets
                // an empty map in place of null.
                activity.categoriesById = groups;
                BookingListAdapter adapter = activity.bookingAdapter;
                if (groups == null) {
                    groups = new HashMap<>();
                }

                adapter.groups = groups;
                // Full rebind, since the group of any row may have changed.
                adapter.notifyDataSetChanged();
                TransactionRepository repository2 = activity.repository;
                String name = activity.selectedAccount;
                MainActivityCallback bookings = new MainActivityCallback(activity, 8);
                AccountProvider service = repository2.accountProvider;
                // Loads for the selected account with mode 7; the result goes to a kind 8
                // callback, which rebuilds sumsByPlace and recalculates totals.
                DbTaskRunnable loadTask = new DbTaskRunnable(service, name, bookings, 7);
                service.executor.execute(loadTask);
                break;
            case 13:
                List<String> accounts = (List<String>) obj;
                // Null becomes an empty list, so this branch never stores null in categoryNames.
                if (accounts == null) {
                    accounts = new ArrayList();
                }
                activity.categoryNames = accounts;
                break;
            case 14:
                List<String> names1 = (List<String>) obj;
                // Cleared before the null check, so a null result empties the list.
                activity.pendingImports.clear();
                if (names1 != null) {
                    activity.pendingImports.addAll(names1);
                }
                TransactionRepository repository3 = activity.repository;
                MainActivityCallback listen = new MainActivityCallback(activity, 11);
                repository3.getClass();
                // Query mode 2, answered by a kind 11 callback, which replaces importConflicts.
                QueryPostTask task1 = new QueryPostTask(repository3, listen, 2);
                repository3.executor.execute(task1);
                activity.bookingLoader.load();
                // The saved account is applied only on the first pass; later passes keep whatever
                // account is selected.
                if (!activity.accountSelected) {
                    String account = activity.preferences.getSelectedAccount();
                    if (account == null) {
                        // A missing saved account is treated as empty before trimming.
                        account = "";
                    }

                    activity.selectedAccount = account.trim();
                    activity.accountSelected = true;
                }
                activity.updateHeader();
                // Onboarding opens when no pending imports came back. pendingRefresh is set before
                // launching, so later passes through here do not launch it again while the flag
                // stays true.
                if (!activity.pendingRefresh && (names1 == null || names1.isEmpty())) {
                    activity.pendingRefresh = true;
                    activity.startActivity(new Intent(activity, OnboardingActivity.class));
                }
                break;
            default:
                // Any kind not listed above lands here and is treated as the bookings list; the
                // follow-up query uses mode 4 and is answered by kind 12.
                activity.bookings = (List) obj;
                TransactionRepository repository4 = activity.repository;
                MainActivityCallback listen2 = new MainActivityCallback(activity, 12);
                repository4.getClass();
                QueryPostTask task2 = new QueryPostTask(repository4, listen2, 4);
                repository4.executor.execute(task2);

                break;
        }
    }

    /**
     * kind decides how obj is cast: kinds 1 and 2 expect a folder Uri, kinds 3 and 4 an
     * ActivityResult, and any other kind a Boolean permission answer.
     */
    @Override
    public void o(Object obj) {
        final MainActivity activity = this.activity;
        switch (kind) {
            case 1:
                Uri tree = (Uri) obj;
                // 3 combines FLAG_GRANT_READ_URI_PERMISSION and FLAG_GRANT_WRITE_URI_PERMISSION,
                // so both read and write access are persisted.
                int permissionFlags = 3;
                // A cancelled pick arrives as null and saves nothing and starts no export.
                if (tree != null) {
                    activity.getContentResolver().takePersistableUriPermission(tree, permissionFlags);
                    activity.preferences.setExportFolder(tree.toString());
                    activity.runExport();
                } else {
                    activity.getClass();
                }
                break;
            case 2:
                final Uri tree1 = (Uri) obj;
                if (tree1 != null) {
                    try {
                        // Only write access (flag 2) is persisted here; any exception is ignored
                        // and the export still starts.
                        activity.getContentResolver().takePersistableUriPermission(tree1, 2);
                    } catch (Exception ignored) {
                    }
                    activity.receiptExporter.startExport(tree1, activity.receiptExporter.entries, activity.receiptExporter.download, activity.receiptExporter.selectedCount, false);
                    // The pending entries are dropped once handed to startExport, so a later pick
                    // does not reuse them.
                    activity.receiptExporter.entries = null;
                }
                break;
            case 3:
                androidx.activity.result.ActivityResult editResult = (androidx.activity.result.ActivityResult) obj;

                // -1 is Activity.RESULT_OK; any other result code does nothing.
                if (editResult.getResultCode() == -1) {

                    long editId = -1;
                    final Intent data = editResult.getData();

                    if (data != null) {
                        // An id of 0 or more opens that booking in BookingEditActivity; -1 means
                        // no such request.
                        editId = data.getLongExtra("request_edit", -1);
                    }

                    if (editId >= 0) {

                        final Intent intent = new Intent(activity, BookingEditActivity.class);
                        intent.putExtra("booking_id", editId);
                        activity.filePicker.launch(intent);

                    } else {
                        final Bundle undoBundle;

                        if (data == null) {
                            undoBundle = null;
                        } else {
                            undoBundle = data.getBundleExtra("undo_booking");
                        }
                        // Only a returned undo bundle brings up the snackbar, whose undo action
                        // passes the bundle to a ClickDispatcher of mode 8.
                        if (undoBundle != null) {
                            View view = activity.findViewById(android.R.id.content);
                            Snackbar.make(view, R.string.booking_deleted, Snackbar.LENGTH_LONG)
                                    .setAction(R.string.undo, new ClickDispatcher(activity, 8, undoBundle)).show();
                        }
                    }
                }
                break;
            case 4:
                final androidx.activity.result.ActivityResult result = (androidx.activity.result.ActivityResult) obj;

                if (result.getResultCode() == -1) {
                    final Intent data = result.getData();

                    if (data != null) {
                        // The speech recognizer's results key, RecognizerIntent.EXTRA_RESULTS.
                        final ArrayList<String> results = data.getStringArrayListExtra("android.speech.extra.RESULTS");
                        if (results != null && !results.isEmpty()) {
                            activity.backupManager.onVoiceResult(AppUtils.firstAvailable(results));
                            // Leaves the switch so the failure toast below is skipped; every other
                            // path, a non-OK result included, reaches it.
                            break;
                        }
                    }
                }
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(activity, R.string.voice_not_understood, 0).show();
                break;
            default:
                Boolean granted = (Boolean) obj;
                // Tracking starts only on a granted permission; a denial leaves it off.
                if (granted) {
                    activity.locationHelper.startTracking();
                }
                break;
        }
    }
}
