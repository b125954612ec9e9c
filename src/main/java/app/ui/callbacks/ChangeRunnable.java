/*
 * Runs one of nine jobs on a Runnable, chosen by kind, with a shared owner, an int and an argument
 * whose types depend on that kind. Some kinds adjust the UI directly: list padding, dropdown
 * height and the prompt for a PDF receipt. Others restore or import backup data and report back on
 * the UI thread, or load stored totals. The last kind recomputes one year's per-name totals from
 * bookings and then posts the argument as a completion Runnable on the helper's handler.
 */
package app.ui.callbacks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import app.backup.BackupFiles;
import app.backup.ImportStep;
import app.db.tasks.BookingDao;
import app.db.tasks.CategorySum;
import app.db.tasks.FileStorage;
import app.db.tasks.LayoutHelper;
import app.db.tasks.PlacesStore;
import app.db.tasks.QueryLoader;
import app.db.tasks.BookingQuery;
import app.db.tasks.QueryTask;
import app.db.tasks.StatementTemplates;
import app.db.tasks.WebDavStore;
import app.export.BackgroundTask;
import app.export.ExpenseHelper;
import app.export.ObjectFactory;
import app.export.UiRunnable;
import app.ledger.PermissionHelper;
import app.backup.BackupData;
import I3.ProfileManager;
import app.receipt.ReceiptFiles;
import app.util2.AppUtils;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.db.AppDatabase;
import de.obrevik.ausgaben.db.AppDatabase_Impl;
import de.obrevik.ausgaben.ui.AccountManageActivity;
import de.obrevik.ausgaben.ui.ProfileSettingsActivity;
import de.obrevik.ausgaben.ui.SecurityTxEditActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public final class ChangeRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final int number;
    public final Object argument;

    /**
     * The two constructors differ only in parameter order and fill the same fields.
     */
    public ChangeRunnable(Object owner, int number, Object argument, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.number = number;
        this.argument = argument;
    }

    /**
     * This has the same effect as the first constructor, with the int and the argument swapped in
     * the signature.
     */
    public ChangeRunnable(Object owner, Object argument, int number, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
        this.number = number;
    }

    @Override
    public final void run() {
        // This stays false and serves as the "not missing" result in kind 4.
        boolean fallback = false;
        int number = this.number;
        Object argument = this.argument;
        Object owner = this.owner;
        switch (this.kind) {
            case 0:
                {
                    AccountManageCallback callback = (AccountManageCallback) owner;
                    // The int is a target top position. For example, with a target of 200 and an
                    // item top of 150, the list gets 50 px of top padding, and turning off
                    // clip-to-padding keeps items drawn inside that padding. A zero or negative
                    // offset leaves the padding as it is.
                    int offset = number - ((AccountViewHolder) argument).itemView.getTop();
                    if (offset > 0) {
                        AccountManageActivity activity = callback.activity;
                        activity.recyclerView.setClipToPadding(false);
                        View view = activity.recyclerView;
                        view.setPadding(view.getPaddingLeft(), offset, activity.recyclerView.getPaddingRight(),
                                activity.recyclerView.getPaddingBottom());
                    }
                    return;
                }
            case 1:
                {
                    LayoutHelper task = (LayoutHelper) owner;
                    ScaledFontActivity activity = (ScaledFontActivity) task.owner;
                    BackupData data = (BackupData) argument;
                    try {
                        // 0 restores the database, 1 the settings, 2 both
                        if (number == 0 || number == 2) {
                            byte[] database = (byte[]) data.payload;
                            Context applicationContext = activity.getApplicationContext();
                            // The data is checked while the current database is still open. If the
                            // check throws, nothing has been closed or overwritten, and the error
                            // goes to reportError.
                            BackupFiles.checkDatabase(applicationContext, database);
                            String profileId = ProfileManager.currentProfileId(applicationContext);
                            Context appContext = applicationContext.getApplicationContext();
                            // The open instance is closed before its file is replaced, and
                            // getInstance opens it again afterwards on the new content.
                            AppDatabase.closeInstance();
                            BackupFiles.writeDatabase(appContext, profileId, database);
                            AppDatabase.getInstance(appContext);
                        }
                        if (number == 1 || number == 2) {
                            BackupFiles.restoreSettings(activity, data);
                        }
                        // The finishing runnable is reached only if every selected step succeeded.
                        // Any exception skips it and is reported instead.
                        RestoreResultRunnable finish = new RestoreResultRunnable(task, 0);
                        ((ScaledFontActivity) task.owner).runOnUiThread(finish);
                    } catch (Exception ex) {
                        task.reportError(ex);
                    }
                    return;
                }
            case 2:
                {
                    // The int is the height of one row. More than 6 items caps the list at 6 rows,
                    // so a 48 px row and 10 items give 288. Otherwise -2 (wrap content) is used.
                    int height = ((CountedAdapter) argument).getCount() > 6 ? 6 * number : -2;
                    ((AutoCompleteTextView) owner).setDropDownHeight(height);
                    return;
                }
            case 3:
                {
                    ProfileSettingsActivity activity = (ProfileSettingsActivity) owner;
                    // Each key is removed in its own read-modify-write cycle on the JSON stored in
                    // the preferences. The toast shows the int field, not the size of this list.
                    for (String key : (ArrayList<String>) argument) {
                        PlacesStore prefs = activity.placeStore;
                        JSONObject object = prefs.readStore();
                        object.remove(key);
                        ((SharedPreferences) prefs.prefs).edit().putString(prefs.getPrefsKey(), object.toString()).apply();
                    }
                    Toast.makeText(activity, activity.getString(R.string.accounts_deleted_done, Integer.valueOf(number)), 1)
                            .show();
                    // The account lists of the screen are read again without the deleted ones.
                    activity.dataManager.clearData(new ProfileSettingsCallback(activity, 1));
                    return;
                }
            case 4:
                {
                    SecurityTxEditActivity activity = (SecurityTxEditActivity) owner;
                    // Only the first match is used. An empty result leaves the file null.
                    List list = ReceiptFiles.findExistingFiles(activity, (String) argument, number, ".pdf");
                    File file;
                    if (list.isEmpty()) {
                        file = null;
                    } else {
                        file = ReceiptFiles.getReceiptFile(activity, (String) list.get(0));
                    }
                    // The flag is true only when no file was found and the permission check fails.
                    // In every other case the fallback false is passed.
                    boolean missing = file == null && !PermissionHelper.isGranted(activity.getApplicationContext()) ? true : fallback;
                    AppUtils.runOnUiThread(activity, new UiRunnable(activity, file, missing, 6));
                    return;
                }
            case 5:
                ((g0.a_2) owner).b.e(number, (Serializable) argument);
                return;
            case 6:
                {
                    FileStorage task = (FileStorage) owner;
                    ScaledFontActivity activity = (ScaledFontActivity) task.activity;
                    BackupData data = (BackupData) argument;
                    try {
                        // The 0/1/2 choice works as in the restore kind. Here the data is imported
                        // rather than replacing the database, and a failure goes to
                        // onRestoreFailed.
                        if (number == 0 || number == 2) {
                            BackupFiles.importBookings(activity, data);
                        }
                        if (number == 1 || number == 2) {
                            BackupFiles.importSettings(activity, data);
                        }
                        AppUtils.runOnUiThread(activity, new ImportStep(task, 0));
                    } catch (Exception ex) {
                        task.onRestoreFailed(ex);
                    }
                    return;
                }
            case 7:
                {
                    ExpenseHelper helper = (ExpenseHelper) owner;
                    StatementTemplates totalsDao = (StatementTemplates) helper.database;
                    // Two queries are built from the same int, with modes 0 and 1. Their results,
                    // a list and a label, go together to a BackgroundTask posted on the helper's
                    // handler.
                    QueryTask query = new QueryTask(number, 0);
                    AppDatabase_Impl database = (AppDatabase_Impl) totalsDao.prefs;
                    List list = (List) e2.k_2.w(database, true, false, query);
                    String label = (String) e2.k_2.w(database, true, false, new QueryTask(number, 1));
                    BackgroundTask task = new BackgroundTask((LoadCallback) argument, label, list, 29);
                    ((Handler) helper.options).post(task);
                    return;
                }
            default:
                {
                    ExpenseHelper helper = (ExpenseHelper) owner;
                    Calendar instance = Calendar.getInstance();
                    instance.clear();
                    int year = this.number;
                    // Field 1 is Calendar.YEAR. After clear(), this gives midnight at the start of
                    // that year in local time, which marks the end of the first query's range
                    // starting at 0.
                    instance.set(1, year);
                    long timeInMillis = instance.getTimeInMillis();
                    WebDavStore bookingDao = (WebDavStore) helper.store;
                    BookingQuery rangeQuery = new BookingQuery(0L, timeInMillis, 1);
                    AppDatabase_Impl database = bookingDao.database;
                    List list = (List) e2.k_2.w(database, true, false, rangeQuery);
                    long start;
                    List earlier = (List) e2.k_2.w(database, true, false, new QueryLoader(12, start = timeInMillis));
                    int size;
                    // The row count of the second query becomes the size passed to every insert.
                    // An empty or null result counts as 1.
                    if (earlier != null && !earlier.isEmpty()) {
                        size = earlier.size();
                    } else {
                        size = 1;
                    }
                    // If nothing lies before the year's start, the rows of the year itself are
                    // used instead, from its start up to the start of the next year. In that case
                    // the size is forced to 1.
                    if (list.isEmpty()) {
                        Calendar next = Calendar.getInstance();
                        next.clear();
                        next.set(1, year + 1);
                        long end = next.getTimeInMillis();
                        list = (List) e2.k_2.w(database, true, false, new BookingQuery(start, end, 1));
                        size = 1;
                    }
                    HashMap flags = helper.loadAccountClosedStates();
                    // sums per name, split by flag
                    HashMap sums = new HashMap<>();
                    for (CategorySum row : (List<CategorySum>) list) {
                        String name = row.name;
                        if (name != null && !name.isEmpty()) {
                            // Rows with a null or empty name are skipped. The inner map for a name
                            // can hold keys TRUE, FALSE and null.
                            Map byFlag = (Map) sums.computeIfAbsent(row.name, new ObjectFactory(4));
                            Long current = (Long) byFlag.get(row.flag);
                            Boolean flag = row.flag;
                            long previous;
                            if (current == null) {
                                previous = 0L;
                            } else {
                                previous = current;
                            }
                            // For example, the rows ("A", TRUE, 100), ("A", null, 20) and ("A",
                            // TRUE, 5) give A → {TRUE: 105, null: 20}.
                            byFlag.put(flag, previous + row.amount);
                        }
                    }
                    StatementTemplates totalsDao = (StatementTemplates) helper.database;
                    QueryTask clearQuery = new QueryTask(year, 2);
                    // The year's stored totals are cleared before inserting, so a rerun replaces
                    // them instead of adding to them.
                    e2.k_2.w((AppDatabase_Impl) totalsDao.prefs, false, true, clearQuery);
                    for (Map.Entry entry : (Set<Map.Entry>) sums.entrySet()) {
                        String key = (String) entry.getKey();
                        Map value = (Map) entry.getValue();
                        ArrayList presentFlags = new ArrayList<>();
                        Boolean trueFlag = Boolean.TRUE;
                        if (value.containsKey(trueFlag)) {
                            presentFlags.add(trueFlag);
                        }
                        Boolean falseFlag = Boolean.FALSE;
                        if (value.containsKey(falseFlag)) {
                            presentFlags.add(falseFlag);
                        }
                        if (presentFlags.isEmpty()) {
                            // only unflagged amounts: use the stored flag for this name
                            Boolean storedFlag = (Boolean) flags.get(key);
                            // A name with neither a flagged row nor a stored flag gets no entry at
                            // all.
                            if (storedFlag == null) {
                                continue;
                            }
                            long total = 0L;
                            for (Long amount : (Collection<Long>) value.values()) {
                                total += amount;
                            }
                            helper.insertInternalBooking(year, key, storedFlag, total, size);
                            continue;
                        }
                        Boolean storedFlag = (Boolean) flags.get(key);
                        for (Boolean flag : (ArrayList<Boolean>) presentFlags) {
                            // The unflagged sum goes to the only flag present, or, when both flags
                            // are present, only to the one equal to the stored flag. With {TRUE:
                            // 105, null: 20}, TRUE gets 125. With {TRUE: 10, FALSE: 5, null: 3}
                            // and stored FALSE, the results are TRUE 10 and FALSE 8. With both
                            // flags and no stored flag, the null amount is dropped.
                            int addUnflagged = presentFlags.size() != 1 && (storedFlag == null || !storedFlag.equals(flag)) ? 0 : 1;
                            long longValue;
                            if (value.containsKey(flag)) {
                                longValue = (Long) value.get(flag);
                            } else {
                                longValue = 0L;
                            }
                            long total = addUnflagged != 0 && value.containsKey(null)
                                    ? ((Long) value.get(null)).longValue() + longValue : longValue;
                            helper.insertInternalBooking(year, key, flag, total, size);
                        }
                    }
                    // The argument is posted only after every insert, so it runs once the year's
                    // totals are complete.
                    Runnable runnable = (Runnable) argument;
                    ((Handler) helper.options).post(runnable);
                    return;
                }
        }
    }
}
