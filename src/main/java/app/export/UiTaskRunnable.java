/*
 * Runs one of many small UI and background jobs chosen by kind, each reading its inputs from the
 * untyped target and argument. Several jobs chain: reading a backup, a file or an image (kinds 7,
 * 21, 27) creates a follow-up instance (kinds 8, 22, 28) and posts it through a runOnUiThread
 * call. Two debouncing jobs (kinds 11 and 20) clear a Handler's queue before posting with a delay.
 * Three near-identical jobs (kinds 18, 22, 26) turn account and depot names from an
 * EncodingDetector into a multi-choice dialog whose positive action is an ImportSelectionListener.
 * The network scan (kind 2) is stretched to a six-second window and, unless cancelled, always
 * posts its result through the discovery's main handler.
 */
package app.export;

import app.ui.callbacks.AmountFieldReader;
import app.ui.callbacks.CheckedItemListener;
import app.ui.callbacks.FileImporter;
import app.ui.callbacks.HostedDialogFragment;
import app.ui.callbacks.ImportSelectionListener;
import app.ui.callbacks.LoadingViewHolder;
import app.ui.callbacks.ScaledFontActivity;
import app.ui.callbacks.SearchBarController;
import app.ui.callbacks.AccountAdapter;
import app.ui.callbacks.ThemedDialogBuilder;
import app.db.tasks.FileStorage;
import app.db.tasks.LayoutHelper;
import app.db.tasks.PostDbTask;
import app.db.tasks.TransactionRepository;
import app.task.DispatchTask;
import app.notify.LocationFetcher;
import app.notify.NotificationBufferDb;
import app.notify.NotificationEntry;
import app.notify.StringTaskRunnable;
import app.notify.UiUpdateCallback;
import app.util2.AppUtils;
import app.smb2.HostDiscovery;
import app.crypto.BackupCrypto;
import app.files.FileReader2;
import app.receipt.ReceiptFiles;
import app.biometric.util.AmountFormatter;
import app.check.CheckResult;
import app.calc.Indexes;
import booking.BookingEditState;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.notify.BankNotificationListener;
import de.obrevik.ausgaben.ui.BookingEditActivity;
import de.obrevik.ausgaben.ui.DepotActivity;
import de.obrevik.ausgaben.ui.MainActivity;
import de.obrevik.ausgaben.ui.OnboardingActivity;
import de.obrevik.ausgaben.ui.ProfileSettingsActivity;
import de.obrevik.ausgaben.ui.ReceiptCropView;
import de.obrevik.ausgaben.ui.ReceiptEditActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Small task selected by {@code kind}; {@code target} and {@code argument} carry its inputs. */
public final class UiTaskRunnable implements Runnable {
    /**
     * Selects the branch in run; 28, which kind 27 posts, and any value above 27 take the default
     * branch that shows a receipt bitmap.
     */
    public final int kind;
    /**
     * target is usually the owning object and argument the value it works on; each branch casts
     * both, so a mismatched pair only shows up as a ClassCastException when run executes.
     */
    public final Object target;
    public final Object argument;

    /**
     * Arguments come as target, kind, argument, unlike the kind-last order of FormUpdateRunnable.
     */
    public UiTaskRunnable(Object obj, int i, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public final void run() {
        // Only kind 6 uses i, as a 0 or 1 flag for the checkbox.
        int i = 0;

        switch (this.kind) {
            // The callback is wrapped in a DispatchTask of kind 1 and a PostDbTask of kind 1, and
            // the result goes to the repository's executor instead of running here.
            case 0:
                app.export.ImportCallback callback = (app.export.ImportCallback) this.argument;
                DispatchTask dispatchTask = new DispatchTask(1, callback);
                TransactionRepository repository = (TransactionRepository) this.target;
                PostDbTask task = new PostDbTask(repository, dispatchTask, 1);
                repository.executor.execute(task);
                break;
            case 1:
                ((C.b_2) this.target).h((Typeface) this.argument);
                break;
            case 2:
                HostDiscovery hostDiscovery = (HostDiscovery) this.target;
                DispatchTask ref = (DispatchTask) this.argument;

                // The scan gets 6000 ms from this point. Example: if broadcasting and scanning
                // take 1500 ms, awaitTermination waits at most 4500 ms; if the executor ends 2000
                // ms later, the remaining 2500 ms are slept, so the run lasts about six seconds
                // either way. Math.max keeps the wait at 0 when the scan itself overran.
                long deadline = System.currentTimeMillis() + 6000;
                try {
                    hostDiscovery.broadcastQuery(ref);
                    hostDiscovery.scanSubnets(ref);
                    hostDiscovery.executor.shutdown();
                    hostDiscovery.executor.awaitTermination(Math.max(deadline - System.currentTimeMillis(), 0), java.util.concurrent.TimeUnit.MILLISECONDS);
                    long remaining = deadline - System.currentTimeMillis();
                    if (remaining > 0) {
                        Thread.sleep(remaining);
                    }
                } catch (InterruptedException interrupted) {
                    // Restores the interrupt flag so code further up the thread can still see it;
                    // the finally block runs as well.
                    Thread.currentThread().interrupt();
                } catch (Exception ignored) {
                    // a failed scan still ends with the cleanup and result below
                } finally {
                    // Whatever happened above, discovery stops, queued executor tasks are dropped
                    // and, unless the scan was cancelled, a DispatchTask of kind 3 carrying ref is
                    // posted to the main handler.
                    hostDiscovery.stopDiscovery();
                    hostDiscovery.executor.shutdownNow();
                    if (!hostDiscovery.cancelled) {
                        hostDiscovery.mainHandler.post(new DispatchTask(3, ref));
                    }
                }
                break;
            // Forwards the coordinate string to the fetcher's callback.
            case 3:
                ((LocationFetcher) this.target).callback.updateCoords((String) this.argument);
                break;
            case 4:
                BankNotificationListener bankNotificationListener = (BankNotificationListener) this.target;

                // One location check decides both the last value given to bufferNotification and
                // whether a location lookup follows.
                boolean withLocation = AmountFormatter.locationEnabled(bankNotificationListener);
                NotificationEntry entry = (NotificationEntry) this.argument;
                long rowId = BankNotificationListener.bufferNotification(bankNotificationListener, entry, null, withLocation ? entry.postTime + 65000 : 0L);
                // Expired buffer rows are purged after every insert, whether or not it stored a
                // row.
                NotificationBufferDb.purgeExpired(bankNotificationListener);
                // A row id above 0 counts as a stored notification; only then, and only with
                // location on, is a location attached.
                if (rowId > 0 && withLocation) {
                    UiUpdateCallback updateCallback = new UiUpdateCallback(0, rowId, bankNotificationListener);
                    // Location is checked again because it can be turned off between the two
                    // calls. The updater then runs as StringTaskRunnable kind 0, as kind 1 when no
                    // LocationManager is available, and otherwise a LocationFetcher stamped with
                    // the current time is posted to the main looper.
                    if (!AmountFormatter.locationEnabled(bankNotificationListener)) {
                        bankNotificationListener.executor.execute(new StringTaskRunnable(updateCallback,0));
                    } else {
                        LocationManager locationManager = (LocationManager) bankNotificationListener.getSystemService("location");
                        if (locationManager == null) {
                            bankNotificationListener.executor.execute(new StringTaskRunnable(updateCallback,1));
                        } else {
                            new Handler(Looper.getMainLooper()).post(new LocationFetcher(locationManager, bankNotificationListener.executor, updateCallback, System.currentTimeMillis()));
                        }
                    }
                }
                break;
            case 5:
                SearchBarController searchBarController = (SearchBarController) this.target;
                String text = searchBarController.searchField.getText().toString();
                AccountAdapter filter = (AccountAdapter) this.argument;
                // Keeps the adapter's query from being null; an empty string gives an empty
                // filter.
                if (text == null) {
                    text = "";
                }
                filter.query = text;
                filter.refresh();
                break;
            case 6:
                MaterialCheckBox materialCheckBox = (MaterialCheckBox) this.target;
                EditText editText = (EditText) this.argument;
                // The checkbox follows whether the field holds any non-blank text: "  " trims to
                // length 0 and unchecks it, while " 5 " checks it. Any error on the field is
                // cleared in both cases.
                if (editText.getText().toString().trim().length() > 0) {
                    i = 1;
                }
                materialCheckBox.setChecked(i != 0);
                editText.setError(null);
                break;
            case 7:
                LayoutHelper layoutHelper = (LayoutHelper) this.target;
                Uri uri = (Uri) this.argument;
                try {
                    byte[] bytes = FileReader2.readBytes((ScaledFontActivity) layoutHelper.owner, uri);
                    // Encrypted backups need a password, so they go to kind 8 through the helper's
                    // runOnUiThread, while other bytes are handled here; a read or handling
                    // failure goes to reportError.
                    if (BackupCrypto.isEncrypted(bytes)) {
                        layoutHelper.runOnUiThread(new UiTaskRunnable(layoutHelper, 8,bytes));
                    } else {
                        layoutHelper.handleImportedBytes(bytes);
                    }
                    break;
                } catch (Exception e) {
                    layoutHelper.reportError(e);
                }
                break;
            case 8:
                LayoutHelper LayoutHelper2 = (LayoutHelper) this.target;
                // The bytes are stored on the helper before the dialog tagged dlg_backupPassword
                // is shown.
                LayoutHelper2.target = (byte[]) this.argument;
                HostedDialogFragment.showDialog((ScaledFontActivity) LayoutHelper2.owner, "dlg_backupPassword", null);
                break;
            case 9:
                LayoutHelper layoutHelper2 = (LayoutHelper) this.target;
                int messageRes = R.string.restore_failed;
                Object[] formatArgs = new Object[1];
                formatArgs[0] = (String) this.argument;
                Context owner = (ScaledFontActivity) layoutHelper2.owner;
                // Shows restore_failed, formatted with the argument string, as a long toast.
                Toast.makeText(owner, owner.getString(messageRes, formatArgs), 1).show();
                break;
            case 10:
                BookingEditActivity bookingEditActivity = (BookingEditActivity) this.target;
                Bundle bundle = (Bundle) this.argument;
                // A non-null bundle returns RESULT_OK (-1) with the bundle under undo_booking; a
                // null one shows a short booking_deleted toast instead. The activity finishes
                // either way.
                if (bundle != null) {
                    Intent intent = new Intent();
                    intent.putExtra("undo_booking", bundle);
                    bookingEditActivity.setResult(-1, intent);
                } else {
                    Toast.makeText(bookingEditActivity, R.string.booking_deleted, 0).show();
                }
                bookingEditActivity.finish();
                break;
            case 11:
                ExpenseHelper trigger = (ExpenseHelper) this.target;
                Runnable refresh = (Runnable) this.argument;
                // trigger.database is used as a Handler here. Clearing every pending callback and
                // message before posting debounces: five calls within 200 ms cause one refresh,
                // 200 ms after the last call. The clear also drops anything else queued on that
                // handler.
                Handler handler = (Handler) trigger.database;
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(refresh, 200);
                break;
            case 12:
                // The toast comes first; the row update runs directly on this thread, and only
                // when a DispatchTask was passed.
                Toast.makeText((Activity) this.target, R.string.budget_import_done, 1).show();
                DispatchTask updateRowsRunnable = (DispatchTask) this.argument;
                if (updateRowsRunnable != null) {
                    updateRowsRunnable.run();
                    break;
                }
                break;
            case 13:
                DepotActivity depotActivity = (DepotActivity) this.target;
                // The loading view is hidden before the import_failed toast, which is formatted
                // with the argument string.
                depotActivity.loadingView.hide();
                Toast.makeText(depotActivity, depotActivity.getString(R.string.import_failed, (String) this.argument), 1).show();
                break;
            case 14:
                BookingEditState bookingEditState = (BookingEditState) this.target;
                Exception error = (Exception) this.argument;
                DepotActivity depotActivity3 = (DepotActivity) bookingEditState.owner;
                depotActivity3.loadingView.hide();
                // An exception without a message is shown by its toString, so the toast never
                // formats a null.
                Toast.makeText(depotActivity3, depotActivity3.getString(R.string.import_failed, error.getMessage() == null ? error.toString() : error.getMessage()), 1).show();
                break;
            case 15:
                LoadingViewHolder holder = (LoadingViewHolder) this.target;
                String str = (String) this.argument;
                // The title is skipped while the holder has no title view.
                if (holder.titleText != null) {
                    holder.titleText.setText(str);
                    break;
                }
                break;
            case 16:
                LoadingViewHolder viewHolder = (LoadingViewHolder) this.target;
                // A passed check reads "✓ label" in okColor and a failed one "✗ label" in
                // errorColor; a failed check labelled Backup, for example, shows "✗ Backup".
                // Nothing is shown while the subtitle view is absent.
                if (viewHolder.subtitleText != null) {
                    CheckResult checkResult = (CheckResult) this.argument;
                    viewHolder.subtitleText.setText((checkResult.passed ? "\u2713 " : "\u2717 ") + checkResult.label);
                    viewHolder.subtitleText.setTextColor(checkResult.passed ? viewHolder.okColor : viewHolder.errorColor);
                    break;
                }
                break;

            case 17:
                FileImporter importer = (FileImporter) this.target;
                Uri uri2 = (Uri) this.argument;
                try {
                    // The file text is read and parsed in one step; a failure in either goes to
                    // reportError.
                    importer.parseFile(importer.readUriText(uri2));
                } catch (Exception exception) {
                    importer.reportError(exception);
                }
                break;
            case 18:
                FileImporter importer2 = (FileImporter) this.target;
                MainActivity host = importer2.callback.mainActivity;
                f.j_2 dialog = host.activeDialog;
                // The dialog and hint fields are cleared before dismissing, so they stay cleared
                // even if dismiss throws.
                host.activeDialog = null;
                host.emptyHint = null;
                if (dialog != null) {
                    // dismiss throws IllegalArgumentException when the dialog's window is no
                    // longer attached; that case is only logged.
                    try {
                        dialog.dismiss();
                    } catch (IllegalArgumentException exception) {
                        Log.w("MainActivity", "Fortschrittsdialog ließ sich nicht mehr schließen – sein Fenster war schon fort", exception);
                    }
                }

                app.db.tasks.FileStorage result = (app.db.tasks.FileStorage) this.argument;
                EncodingDetector folders3 = (EncodingDetector) result.detector;
                ArrayList files = folders3.accountNames();
                ArrayList folderList = folders3.depotNames();
                // With no accounts and no depots at all, only the kmy_no_files toast is shown.
                if (files.isEmpty() && folderList.isEmpty()) {
                    Toast.makeText(importer2.activity, R.string.kmy_no_files, 1).show();
                } else {
                    ArrayList newFiles = new ArrayList();
                    Iterator it = files.iterator();
                    while (it.hasNext()) {
                        String name = (String) it.next();
                        // Account names already in fileList are dropped, and below, depot names
                        // already in pendingFiles; both checks ignore case.
                        if (!MainActivity.containsIgnoreCase(name, importer2.fileList)) {
                            newFiles.add(name);
                        }
                    }

                    ArrayList newFolders = new ArrayList();
                    Iterator it2 = folderList.iterator();
                    while (it2.hasNext()) {
                        String name = (String) it2.next();
                        if (!MainActivity.containsIgnoreCase(name, importer2.pendingFiles)) {
                            newFolders.add(name);
                        }
                    }

                    // Labels list the new accounts first, then each new depot formatted with
                    // kmy_choose_depot, so an index i below newFileCount is newFiles.get(i) and
                    // any other index is newFolders.get(i - newFileCount). Example: accounts A and
                    // B and depot D, with A known, give labels B and the depot label for D, and
                    // newFileCount 1.
                    ArrayList displayLabels = new ArrayList(newFiles);
                    Iterator it3 = newFolders.iterator();
                    while (it3.hasNext()) {
                        displayLabels.add(importer2.activity.getString(R.string.kmy_choose_depot, (String) it3.next()));
                    }

                    // When every name was already known, the kmy_no_new_accounts toast replaces
                    // the dialog.
                    if (displayLabels.isEmpty()) {
                        int noNewAccountsRes = R.string.kmy_no_new_accounts;
                        Toast.makeText(importer2.activity, noNewAccountsRes, 1).show();
                    } else {
                        int newFileCount = newFiles.size();
                        // The flag array starts all false and the same array is shared by
                        // reference with the checked-item listener and the positive action.
                        boolean[] checkedItems = new boolean[displayLabels.size()];
                        String[] itemArray = (String[]) displayLabels.toArray(new String[0]);
                        ThemedDialogBuilder themedDialogBuilder = new ThemedDialogBuilder(importer2.activity);
                        themedDialogBuilder.setMessageRes(R.string.kmy_choose_account);
                        CheckedItemListener checkedItemListener = new CheckedItemListener(checkedItems,0);
                        f.f_2 params = (f.f_2) themedDialogBuilder.source;
                        params.q = itemArray;
                        params.y = checkedItemListener;
                        params.u = checkedItems;
                        params.v = true;
                        themedDialogBuilder.setPositiveAction(R.string.kmy_import_selected, new ImportSelectionListener(importer2, checkedItems, newFileCount, newFiles, newFolders,result,1));
                        themedDialogBuilder.show();
                    }
                }
                break;
            case 19:
                AmountFieldReader amountFieldReader = (AmountFieldReader) this.target;
                TextInputEditText inputField = (TextInputEditText) this.argument;
                // A null Editable is stored as an empty string.
                amountFieldReader.text = inputField.getText() != null ? inputField.getText().toString() : "";
                break;
            case 20:
                Handler handler2 = (Handler) this.target;
                Runnable eventBus = (Runnable) this.argument;
                // The same debounce as kind 11, with a 250 ms delay on the Handler passed as
                // target.
                handler2.removeCallbacksAndMessages(null);
                handler2.postDelayed(eventBus, 250);
                break;
            case 21:
                OnboardingActivity onboardingActivity = (OnboardingActivity) this.target;
                Uri uri3 = (Uri) this.argument;
                // KMyMoney files are read as raw bytes and wrapped in a FileStorage with an
                // EncodingDetector, and the account choice is posted as kind 22; other types are
                // read as text and parsed here. Failures on either path go to showFileError.
                try {
                    // A KMyMoney file offers its accounts, as one downloaded from the server does.
                    if ("kmy".equals(onboardingActivity.importType)) {
                        Context context = onboardingActivity.getApplicationContext();
                        byte[] kmy = app.files.FileReader2.readBytes(context, uri3);
                        AppUtils.runOnUiThread(onboardingActivity, new UiTaskRunnable(onboardingActivity, 22, new app.db.tasks.FileStorage(new EncodingDetector(kmy, context, null), context)));
                    } else {
                        onboardingActivity.parseFile(onboardingActivity.readText(uri3));
                    }
                } catch (Exception exception) {
                    onboardingActivity.showFileError(exception);
                }
                break;
            case 22:
                OnboardingActivity onboardingActivity2 = (OnboardingActivity) this.target;
                // Import state and progress are reset before the names are checked, so they are
                // reset even when nothing is found.
                onboardingActivity2.isImporting = false;
                onboardingActivity2.progressIndicator.setVisibility(8);
                app.db.tasks.FileStorage result2 = (app.db.tasks.FileStorage) this.argument;
                EncodingDetector folders = (EncodingDetector) result2.detector;
                ArrayList files2 = folders.accountNames();
                ArrayList folderList2 = folders.depotNames();
                if (files2.isEmpty() && folderList2.isEmpty()) {
                    Toast.makeText(onboardingActivity2, R.string.kmy_no_files, 1).show();
                } else {
                    // Unlike kind 18, nothing is filtered out here: every account and depot is
                    // offered. displayLabels2 keeps the raw depot names for the listener, while
                    // displayLabels3 holds the accounts followed by the formatted depot labels.
                    ArrayList fileList = new ArrayList(files2);
                    ArrayList displayLabels2 = new ArrayList(folderList2);
                    ArrayList displayLabels3 = new ArrayList(fileList);
                    Iterator it4 = displayLabels2.iterator();
                    while (it4.hasNext()) {
                        displayLabels3.add(onboardingActivity2.getString(R.string.kmy_choose_depot, (String) it4.next()));
                    }

                    // fileCountAll marks where the depot labels begin in the list.
                    int fileCountAll = fileList.size();
                    boolean[] checkedItems2 = new boolean[displayLabels3.size()];
                    String[] listItems = (String[]) displayLabels3.toArray(new String[0]);
                    ThemedDialogBuilder builder = new ThemedDialogBuilder(onboardingActivity2);
                    builder.setMessageRes(R.string.kmy_choose_account);
                    CheckedItemListener checkedItemListener2 = new CheckedItemListener(checkedItems2,1);
                    f.f_2 params2 = (f.f_2) builder.source;
                    params2.q = listItems;
                    params2.y = checkedItemListener2;
                    params2.u = checkedItems2;
                    params2.v = true;
                    builder.setPositiveAction(R.string.kmy_import_selected, new ImportSelectionListener(onboardingActivity2, checkedItems2, fileCountAll, fileList,displayLabels2, result2,3));
                    builder.show();
                }
                break;

            case 23:
                OnboardingActivity onboardingActivity3 = (OnboardingActivity) this.target;
                AutoCompleteTextView autoCompleteTextView = onboardingActivity3.databaseDropdown;
                List<String> values = (List<String>) this.argument;
                // Indexes.selectionIndex maps the import type and the KMyMoney flag to a position
                // in values, and a position outside the list throws. Passing false to setText
                // keeps the dropdown from filtering on the new text.
                int index = Indexes.selectionIndex(onboardingActivity3.importType, onboardingActivity3.useKmyDatabase);
                autoCompleteTextView.setText(values.get(index), false);
                break;
            case 24:
                ProfileSettingsActivity profileSettingsActivity = (ProfileSettingsActivity) this.target;
                Uri uri4 = (Uri) this.argument;
                try {
                    // Text read from the uri is imported directly; failures go to showFileError.
                    profileSettingsActivity.importText(profileSettingsActivity.readText(uri4));
                } catch (Exception exception) {
                    profileSettingsActivity.showFileError(exception);
                }
                break;
            case 25:
                ProfileSettingsActivity profileSettingsActivity2 = (ProfileSettingsActivity) this.target;
                AutoCompleteTextView autoCompleteTextView2 = profileSettingsActivity2.databaseDropdown;
                List<String> values2 = (List<String>) this.argument;
                // The same selection as kind 23, using the profile screen's backup format and
                // KMyMoney flag.
                int index2 = Indexes.selectionIndex(profileSettingsActivity2.backupFormat, profileSettingsActivity2.kmyDatabaseEnabled);
                autoCompleteTextView2.setText(values2.get(index2), false);
                break;
            case 26:
                ProfileSettingsActivity profileSettingsActivity3 = (ProfileSettingsActivity) this.target;
                // Mirrors kind 22 with importRunning and progressView, passing 2 to
                // CheckedItemListener and 4 to ImportSelectionListener.
                profileSettingsActivity3.importRunning = false;
                profileSettingsActivity3.progressView.setVisibility(8);
                app.db.tasks.FileStorage result3 = (app.db.tasks.FileStorage) this.argument;
                EncodingDetector folders2 = (EncodingDetector) result3.detector;
                ArrayList files3 = folders2.accountNames();
                ArrayList folderList3 = folders2.depotNames();
                if (files3.isEmpty() && folderList3.isEmpty()) {
                    Toast.makeText(profileSettingsActivity3, R.string.kmy_no_files, 1).show();
                } else {
                    ArrayList fileList2 = new ArrayList(files3);
                    ArrayList displayLabels4 = new ArrayList(folderList3);
                    ArrayList displayLabels5 = new ArrayList(fileList2);
                    Iterator it5 = displayLabels4.iterator();
                    while (it5.hasNext()) {
                        displayLabels5.add(profileSettingsActivity3.getString(R.string.kmy_choose_depot, (String) it5.next()));
                    }

                    int fileCountAll2 = fileList2.size();
                    boolean[] checkedItems3 = new boolean[displayLabels5.size()];
                    String[] listItems2 = (String[]) displayLabels5.toArray(new String[0]);
                    ThemedDialogBuilder builder2 =new ThemedDialogBuilder(profileSettingsActivity3);
                    builder2.setMessageRes(R.string.kmy_choose_account);
                    CheckedItemListener checkedItemListener3 = new CheckedItemListener(checkedItems3,2);
                    f.f_2 params3 = (f.f_2) builder2.source;
                    params3.q = listItems2;
                    params3.y = checkedItemListener3;
                    params3.u = checkedItems3;
                    params3.v = true;
                    builder2.setPositiveAction(R.string.kmy_import_selected,new ImportSelectionListener(profileSettingsActivity3, checkedItems3, fileCountAll2, fileList2,displayLabels4, result3,4));
                    builder2.show();
                }
                break;
            case 27:
                ReceiptEditActivity receiptEditActivity = (ReceiptEditActivity) this.target;
                // The image is decoded here and handed to kind 28 through AppUtils.runOnUiThread;
                // a null result is passed on unchanged.
                Bitmap bitmap = (Bitmap) ReceiptFiles.decodeScaled((File) this.argument, 1600);
                AppUtils.runOnUiThread(receiptEditActivity, new UiTaskRunnable(receiptEditActivity,28,bitmap));
                break;
            default:
                ReceiptEditActivity receiptEditActivity2 = (ReceiptEditActivity) this.target;
                // A finishing activity ignores the bitmap. A null bitmap shows a short
                // receipt_error toast and closes the activity; otherwise the crop view gets the
                // image, its paint gets a colour filter from contrastMatrix(0, 0), and invalidate
                // redraws it.
                if (!receiptEditActivity2.isFinishing()) {
                    Bitmap bitmap2 = (Bitmap) this.argument;
                    if (bitmap2 == null) {
                        Toast.makeText(receiptEditActivity2, R.string.receipt_error, 0).show();
                        receiptEditActivity2.finish();
                    } else {
                        receiptEditActivity2.cropView.setBitmap(bitmap2);
                        ReceiptCropView receiptCropView = receiptEditActivity2.cropView;
                        receiptCropView.imagePaint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(ReceiptFiles.contrastMatrix(0.0f, 0.0f))));
                        receiptCropView.invalidate();
                    }
                }
                break;
        }
    }
}
