/*
 * Executes one step selected by kind. It reads its inputs from the fields target, payload, extra,
 * data and position, whose types differ per kind and are recovered by casts in run. Kinds 2 and 5
 * read files and post a new UiTask of kind 3 or 6 to the UI thread, which queues the grouped
 * records on the repository executor. Kinds 4 and 7 parse and import one file. Kind 0 passes a
 * found service to the setup screen, kind 1 reports a check, kind 8 fetches receipts, kind 9 saves
 * a statement batch, and any other kind imports records per account.
 */
package app.smb2;

import app.export.ActionCallback;
import app.export.EncodingDetector;

import app.notify.ExecutorTask;

import app.receipt.FetchResult;
import app.receipt.ReceiptAttachment;
import app.receipt.ReceiptFiles;
import app.receipt.ReceiptLoader;

import app.ui.callbacks.BackgroundTask;
import app.ui.callbacks.AttachmentPicker;
import app.ui.callbacks.ConnectionResultNotifier;
import app.ui.callbacks.FileEntry;
import app.ui.callbacks.LoadingViewHolder;
import app.ui.callbacks.OnboardingTask;
import app.ui.callbacks.PendingStatement;
import app.ui.callbacks.ProfileSettingsRunnable;
import app.ui.callbacks.ResultHandler;
import app.ui.callbacks.ShimmerRunnable;
import app.ui.callbacks.SmbSetupController;
import app.ui.callbacks.StatementBatchFailRunnable;

import app.task.DispatchTask;

import app.util2.AppUtils;

import app.check.CheckResult;

import app.text.Texts;

import app.recurrence.DialogHolder;

import app.dbutil.DatabaseCalls;

import query.TransactionQuery;

import options.ImportOptions;

import app.db.tasks.AccountDao;
import app.db.tasks.AccountDao2;
import app.db.tasks.AnalysisExtraDao;
import app.db.tasks.DbTaskRunnable;
import app.db.tasks.FileStorage;
import app.db.tasks.ParseState;
import app.db.tasks.Record;
import app.db.tasks.TransactionRepository;
import app.db.tasks.Transaction;

import android.app.Activity;
import android.widget.Toast;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.db.AppDatabase_Impl;
import de.obrevik.ausgaben.ui.BookingEditActivity;
import de.obrevik.ausgaben.ui.OnboardingActivity;
import de.obrevik.ausgaben.ui.ProfileSettingsActivity;
import de.obrevik.ausgaben.ui.StatementBatchActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/** Runs one of several UI and background steps, selected by {@code kind}. */
public final class UiTask implements Runnable {

    /**
     * Selects the branch in run: values 0 to 9 have their own case, and every other value reaches
     * the default import branch.
     */
    public final int kind;
    /**
     * The object the step acts on, cast per kind to a DispatchTask, Callable, activity,
     * AttachmentPicker or TransactionRepository; a mismatched type throws ClassCastException in
     * run.
     */
    public final Object target;
    public final Object extra;
    public final Object data;
    /**
     * Usually the main input of a step: a service name, a check header, a file list, a grouped
     * map, a path or the statement list.
     */
    public final Serializable payload;
    /**
     * Integer whose role varies by kind: the descriptor order for kind 0, a value passed through
     * to result runnables for kinds 1 to 7, an argument of both receipt loader calls for kind 8,
     * the saved count in the kind 9 toast, and the second onProgress argument in the default
     * branch.
     */
    public final int position;

    /**
     * routeId becomes kind, and the arguments map in order to target, payload, extra, data and
     * position. A call such as (activity, grouped map, storage, selection, position, 3) lands
     * here, because a LinkedHashMap is Serializable and storage is not a String.
     */
    public UiTask(final Object owner, final Serializable name, final Object spec,
           final Object meta, final int count, final int routeId) {
        kind = routeId;
        this.target   = owner;
        this.payload   = name;
        this.extra    = spec;
        this.data   = meta;
        this.position = count;
    }

    /**
     * Chosen when the third argument is a String. Unlike the first constructor, the second
     * argument goes to extra, the String to payload and recurrkind to position.
     */
    public UiTask(final Object owner, final Object context, final String name, final Object spec, final int recurrkind, final int guid) {
        kind = guid;
        this.target   = owner;
        this.extra    = context;
        this.payload   = name;
        this.data   = spec;
        this.position = recurrkind;
    }

    /** Loads the receipt files of a booking in the background. */
    public UiTask(final AttachmentPicker owner, final String name, final int count, final String target, final FileEntry data) {
        kind = 8;
        this.target   = owner;
        this.payload   = name;
        this.position = count;
        // Kept in extra because case 8 downloads this second path only after waiting on the first
        // one succeeds.
        this.extra    = target;
        this.data   = data;
    }

    /** Saves the receipts of a statement batch and stores the remaining transactions. */
    public UiTask(final StatementBatchActivity owner, final ArrayList<PendingStatement> attachments, final ArrayList<ReceiptAttachment> entries, final int count, final ArrayList<Transaction> parked) {
        kind = 9;
        this.target    = owner;
        this.payload    = attachments;
        // Receipts go to extra and statements to payload. Case 9 walks both by the same index, so
        // entry i of each must describe the same item.
        this.extra    = entries;
        this.position = count;
        this.data    = parked;
    }

    @Override
    public final void run() {
        // Every case returns right after its work, so no branch falls through into the next.
        switch (kind) {
            case 0: {
                /* --- hand a discovered service to the setup screen if it is still open --- */
                final ServiceDescriptor descriptor = new ServiceDescriptor(position, (String) payload, (String) extra, (String) data);
                final SmbSetupController controller = (SmbSetupController) ((DispatchTask) target).target;
                // A finishing activity is skipped, so a screen that is closing receives no host
                // updates.
                if (!controller.activity.isFinishing()) {
                    controller.addOrUpdateHost(descriptor);
                }
                return;
            }

            case 1: {
                /* --- run the check, hide the loading view and show the result --- */
                final Callable callable = (Callable) target;
                final LoadingViewHolder loading = (LoadingViewHolder) extra;
                List results;
                try {
                    // An exception is turned into null results, so the fixed failure line below is
                    // shown instead of the error reaching the caller.
                    results = (List) callable.call();
                } catch (Exception e) {
                    results = null;
                } finally {
                    // Posted in finally, so the loading view is dealt with on success and failure
                    // alike, before the message is built.
                    loading.handler.post(new ShimmerRunnable(loading, 1));
                }
                final String header = (String) payload;
                final String message;
                boolean allPassed = false;
                if (results != null) {
                    Object failed = null;
                    for (CheckResult result : (List<CheckResult>) results) {
                        if (!result.passed) {
                            failed = result;
                            break;
                        }
                    }
                    // allPassed is true only when no result has passed == false, so an empty list
                    // counts as all passed. For example, results [pass, fail, pass] stop the scan
                    // at the second entry and give false.
                    allPassed = failed == null;
                    final StringBuilder builder = new StringBuilder(header);
                    builder.append('\n');
                    for (CheckResult result : (List<CheckResult>) results) {
                        builder.append(result);
                        builder.append('\n');
                    }
                    // trim drops the trailing newline; with an empty list the message is just the
                    // header.
                    message = builder.toString().trim();
                } else {
                    message = Texts.concat(header, "\n\u2717 Die Pr\u00fcfung lie\u00df sich nicht durchf\u00fchren.");
                }
                final Activity activity = (Activity) data;
                // Null results leave allPassed false, so a crashed check reaches the notifier like
                // a failed one and differs only in its message.
                AppUtils.runOnUiThread(activity, new ConnectionResultNotifier(activity, allPassed, position, message));
                return;
            }

            case 2: {
                /* --- onboarding: load the selected files and store their settings --- */
                final ArrayList files = (ArrayList) payload;
                final OnboardingActivity activity = (OnboardingActivity) target;
                final FileStorage storage = (FileStorage) extra;
                final ArrayList selection = (ArrayList) data;
                try {
                    // With no files the completion runnable is posted at once with last argument
                    // 0, and nothing is read or stored.
                    if (files.isEmpty()) {
                        AppUtils.runOnUiThread(activity, new OnboardingTask(activity, storage, selection, position, 0));
                        return;
                    }
                    // readAll groups the files' content into the ordered map that the kind 3 step
                    // imports. Each file name is then stored together with the detector's result
                    // for it.
                    final LinkedHashMap grouped = storage.readAll(files, null);
                    for (String name : (ArrayList<String>) files) {
                        activity.repository.setNames(name, ((EncodingDetector) storage.detector).detect(name));
                    }
                    // The collected map and list, schedules and tags are all stored before the
                    // follow-up step is posted.
                    activity.repository.persistMap(storage.collectedMap());
                    activity.repository.persistList(storage.collectedList());
                    storage.storeSchedules(activity.repository);
                    storage.storeTags(activity.repository);
                    // Re-enters this class as kind 3: grouped becomes payload, storage extra,
                    // selection data, and position is kept.
                    AppUtils.runOnUiThread(activity, new UiTask(activity, grouped, storage, selection, position, 3));
                } catch (Exception e) {
                    // Any failure while reading or storing, including a bad cast of a file name,
                    // goes to showError instead of the caller.
                    activity.showError(e);
                }
                return;
            }

            case 3: {
                /* --- onboarding: import the loaded transactions in the background --- */
                final OnboardingActivity activity = (OnboardingActivity) target;
                final TransactionRepository repository = activity.repository;
                final FileStorage storage = (FileStorage) extra;
                final ArrayList selection = (ArrayList) data;
                // Case 6 builds the same handler with last argument 1. Apart from the activity
                // type and its repository field, that is the only difference between the two
                // import paths.
                final ResultHandler handler = new ResultHandler(activity, storage, selection, position, 0);
                final LinkedHashMap grouped = (LinkedHashMap) payload;
                final ExecutorTask task = new ExecutorTask(repository, (Object) grouped, (Object) null, (Object) handler, 23);
                // The ExecutorTask with selector 23 carries the grouped map and handler. It is
                // queued on the repository's executor instead of running inline.
                repository.executor.execute(task);
                return;
            }

            case 4: {
                /* --- onboarding: parse one file and import its content --- */
                final FileStorage storage = (FileStorage) extra;
                final String path = (String) payload;
                final ArrayList selection = (ArrayList) data;
                final OnboardingActivity activity = (OnboardingActivity) target;
                try {
                    // readDepot yields three lists that importData takes in order. The
                    // OnboardingTask with last argument 1 is handed to importData as its final
                    // argument.
                    final AccountDao2 parsed = storage.readDepot(path, null);
                    activity.repository.importData(path, (ArrayList) parsed.first, (ArrayList) parsed.second, (ArrayList) parsed.third, null,
                            new OnboardingTask(activity, storage, selection, position, 1));
                } catch (Exception e) {
                    activity.showError(e);
                }
                return;
            }

            case 5: {
                /* --- profile settings: load the selected files and store their settings --- */
                final ArrayList files = (ArrayList) payload;
                final ProfileSettingsActivity activity = (ProfileSettingsActivity) target;
                final FileStorage storage = (FileStorage) extra;
                final ArrayList selection = (ArrayList) data;
                try {
                    // Same sequence as case 2, but on ProfileSettingsActivity and its dataManager,
                    // continuing with kind 6.
                    if (files.isEmpty()) {
                        AppUtils.runOnUiThread(activity, new ProfileSettingsRunnable(activity, storage, selection, position, 0));
                        return;
                    }
                    final LinkedHashMap grouped = storage.readAll(files, null);
                    for (String name : (ArrayList<String>) files) {
                        activity.dataManager.setNames(name, ((EncodingDetector) storage.detector).detect(name));
                    }
                    activity.dataManager.persistMap(storage.collectedMap());
                    activity.dataManager.persistList(storage.collectedList());
                    storage.storeSchedules(activity.dataManager);
                    storage.storeTags(activity.dataManager);
                    AppUtils.runOnUiThread(activity, new UiTask(activity, grouped, storage, selection, position, 6));
                } catch (Exception e) {
                    activity.showError(e);
                }
                return;
            }

            case 6: {
                /* --- profile settings: import the loaded transactions in the background --- */
                final ProfileSettingsActivity activity = (ProfileSettingsActivity) target;
                final TransactionRepository repository = activity.dataManager;
                final FileStorage storage = (FileStorage) extra;
                final ArrayList selection = (ArrayList) data;
                final ResultHandler handler = new ResultHandler(activity, storage, selection, position, 1);
                final LinkedHashMap grouped = (LinkedHashMap) payload;
                final ExecutorTask task = new ExecutorTask(repository, (Object) grouped, (Object) null, (Object) handler, 23);
                repository.executor.execute(task);
                return;
            }

            case 7: {
                /* --- profile settings: parse one file and import its content --- */
                final FileStorage storage = (FileStorage) extra;
                final String path = (String) payload;
                final ArrayList selection = (ArrayList) data;
                final ProfileSettingsActivity activity = (ProfileSettingsActivity) target;
                try {
                    final AccountDao2 parsed = storage.readDepot(path, null);
                    // Mirrors case 4 with the profile screen's dataManager and a
                    // ProfileSettingsRunnable in place of the OnboardingTask.
                    activity.dataManager.importData(path, (ArrayList) parsed.first, (ArrayList) parsed.second, (ArrayList) parsed.third, null,
                            new ProfileSettingsRunnable(activity, storage, selection, position, 1));
                } catch (Exception e) {
                    activity.showError(e);
                }
                return;
            }

            case 8: {
                /* --- fetch the receipt files and show them on the UI thread --- */
                final AttachmentPicker manager = (AttachmentPicker) target;
                final BookingEditActivity activity = manager.activity;
                final String filePath = (String) payload;
                final FetchResult waitResult = ReceiptLoader.waitForFile(activity, filePath, position, null);
                final String otherPath = (String) extra;
                final File waitFile = waitResult.file;
                File downloadFile = null;
                // The second path is downloaded only when waiting on the first yields a file;
                // otherwise downloadFile stays null.
                if (waitFile != null) {
                    downloadFile = ReceiptLoader.downloadReceipt(activity, otherPath, position, null).file;
                }
                // Both results, the entry and both paths go to BackgroundTask, which is then
                // posted to the booking screen's UI thread.
                final BackgroundTask operation = new BackgroundTask(manager, waitFile, waitResult, (FileEntry) data,
                        downloadFile, otherPath, filePath);
                AppUtils.runOnUiThread(manager.activity, operation);
                return;
            }

            case 9: {
                /* --- save the receipts, report the result and store the remaining transactions --- */
                final StatementBatchActivity activity = (StatementBatchActivity) target;
                final ArrayList<ReceiptAttachment> receipts = (ArrayList<ReceiptAttachment>) extra;
                final ArrayList<PendingStatement> statements = (ArrayList<PendingStatement>) payload;
                int skipped = 0;
                // Receipts and statements share the index, so receipts must not outnumber
                // statements. For example, with three receipts where the second fails, statements
                // 0 and 2 get category null and skipped is 1.
                for (int i = 0; i < receipts.size(); i++) {
                    if (ReceiptFiles.finalizeReceipt(activity, receipts.get(i))) {
                        statements.get(i).category = null;
                    } else {
                        skipped++;
                    }
                }
                Toast.makeText(activity, activity.getString(R.string.statement_batch_saved, position), Toast.LENGTH_SHORT).show();
                // The second toast appears only when at least one receipt could not be finalized,
                // and it shows how many.
                if (skipped > 0) {
                    Toast.makeText(activity, activity.getString(R.string.statement_batch_receipt_failed, skipped), Toast.LENGTH_LONG).show();
                }
                final StatementBatchFailRunnable onDone = new StatementBatchFailRunnable(activity, 1);
                final ArrayList<Transaction> instances = new ArrayList<>();
                for (int i = 0; i < statements.size(); i++) {
                    // data is indexed like statements: the transaction at index i is kept only
                    // when statement i has no fee.
                    if (!statements.get(i).hasFee) {
                        instances.add((Transaction) ((ArrayList) data).get(i));
                    }
                }
                final TransactionRepository repository = activity.repository;
                final ActionCallback callback = new ActionCallback(activity, 18, onDone);
                final DialogHolder queue = repository.recurrenceService;
                final DbTaskRunnable task = new DbTaskRunnable(queue, instances, callback, 22);
                // The kept transactions are queued on the recurrence service's executor with
                // selector 22, with the ActionCallback wrapping onDone passed along.
                queue.executor.execute(task);
                return;
            }

            default: {
                /* --- replace the data of each account and import its records, counting progress --- */
                final TransactionRepository repository = (TransactionRepository) target;
                final ImportOptions listener = (ImportOptions) data;
                for (Map.Entry entry : (Set<Map.Entry>) ((LinkedHashMap) payload).entrySet()) {
                    final String key = (String) entry.getKey();
                    // Null or blank keys skip the clearing below, but their records are still
                    // imported. A key " A " is trimmed to "A" for all three queries and the new
                    // record.
                    if (key != null && !key.trim().isEmpty()) {
                        final AccountDao accountDao = repository.database.getAccountDao();
                        final AppDatabase_Impl database = accountDao.database;
                        // Queries with selectors 10 and 7 run on the account DAO's database and
                        // selector 4 on the analysis DAO's, all before the account record is
                        // added.
                        DatabaseCalls.perform(database, false, true, new TransactionQuery(key.trim(), 10));
                        DatabaseCalls.perform(database, false, true, new TransactionQuery(key.trim(), 7));
                        final AnalysisExtraDao stateDao = repository.database.getAnalysisExtraDao();
                        DatabaseCalls.perform(stateDao.database, false, true, new TransactionQuery(key.trim(), 4));
                        repository.tagDao.addRecord(new Record(key.trim()));
                    }
                    // counters is shared with the caller and needs at least two slots: index 1
                    // counts records over all accounts, index 0 counts accounts.
                    final int[] counters = (int[]) extra;
                    for (Object record : (List) entry.getValue()) {
                        repository.importRecord((ParseState) record);
                        // Starting from [0, 0], two accounts with 3 and 2 records end at [2, 5],
                        // and the listener sees done values 1 to 5.
                        final int done = ++counters[1];
                        if (listener != null) {
                            // A null listener just skips progress reporting; counting still
                            // happens.
                            listener.onProgress(done, position);
                        }
                    }
                    counters[0]++;
                }
                return;
            }
        }
    }
}
