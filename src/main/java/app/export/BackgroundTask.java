/*
 * Carries out one of twenty-nine numbered jobs, or a fallback budget job, chosen by kind when
 * run() is called. The jobs cover profile and settings backups, encrypted restores, SMB host
 * probing and uploads, cloud imports and exports, database lookups and some view updates. Each job
 * reads its inputs from owner, arg1 and arg2, which the three constructors fill and which each
 * branch casts to the types it needs. Jobs doing file, network or database work hand their outcome
 * back through AppUtils.runOnUiThread, a Handler post or a callback object. Branches that change
 * views, such as the share list, split rows or the result intent, must already run on the main
 * thread, as Android requires.
 */
package app.export;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import attach.BookingIds;
import attach.PendingUploads;
import attach.RemotePaths;

import backup.BackupCodec;
import backup.Crypto;
import backup.PasswordRetry;

import cloud.CloudSync;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;

import app.db.tasks.DbTaskRunnable;
import app.http.AmountOkListener;
import app.db.tasks.QueryLoader;
import app.db.tasks.AccountDao;
import app.db.tasks.AccountDao2;
import app.db.tasks.AccountProvider;
import app.db.tasks.NamedList;
import app.db.tasks.TaskRunnable;
import app.db.tasks.ValueListener;
import app.db.tasks.BookingDao;
import app.db.tasks.FileStorage;
import app.db.tasks.LayoutHelper;
import app.db.tasks.ParseState;
import app.db.tasks.TagUtils;
import app.db.tasks.TaggedDelegate;
import app.common.LoadCallback;
import app.db.tasks.TransactionRepository;
import app.db.tasks.WebDavStore;
import app.backup.BackupData;
import app.http.CloudClient;
import app.ui.callbacks.DepotTask;
import app.ui.callbacks.ExportDoneListener;
import app.ui.callbacks.RestoreResultRunnable;
import app.ui.callbacks.SplitRowManager;
import components.SplitItem;
import eventbus.EventBus;

import db.DbUtil;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.db.AppDatabase_Impl;
import de.obrevik.ausgaben.notify.ScheduledReminderReceiver;
import de.obrevik.ausgaben.ui.BookingEditActivity;
import de.obrevik.ausgaben.ui.BudgetActivity;
import de.obrevik.ausgaben.ui.DepotActivity;
import de.obrevik.ausgaben.ui.OnboardingActivity;
import de.obrevik.ausgaben.ui.ProfileSettingsActivity;
import de.obrevik.ausgaben.ui.ScheduledActivity;
import de.obrevik.ausgaben.ui.SecurityTxEditActivity;
import de.obrevik.ausgaben.ui.SettingsActivity;
import de.obrevik.ausgaben.ui.StatementRulesActivity;


import filter.ExportFilter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import javax.crypto.BadPaddingException;


import app.i18n.model.ContextTranslator;
import app.i18n.model.TranslatingContextWrapper;

import app.ledger.LedgerQueries;

import securities.Security2;

import app.progress.StagePlan;

import query.TransactionQuery;

import remote.SmbClient;
import remote.SmbListing;

import app.smb2.HostDiscovery;

import I3.Prefs;
import I3.AppSettings;

import statement.StatementInfo;
import statement.Statements;


import tasks.SaveTask;

import app.ui.callbacks.ImportResultHandler;
import app.ui.callbacks.FileImporter;
import app.ui.callbacks.ReceiptAttachRunnable;
import app.ui.callbacks.AttachmentPicker;
import app.ui.callbacks.ScaledFontActivity;
import app.ui.callbacks.ProgressIndicator;
import app.ui.callbacks.OnboardingCallbacks;
import app.ui.callbacks.ProfileSettingsTask;
import app.ui.callbacks.ProfileSettingsCallback;
import app.ui.callbacks.ProfileImportTask;
import app.ui.callbacks.ProgressForwarder;
import app.ui.callbacks.DeferredAction2;
import app.ui.callbacks.TransactionFilter;
import app.ui.callbacks.SettingsResetTask;
import app.ui.callbacks.SmbSetupController;
import app.ui.callbacks.StatementRulesTask;
import app.ui.callbacks.ActivityCallback;
import app.ui.callbacks.AccountManageCallback2;
import app.ui.callbacks.ChangeRunnable;
import app.task.DispatchTask;
import app.ui.callbacks.ImportListener;

import app.util2.AppUtils;

import widget.ListButton;


/**
 * Runs one of several small jobs; {@code kind} selects which one.
 */
public final class BackgroundTask implements Runnable {
    /**
     * Chooses the branch in run(); 0 to 28 pick a named case, and any other value, negative ones
     * included, falls to the budget branch in default.
     */
    public final int kind;
    /**
     * Untyped input; each branch casts it, so passing a value of the wrong type for the chosen
     * kind fails with a ClassCastException only when run() reaches the cast.
     */
    public final Object arg1;
    public final Object owner;
    /**
     * Second untyped input; together with arg1 and owner it is only read, never reassigned, so one
     * instance always repeats the same job with the same inputs.
     */
    public final Object arg2;

    /**
     * Puts the context in arg1 and the repository in owner, the layout that kind 1 reads.
     */
    public BackgroundTask(Context context, TransactionRepository repository, Object arg, int kind) {
        this.kind = kind;
        arg1 = context;
        owner = repository;
        arg2 = arg;
    }

    /**
     * Fixes kind 23, the statement check: the activity goes to arg1, the document URI to arg2, and
     * the repository to owner, where it is later handed to the save task.
     */
    public BackgroundTask(AppCompatActivity activity, Uri uri, TransactionRepository repository) {
        kind = 23;
        arg1 = activity;
        arg2 = uri;
        this.owner = repository;
    }

    /**
     * General form used by most kinds; the caller must match the argument order to the casts of
     * the chosen branch.
     */
    public BackgroundTask(Object owner, Object arg1, Object arg2, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    /**
     * Kind 13: encodes the active profile with the password in arg1 and writes it to the URI in
     * arg2. Success posts ProfileSettingsTask with code 3 to the UI thread; any failure, including
     * the unwritable target, posts ProfileImportTask with code 6 and a message.
     */
    private final void writeProfileBackup() {
        String password = (String) arg1;
        Uri target = (Uri) arg2;
        ProfileSettingsActivity activity = (ProfileSettingsActivity) this.owner;
        try {
            byte[] data = BackupCodec.exportProfile(activity, activity.profileResolver.getActiveItem(), password);
            try (OutputStream stream = activity.getContentResolver().openOutputStream(target)) {
                // A null stream from the content resolver is turned into an IOException with a
                // readable text, so it reaches the same catch as any other write failure.
                if (stream == null) {
                    throw new IOException(activity.getString(R.string.backup_target_unwritable));
                }
                stream.write(data);
            }
            AppUtils.runOnUiThread(activity, new ProfileSettingsTask(activity, 3));
        } catch (Exception e) {
            // Exceptions without a message fall back to toString(), so the user still sees at
            // least the exception class instead of an empty text.
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            AppUtils.runOnUiThread(activity, new ProfileImportTask(activity, message, 6));
        }
    }

    /**
     * Kind 14: lists the path from arg1 on the SMB share configured in the activity settings and
     * treats it as present when it holds at least one folder or file; an empty folder therefore
     * counts as not found.
     */
    private final void checkRemoteProfile() {
        String path = (String) arg1;
        ProfileSettingsActivity activity = (ProfileSettingsActivity) this.owner;
        boolean found = false;
        try {
            SmbListing listing = SmbClient.open(activity.settings).list(path, null);
            if (!listing.folders.isEmpty() || !listing.files.isEmpty()) {
                found = true;
            }
        } catch (Exception e) {
            // an unreachable share counts as not found
        }
        // The follow-up task from arg2 travels with the result, so the UI step decides what to do
        // next once it knows whether the path exists.
        AppUtils.runOnUiThread(activity, new DeferredAction2(activity, found, (ProfileSettingsTask) arg2, path));
    }

    /**
     * Kind 16: copies the content URI in arg1 into the file in arg2 in 8 KiB chunks, then reports
     * the outcome to the picker on the UI thread.
     */
    private final void copyAttachment() {
        Uri source = (Uri) arg1;
        File target = (File) arg2;
        AttachmentPicker picker = (AttachmentPicker) this.owner;
        BookingEditActivity activity = picker.activity;
        boolean copied;
        try (InputStream in = activity.getContentResolver().openInputStream(source);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            // A null input stream skips the loop; the output file then exists with length 0, so
            // copied ends up false, the same as for an empty source.
            while (in != null) {
                int read = in.read(buffer);
                if (read <= 0) {
                    break;
                }
                out.write(buffer, 0, read);
            }
            // Success is judged by the file on disk rather than by the loop, so a zero-byte copy
            // is reported as failed.
            copied = target.exists() && target.length() > 0L;
        } catch (Exception e) {
            copied = false;
        }
        AppUtils.runOnUiThread(activity, new ReceiptAttachRunnable(picker, copied, target, 0));
    }

    /**
     * Kind 17: downloads the file named by folder arg1 and name arg2 through the cloud client,
     * parses its bookings and saves them. Progress runs 0 to 30 for the download, 30 to 45 for
     * reading, then jumps to 45 and 72.
     */
    private final void importScheduled() {
        String folder = (String) arg1;
        String file = (String) arg2;
        ScheduledActivity activity = (ScheduledActivity) this.owner;
        try {
            CloudClient client = CloudClient.create(activity.prefs, activity.getString(R.string.kmy_result_background), null);
            ProgressIndicator progress = activity.loadingState;
            String downloadText = activity.getString(R.string.import_stage_download);
            byte[] bytes = client.readFile(folder, file, new ProgressForwarder(progress, downloadText, 0, 30));
            Context applicationContext = activity.getApplicationContext();
            ProgressIndicator readProgress = activity.loadingState;
            String readingText = activity.getString(R.string.import_stage_reading);
            ProgressForwarder readStage = new ProgressForwarder(readProgress, readingText, 30, 45);
            // Reads the downloaded bytes with its own progress stage, which maps its work onto the
            // 30 to 45 span of the same indicator.
            EncodingDetector reader = new EncodingDetector(bytes, applicationContext, readStage);
            FileStorage document = new FileStorage(reader, activity.getApplicationContext());
            activity.loadingState.updateProgress(activity.getString(R.string.import_stage_bookings), 45);
            // Parsing happens before anything is saved, so a parse error reaches the catch with
            // nothing written.
            ArrayList bookings = document.readBookings();
            activity.loadingState.updateProgress(activity.getString(R.string.import_stage_saving), 72);
            TransactionRepository repository = activity.loader;
            ExportDoneListener onSaved = new ExportDoneListener(activity, 0);
            // The bookings are saved in one batch on the repository's queue, and onSaved runs on the
            // main thread when the batch is done.
            repository.persistList(bookings);
            repository.executor.execute(() -> repository.mainHandler.post(onSaved));
        } catch (Exception e) {
            // Download, parse and queueing errors all end here and are shown through
            // ActivityCallback code 1 with the exception.
            AppUtils.runOnUiThread(activity, new ActivityCallback(activity, 1, e));
        }
    }

    /**
     * Kind 18: reacts to an edit of one security field; it does nothing while the activity is
     * still loading, so filling the form does not count as user input.
     */
    private final void onSecurityFieldChanged() {
        SecurityTxEditActivity activity = (SecurityTxEditActivity) this.owner;
        if (!activity.loading) {
            boolean empty = AppUtils.getTextString((TextInputEditText) arg1).trim().isEmpty();
            Security2 field = (Security2) arg2;
            TransactionFilter state = activity.filter;
            // Blank or whitespace-only text removes the field from both include sets; any other
            // text adds it, and adding twice leaves a set unchanged.
            if (empty) {
                state.typesInclude.remove(field);
                state.tagsInclude.remove(field);
            } else {
                state.typesInclude.add(field);
                state.tagsInclude.add(field);
            }
            TextInputLayout layout = activity.layoutFor(field);
            // a manual edit replaces an automatically filled value
            if (layout != null && layout.getEndIconMode() == TextInputLayout.END_ICON_CUSTOM) {
                layout.setEndIconMode(TextInputLayout.END_ICON_NONE);
                layout.setHint((CharSequence) activity.hints.get(field));
                state.categoriesExclude.remove(field);
                state.categoriesInclude.remove(field);
            }
            // The field is updated before it is validated, so validation sees the new value.
            activity.updateField(field);
            activity.validateField(field);
        }
    }

    /**
     * Kind 19: writes the settings backup chosen by the activity export options, encrypted with
     * the password in arg1, to the URI in arg2. Success posts SettingsResetTask code 1; a failure
     * posts ActivityCallback code 7 with its message.
     */
    private final void writeSettingsBackup() {
        String password = (String) arg1;
        Uri target = (Uri) arg2;
        SettingsActivity activity = (SettingsActivity) this.owner;
        try {
            byte[] data = BackupCodec.exportSettings(activity, activity.exportOptions, password);
            try (OutputStream stream = activity.getContentResolver().openOutputStream(target)) {
                stream.write(data);
            }
            AppUtils.runOnUiThread(activity, new SettingsResetTask(activity, 1));
        } catch (Exception e) {
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            AppUtils.runOnUiThread(activity, new ActivityCallback(activity, 7, message));
        }
    }

    /**
     * Kind 20: hides the loading view and the empty text, shows the form panel and adds one button
     * per share name from arg1 to the auth group.
     */
    private final void showShares() {
        SmbSetupController browser = (SmbSetupController) this.owner;
        browser.loadingView.setVisibility(View.GONE);
        TextView emptyView = browser.emptyText;
        emptyView.setVisibility(View.GONE);
        browser.showPanel(browser.formPanel);
        List shares = (ArrayList) arg1;
        ScaledFontActivity activity = browser.activity;
        for (String share : (List<String>) shares) {
            ListButton button = new ListButton(activity, null);
            button.setId(View.generateViewId());
            button.setText(share);
            // Converts 48 dp into pixels for the current screen; on a display with density 2.0
            // this gives a minimum height of 96 px.
            button.setMinHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48.0F,
                    activity.getResources().getDisplayMetrics()));
            // picking a share makes it the path
            button.setOnClickListener(v -> {
                browser.path = share;
                browser.pathInput.setText(share);
            });
            browser.authGroup.addView(button);
        }
        // With no shares, the message from arg2 is shown, or the default no-shares text when arg2
        // is null.
        if (shares.isEmpty()) {
            String message = (String) arg2;
            emptyView.setText(message == null ? activity.getString(R.string.smb_shares_none) : message);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Kind 21: handles an edit in one split row. The field tag is cleared first, and the pending
     * selection is dropped only when the editor is neither restoring, updating nor loading.
     */
    private final void onSplitRowEdited() {
        SplitRowManager editor = (SplitRowManager) this.owner;
        ((MaterialAutoCompleteTextView) arg1).setTag(null);
        if (!editor.restoring && !editor.updating && !editor.loading) {
            editor.pendingSelection = false;
        }
        // While the editor updates rows itself, row bookkeeping, sums and the change callback are
        // skipped.
        if (!editor.updating) {
            View row = (View) arg2;
            ViewGroup rows = editor.rows;
            int index = rows.indexOfChild(row);
            String category = SplitRowManager.categoryOf(row);
            // Marks the first row for automatic amount filling when it has a category but no
            // amount and the total is positive, for example a total of 1250 cents and a first row
            // with a category and an empty amount.
            if (index == 0 && !category.isEmpty() && SplitRowManager.amountOf(row).isEmpty() && editor.totalCents() > 0L) {
                editor.autoFillRow = row;
            }
            // a category in the last row opens a new empty row
            if (!editor.fixedRows && !category.isEmpty() && index == rows.getChildCount() - 1) {
                editor.addRow(null, null, null, null);
            }
            // Sums are recomputed before the change callback runs, so listeners see current
            // totals.
            editor.updateSums();
            editor.onChanged.run();
        }
    }

    /**
     * Kind 23: analyzes the statement at the URI. An analysis error posts StatementRulesTask code
     * 0; five or more rows start the save task with code 10; fewer rows, for example 4, post
     * StatementRulesTask code 1.
     */
    private final void checkStatement() {
        AppCompatActivity activity = (AppCompatActivity) arg1;
        Uri uri = (Uri) arg2;
        StatementInfo info;
        try {
            info = Statements.analyze(activity, uri);
        } catch (Exception e) {
            AppUtils.runOnUiThread(activity, new StatementRulesTask((de.obrevik.ausgaben.ui.StatementRulesActivity) activity, 0));
            return;
        }
        if (info.rowCount >= 5) {
            AppUtils.runOnUiThread(activity, new SaveTask(activity, (TransactionRepository) owner, info, uri, 10, false));
        } else {
            AppUtils.runOnUiThread(activity, new StatementRulesTask((de.obrevik.ausgaben.ui.StatementRulesActivity) activity, 1));
        }
    }

    /**
     * Kind 22: builds one entry per statement row, null for rows that cannot be looked up, so list
     * positions keep matching the rows in arg2.
     */
    private final void saveAccountLogins() {
        ArrayList logins = new ArrayList<>();
        ArrayList rows = (ArrayList) arg2;
        for (app.ui.callbacks.PendingStatement row : (ArrayList<app.ui.callbacks.PendingStatement>) rows) {
            String password;
            String[] login;
            // known bookings are looked up only for a statement with an ISIN and an action
            if (!row.isin.isEmpty() && (password = row.action) != null) {
                login = new String[]{row.securityName, row.isin, password};
            } else {
                login = null;
            }
            logins.add(login);
        }
        TransactionRepository repository;
        // The listener gets the rows, the activity and the repository, which lets it pair each
        // lookup result with its row by position.
        AmountOkListener callback = new AmountOkListener(rows, (AppCompatActivity) arg1, repository = (TransactionRepository) this.owner, 8);
        ExpenseHelper runner = repository.importService;
        // The lookup runs as DbTaskRunnable code 3 on the executor held by the import service, not
        // on the calling thread.
        DbTaskRunnable task = new DbTaskRunnable(runner, logins, callback, 3);
        ((ExecutorService) runner.listener).execute(task);
    }

    /**
     * Kind 24: stores the test URI and its analysis in the activity, shows the test panel and file
     * label, then runs the rule test.
     */
    private final void applyTestStatement() {
        StatementRulesActivity activity = (StatementRulesActivity) this.owner;
        Uri uri = (Uri) arg1;
        activity.testUri = uri;
        activity.testInfo = (StatementInfo) arg2;
        activity.testPanel.setVisibility(View.VISIBLE);
        activity.testFileView.setVisibility(View.VISIBLE);
        TextView view = activity.testFileView;
        int testFileText = R.string.statement_rules_test_file;
        String name = Statements.displayName(activity, uri);
        // When the display name is empty the label falls back to the full URI string, so the label
        // is never blank.
        view.setText(activity.getString(testFileText, name.isEmpty() ? uri.toString() : name));
        activity.runTest();
    }

    /**
     * Kind 25: loads the emoji font with the default font request configuration, using the
     * executor from arg2 for loading.
     */
    private final void loadEmojiFont() {
        TaggedDelegate loader = (TaggedDelegate) this.owner;
        LoadCallback callback = (LoadCallback) arg1;
        ThreadPoolExecutor executor = (ThreadPoolExecutor) arg2;
        try {
            androidx.emoji2.text.FontRequestEmojiCompatConfig config = androidx.emoji2.text.DefaultEmojiCompatConfig.create((Context) loader.target);
            if (config == null) {
                throw new RuntimeException("EmojiCompat font provider not available on this device.");
            }
            // The executor is installed before loading starts.
            config.setLoadingExecutor(executor);
            new androidx.emoji2.text.k_2(callback, executor).loadFrom(config);
        } catch (Throwable e) {
            callback.onFailed(e);
            executor.shutdown();
        }
    }

    /**
     * Kind 26: decrypts the bytes in arg1 with the password in arg2 and restores the result. A
     * padding error asks for the password again on the UI thread; other decrypt or restore errors
     * go to onRestoreFailed.
     */
    private final void decryptAndLoad() {
        byte[] encrypted = (byte[]) arg1;
        String password = (String) arg2;
        FileStorage client = (FileStorage) this.owner;
        byte[] data;
        try {
            data = Crypto.decrypt(password, encrypted);
        } catch (BadPaddingException e) {
            // a wrong password shows up as a padding error
            PasswordRetry retry = new PasswordRetry(client, 1);
            AppUtils.runOnUiThread((ScaledFontActivity) client.activity, retry);
            return;
        } catch (Exception e) {
            client.onRestoreFailed(e);
            return;
        }
        // Restore runs in its own try, so a restore error is never mistaken for a wrong password.
        try {
            client.restore(data);
        } catch (Exception e) {
            client.onRestoreFailed(e);
        }
    }

    /**
     * Kind 27: looks up the id for the name in arg1 and, when one exists, loads its entries; an
     * unknown name yields an empty set.
     */
    private final void loadTags() {
        EventBus loader = (EventBus) this.owner;
        // A HashSet drops duplicate values, and the result has no defined order.
        Set values = new HashSet<>();
        BookingDao accounts = (BookingDao) loader.first;
        TransactionQuery idQuery = new TransactionQuery((String) arg1, 2);
        Long id = (Long) DbUtil.performBlocking(accounts.database, true, false, idQuery);
        if (id != null) {
            long idValue = id;
            AccountProvider tags = (AccountProvider) loader.second;
            QueryLoader tagQuery = new QueryLoader(4, idValue);
            values.addAll((List) DbUtil.performBlocking((AppDatabase_Impl) tags.store, true, false, tagQuery));
        }
        ActivityCallback result = new ActivityCallback((AccountManageCallback2) arg2, 27, values);
        ((Handler) loader.fourth).post(result);
    }

    /**
     * Kind 28: runs two blocking queries for the text in arg1, merges them into a ranked list of
     * at most six names and posts the result to the listener in arg2 as TaskRunnable code 4.
     */
    private final void loadSuggestions() {
        ExpenseHelper runner = (ExpenseHelper) this.owner;
        AccountDao payees = (AccountDao) runner.database;
        String text = (String) arg1;
        TransactionQuery recentQuery = new TransactionQuery(text, 17);
        List recent = (List) DbUtil.performBlocking(payees.database, true, false, recentQuery);
        WebDavStore bookings = (WebDavStore) runner.store;
        TransactionQuery matchQuery = new TransactionQuery(text, 11);
        List matches = (List) DbUtil.performBlocking(bookings.database, true, false, matchQuery);
        // A LinkedHashMap keeps insertion order, so entries added first rank highest: recent
        // entries with the true flag, then query matches, then recent entries with the false flag.
        LinkedHashMap ranked = new LinkedHashMap<>();
        SuggestionRanking.addRanked(ranked, recent, true);
        if (matches != null) {
            for (String name : (List<String>) matches) {
                SuggestionRanking.addName(ranked, name);
            }
        }
        SuggestionRanking.addRanked(ranked, recent, false);
        ArrayList top = new ArrayList<>();
        for (String name : (Collection<String>) ranked.values()) {
            // The size check comes before adding, so at most six names are kept; with nine ranked
            // names only the first six appear.
            if (top.size() >= 6) {
                break;
            }
            top.add(name);
        }
        String best = SuggestionRanking.best(recent, true);
        // The best recent value with the true flag is preferred; when it is empty, the best with
        // the false flag is used instead.
        String chosen = best.isEmpty() ? SuggestionRanking.best(recent, false) : best;
        NamedList suggestions = new NamedList(chosen, top);
        ValueListener callback = (ValueListener) arg2;
        TaskRunnable result = new TaskRunnable(callback, 4, suggestions);
        ((Handler) runner.options).post(result);
    }

    /**
     * Dispatches on kind; every case returns after its work, so no case falls through into the
     * next.
     */
    @Override
    public final void run() {
        switch (this.kind) {
            // Kind 0: reads bookings from the storage in arg1 and queues them on the repository;
            // only failures are reported, through the listener in arg2.
            case 0:
                {
                    TransactionRepository repository = (TransactionRepository) this.owner;
                    FileStorage client = (FileStorage) arg1;
                    ImportListener listener = (ImportListener) arg2;
                    try {
                        ArrayList bookings = client.readBookings();
                        repository.persistList(bookings);
                    } catch (Exception e) {
                        // Read and queue errors go to the listener.
                        listener.onError(e);
                    }
                    return;
                }
            // Kind 1: exports bookings, reads the uploaded file back, verifies it, reports the
            // result and then starts post-export work on a new thread.
            case 1:
                {
                    Context context = (Context) arg1;
                    TransactionRepository repository = (TransactionRepository) this.owner;
                    AppSettings prefs = (AppSettings) arg2;
                    TranslatingContextWrapper localized = ContextTranslator.wrap(context);
                    try {
                        WebDavStore bookings = repository.transactionDao;
                        LedgerQueries lastIdQuery = new LedgerQueries(20);
                        Long lastId = (Long) DbUtil.performBlocking(bookings.database, true, false, lastIdQuery);
                        long lastIdValue;
                        if (lastId == null) {
                            lastIdValue = 0L;
                        } else {
                            lastIdValue = lastId;
                        }
                        // The last id is clamped to zero or more before it is cached; a null
                        // result or a negative value such as -3 both give 0.
                        TagUtils.cachedTimestamp = Math.max(0L, lastIdValue);
                        FileEntry result = new EventBus(context, repository, prefs).export(new ExportFilter(5));
                        // An export that did not close its result reports its name and failure
                        // flag and skips verification.
                        if (!result.closed) {
                            KmyExporter.postFinished(result.name, result.failed, false);
                            return;
                        }
                        // The read-back stage starts at 45 percent.
                        KmyExporter.postProgress(localized.getString(R.string.kmy_progress_readback), 45);
                        String readbackText = localized.getString(R.string.kmy_progress_readback);
                        String waitingText = localized.getString(R.string.kmy_progress_waiting);
                        CloudClient client = CloudClient.create(prefs, localized.getString(R.string.kmy_result_background), null);
                        // the uploaded file is read back to verify it
                        byte[] readBack;
                        try {
                            ShareDeleteOp readbackProgress = new ShareDeleteOp(readbackText, 0);
                            readBack = client.readFile(result.remotePath, result.localPath, readbackProgress);
                        } catch (Exception e) {
                            // The result task still runs when the read-back fails, just as on the
                            // success path, and the report appends the error text under the file
                            // name.
                            result.task.run();
                            KmyExporter.postFinished(new StringBuilder().append(result.name).append("\n")
                                    .append(localized.getString(R.string.kmy_result_readback_failed,
                                    e.getMessage() == null ? e.toString() : e.getMessage())).toString(), false,
                                    true);
                            return;
                        }
                        String remoteDir = result.remotePath;
                        String fileName = result.localPath;
                        byte[] sentData = result.contentBytes;
                        byte[] sentDigest = result.digest;
                        Context hook = context;
                        Locale locale = Locale.US;
                        VerifyResult verify = KmyTools.verify(client, remoteDir, fileName, readBack, sentData, sentDigest, hook,
                                new SimpleDateFormat("yyyyMMdd-HHmmss", locale).format(new Date()));
                        int status = verify.status;
                        // Status 1 means the upload matched; 2 means a defect was found and
                        // restored; any other value means a defect that was not restored.
                        if (status != 1) {
                            boolean restored = status == 2;
                            KmyExporter.exportWithoutCompare(context, result, (byte[]) verify.data, restored);
                            // The backup path is only used in the not-restored message.
                            String backupPath = "Backup/" + result.backupName;
                            if (restored) {
                                result.statusInfo.run();
                                KmyExporter.postFinished(localized.getString(R.string.kmy_result_defect_restored, result.localPath), true,
                                        false);
                                return;
                            }
                            KmyExporter.postFinished(new StringBuilder()
                                    .append(localized.getString(R.string.kmy_result_defect_not_restored, result.localPath,
                                    backupPath))
                                    .append(((String) verify.details).isEmpty() ? "" : "\n".concat((String) verify.details))
                                    .toString(), true, false);
                            return;
                        }
                        // The remaining steps run only after a matching upload: result task,
                        // comparison summary, account query and the post-export thread.
                        result.task.run();
                        byte[] data = (byte[]) verify.data;
                        String summary = result.name + KmyExporter.exportAndCompare(context, localized, result, data);
                        BookingDao accountStore = repository.tagDao;
                        LedgerQueries accountsQuery = new LedgerQueries(6);
                        List accounts = (List) DbUtil.performBlocking(accountStore.database, true, false, accountsQuery);
                        AccountStore onDone = new AccountStore(summary, 1, localized);
                        Context applicationContext = context.getApplicationContext();
                        // The post-export work gets its own thread, so this task returns without
                        // waiting for it; the account list is passed for two parameters.
                        PostExportTask postExport = new PostExportTask(applicationContext, repository, data, accounts, accounts, onDone, 0);
                        new Thread(postExport).start();
                    } catch (RuntimeException | Error | IOException e) {
                        KmyExporter.postFinished(localized.getString(R.string.export_failed, String.valueOf(e)), true, false);
                    }
                    return;
                }
            // Kind 2: checks one host for an open port 445 with a 400 ms connect timeout and
            // reports it only when the connection succeeds and scanning is not cancelled.
            case 2:
                {
                    HostDiscovery scanner = (HostDiscovery) this.owner;
                    String host = (String) arg1;
                    DispatchTask listener = (DispatchTask) arg2;
                    if (!scanner.cancelled) {
                        // only hosts with an open SMB port are reported
                        try (Socket socket = new Socket()) {
                            socket.connect(new InetSocketAddress(host, 445), 400);
                        } catch (Exception e) {
                            return;
                        }
                        // When the NetBIOS query fails, the name falls back to the cached host
                        // name and the second value to an empty string.
                        String[] names = null;
                        try {
                            names = HostDiscovery.queryNetBiosName(InetAddress.getByName(host));
                        } catch (Exception e) {
                            // the name lookup is optional
                        }
                        scanner.reportHost(listener, host, names == null ? (String) scanner.hostNames.get(host) : names[0],
                                names != null ? names[1] : "", 0);
                    }
                    return;
                }
            // Kind 3: counts today's due entries and shows a reminder when there is at least one;
            // errors are ignored.
            case 3:
                {
                    Context context = (Context) arg1;
                    BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) arg2;
                    try {
                        int due = ScheduledReminderReceiver.countDueToday(context);
                        if (due > 0) {
                            ScheduledReminderReceiver.showReminder(context, due);
                        }
                    } catch (Exception e) {
                    } finally {
                        // Finishing the pending result in finally releases the broadcast in every
                        // outcome, including when counting throws.
                        pendingResult.finish();
                    }
                    return;
                }
            // Kind 4: uploads each pending attachment in arg1 to the SMB share; if the share
            // cannot be opened, the task returns and every entry stays pending.
            case 4:
                {
                    Prefs prefs = (Prefs) this.owner;
                    SmbClient client;
                    try {
                        client = SmbClient.open(prefs);
                    } catch (Exception e) {
                        return;
                    }
                    String baseDir = RemotePaths.baseDir(prefs);
                    for (String entry : (HashSet<String>) arg1) {
                        String name = PendingUploads.fileName(entry);
                        // an entry may start with the booking id, followed by '|'
                        int separator;
                        if (entry == null) {
                            separator = -1;
                        } else {
                            separator = entry.indexOf('|');
                        }
                        // For an entry like "42|receipt.jpg" the separator is at index 2 and the
                        // id is 42; with no separator or a non-numeric prefix the id is parsed
                        // from the file name instead.
                        int bookingId;
                        // The labeled block lets a parsed prefix skip the fallback parse with
                        // break.
                        parsed: {
                            if (separator > 0) {
                                try {
                                    bookingId = Integer.parseInt(entry.substring(0, separator));
                                    break parsed;
                                } catch (NumberFormatException e) {
                                }
                            }
                            bookingId = BookingIds.parse(PendingUploads.fileName(entry));
                        }
                        Context context = (Context) arg2;
                        File file = PendingUploads.localFile(context, name);
                        // An entry without a valid id or without its local file is removed from
                        // pending without an upload.
                        if (bookingId >= 0 && file.exists()) {
                            try {
                                String dir = baseDir + "/" + bookingId;
                                // The base folder and the per-booking folder are both created
                                // before each upload.
                                client.mkdir(baseDir);
                                client.mkdir(dir);
                                byte[] data;
                                // The whole file is read into memory in 8 KiB chunks before the
                                // upload.
                                try (InputStream stream = new FileInputStream(file)) {
                                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                                    byte[] chunk = new byte[8192];
                                    while (true) {
                                        int read = stream.read(chunk);
                                        if (read <= 0) {
                                            break;
                                        }
                                        buffer.write(chunk, 0, read);
                                    }
                                    data = buffer.toByteArray();
                                }
                                client.upload(dir, name, data);
                                // Only a finished upload removes the entry; a failure keeps it for
                                // a later run.
                                PendingUploads.remove(context, name);
                            } catch (Exception e) {
                                // the entry stays pending
                            }
                            continue;
                        }
                        PendingUploads.remove(context, name);
                    }
                    return;
                }
            // Kind 5: imports the backup in arg1 with the password in arg2; success posts
            // RestoreResultRunnable code 0 on the UI thread, and failure goes to reportError.
            case 5:
                {
                    BackupData file = (BackupData) arg1;
                    String password = (String) arg2;
                    LayoutHelper flow = (LayoutHelper) this.owner;
                    ScaledFontActivity activity = (ScaledFontActivity) flow.owner;
                    try {
                        BackupCodec.importBackup(activity, file, password);
                        activity.runOnUiThread(new RestoreResultRunnable(flow, 0));
                    } catch (Exception e) {
                        flow.reportError(e);
                    }
                    return;
                }
            // Kind 6: decrypts the bytes in arg1 with the password in arg2, then hands the plain
            // bytes to the flow.
            case 6:
                {
                    byte[] encrypted = (byte[]) arg1;
                    String password = (String) arg2;
                    LayoutHelper flow = (LayoutHelper) this.owner;
                    byte[] data;
                    try {
                        data = Crypto.decrypt(password, encrypted);
                    } catch (BadPaddingException e) {
                        // a wrong password shows up as a padding error
                        flow.runOnUiThread(new RestoreResultRunnable(flow, 1));
                        return;
                    } catch (Exception e) {
                        flow.reportError(e);
                        return;
                    }
                    // Handling has its own try, so only decrypt padding errors ask for the
                    // password again.
                    try {
                        flow.handleImportedBytes(data);
                    } catch (Exception e) {
                        flow.reportError(e);
                    }
                    return;
                }
            // Kind 7: returns the edited booking in arg1 to the caller as an intent, together with
            // the category and side of the first part in arg2.
            case 7:
                {
                    BookingEditActivity activity = (BookingEditActivity) this.owner;
                    ArrayList parts = (ArrayList) arg2;
                    Boolean side = null;
                    if (!parts.isEmpty()) {
                        side = activity.isIncomeRow((SplitItem) parts.get(0));
                    }
                    Intent intent = new Intent();
                    ParseState booking = (ParseState) arg1;
                    intent.putExtra("result_payee", booking.name);
                    intent.putExtra("result_cents", booking.length);
                    intent.putExtra("result_income", booking.isCompressed);
                    intent.putExtra("result_account", booking.label);
                    intent.putExtra("result_date_ms", booking.position);
                    intent.putExtra("result_category", !parts.isEmpty() ? ((SplitItem) parts.get(0)).name : "");
                    // The side is -1 when there are no parts, 1 for an income row and 0 otherwise.
                    intent.putExtra("result_category_side", side == null ? -1 : side.booleanValue() ? 1 : 0);
                    intent.putExtra("result_note", booking.summary);
                    intent.putExtra("result_tags", booking.detail);
                    // split bookings also return every part
                    if (parts.size() >= 2) {
                        ArrayList<String> categories = new ArrayList<>();
                        long[] cents = new long[parts.size()];
                        int[] sides = new int[parts.size()];
                        for (int i = 0; i < parts.size(); i++) {
                            int partSide = activity.isIncomeRow((SplitItem) parts.get(i)) ? 1 : 0;
                            categories.add(((SplitItem) parts.get(i)).name);
                            cents[i] = ((SplitItem) parts.get(i)).amount;
                            sides[i] = partSide;
                        }
                        intent.putStringArrayListExtra("result_split_categories", categories);
                        intent.putExtra("result_split_cents", cents);
                        intent.putExtra("result_split_sides", sides);
                    }
                    // The result is set before the activity finishes, so the caller receives it.
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                    return;
                }
            // Kind 8: dismisses the dialog in owner, then shows a long toast with the
            // import_failed text filled with the message from arg2.
            case 8:
                {
                    ((AppCompatDialog) this.owner).dismiss();
                    int importFailed = R.string.import_failed;
                    Object[] formatArgs = {(String) arg2};
                    Context activity = (Activity) arg1;
                    Toast.makeText(activity, activity.getString(importFailed, formatArgs), Toast.LENGTH_LONG).show();
                    return;
                }
            // Kind 9: imports the depot account in arg2 from the cloud file at path arg1: download
            // 0 to 30, read 30 to 45, then ranges from the plan for securities and transactions.
            case 9:
                {
                    String path = (String) arg1;
                    Object[] formatArgs = new Object[1];
                    String account = (String) arg2;
                    formatArgs[0] = account;
                    DepotActivity activity = (DepotActivity) this.owner;
                    try {
                        CloudClient client = CloudClient.create(activity.settings, activity.getString(R.string.kmy_result_background), null);
                        String folder = Statements.folderOf(path);
                        String file = Statements.fileOf(path);
                        ProgressIndicator progress = activity.loadingView;
                        String downloadText = activity.getString(R.string.import_stage_download);
                        byte[] bytes = client.readFile(folder, file, new ProgressForwarder(progress, downloadText, 0, 30));
                        Context applicationContext = activity.getApplicationContext();
                        ProgressIndicator readProgress = activity.loadingView;
                        String readingText = activity.getString(R.string.import_stage_reading);
                        ProgressForwarder readStage = new ProgressForwarder(readProgress, readingText, 30, 45);
                        EncodingDetector reader = new EncodingDetector(bytes, applicationContext, readStage);
                        Context documentContext = activity.getApplicationContext();
                        FileStorage document = new FileStorage(reader, documentContext);
                        String depotText = activity.getString(R.string.import_stage_depot, formatArgs);
                        // The plan covers only this one account, so its steps spread over the rest
                        // of the progress bar.
                        StagePlan plan = KmyTools.planDepot(document, 0, Collections.singletonList(account), false);
                        String securitiesStep = KmyTools.securitiesStep(account);
                        String transactionsStep = KmyTools.transactionsStep(account);
                        ProgressIndicator depotProgress = activity.loadingView;
                        // Each step's start and end give the percent range its progress forwarder
                        // maps onto.
                        int securitiesStart = plan.start(securitiesStep);
                        int securitiesEnd = plan.end(securitiesStep, true);
                        AccountDao2 depot = document.readDepot(account, new ProgressForwarder(depotProgress, depotText, securitiesStart, securitiesEnd));
                        TransactionRepository repository = activity.repository;
                        ArrayList securities = (ArrayList) depot.first;
                        ArrayList transactions = (ArrayList) depot.second;
                        ArrayList prices = (ArrayList) depot.third;
                        ProgressIndicator saveProgress = activity.loadingView;
                        int transactionsStart = plan.start(transactionsStep);
                        int transactionsEnd = plan.end(transactionsStep, true);
                        // Securities, transactions and prices are saved together; DepotTask code 0
                        // follows when the save is done.
                        repository.importData(account, securities, transactions, prices,
                                new ProgressForwarder(saveProgress, depotText, transactionsStart, transactionsEnd), new DepotTask(activity, 0));
                    } catch (Exception e) {
                        String message = e.getMessage() == null ? e.toString() : e.getMessage();
                        // Any download, parse or save setup error is shown through UiTaskRunnable
                        // code 13 with its message.
                        AppUtils.runOnUiThread(activity, new UiTaskRunnable(activity, 13, message));
                    }
                    return;
                }
            // Kind 10: uploads the text in arg1 with the prefs in owner and passes the runnable in
            // arg2 along as the upload's follow-up.
            case 10:
                CloudSync.upload((Prefs) this.owner, (String) arg1, (Runnable) arg2);
                return;
            // Kind 11: saves the named rows unless the activity is finishing or destroyed, so a
            // result never targets a closed screen.
            case 11:
                {
                    FileImporter setup = (FileImporter) this.owner;
                    Activity activity = setup.activity;
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        ImportResultHandler callback = new ImportResultHandler(setup);
                        String name = (String) arg1;
                        ArrayList rows = (ArrayList) arg2;
                        TransactionRepository repository = setup.repository;
                        SaveTask task = new SaveTask(repository, name, rows, callback);
                        repository.executor.execute(task);
                    }
                    return;
                }
            // Kind 12: saves the named rows from arg1 and arg2 on the repository executor, with
            // OnboardingCallbacks code 2 as the result handler.
            case 12:
                {
                    OnboardingActivity activity = (OnboardingActivity) this.owner;
                    TransactionRepository repository = activity.repository;
                    OnboardingCallbacks callback = new OnboardingCallbacks(activity, 2);
                    String name = (String) arg1;
                    ArrayList rows = (ArrayList) arg2;
                    SaveTask task = new SaveTask(repository, name, rows, callback);
                    repository.executor.execute(task);
                    return;
                }
            case 13:
                writeProfileBackup();
                return;
            case 14:
                checkRemoteProfile();
                return;
            // Kind 15: the same save pattern as kind 12, with ProfileSettingsCallback code 8 as
            // the handler.
            case 15:
                {
                    ProfileSettingsActivity activity = (ProfileSettingsActivity) this.owner;
                    TransactionRepository repository = activity.dataManager;
                    ProfileSettingsCallback callback = new ProfileSettingsCallback(activity, 8);
                    String name = (String) arg1;
                    ArrayList rows = (ArrayList) arg2;
                    SaveTask task = new SaveTask(repository, name, rows, callback);
                    repository.executor.execute(task);
                    return;
                }
            case 16:
                copyAttachment();
                return;
            case 17:
                importScheduled();
                return;
            case 18:
                onSecurityFieldChanged();
                return;
            case 19:
                writeSettingsBackup();
                return;
            case 20:
                showShares();
                return;
            case 21:
                onSplitRowEdited();
                return;
            case 22:
                saveAccountLogins();
                return;
            case 23:
                checkStatement();
                return;
            case 24:
                applyTestStatement();
                return;
            case 25:
                loadEmojiFont();
                return;
            case 26:
                decryptAndLoad();
                return;
            case 27:
                loadTags();
                return;
            case 28:
                loadSuggestions();
                return;
            // Fallback for any other kind: stores the budget key from arg1 and replaces the
            // activity rows with arg2.
            default:
                {
                    app.ui.callbacks.LoadCallback load = (app.ui.callbacks.LoadCallback) this.owner;
                    BudgetActivity activity = load.activity;
                    activity.budgetKey = (String) arg1;
                    ArrayList rows = activity.rows;
                    // Clearing and refilling keeps the same list object, so anything already
                    // holding the activity's rows sees the new contents.
                    rows.clear();
                    rows.addAll((List) arg2);
                    // With no key and the internal budget flag set for the profile, the budget is
                    // loaded first as ChangeRunnable code 8 on the summary service executor, and
                    // refresh is left to that path.
                    if (activity.budgetKey == null) {
                        Prefs prefs = activity.prefs;
                        String key = prefs.profileKey("budget_internal");
                        if (prefs.preferences.getBoolean(key, false)) {
                            TransactionRepository repository = activity.repository;
                            DispatchTask onLoaded = new DispatchTask(11, activity);
                            int budgetId = load.budgetId;
                            ExpenseHelper runner = repository.summaryService;
                            ChangeRunnable task = new ChangeRunnable(runner, budgetId, onLoaded, 8);
                            ((ExecutorService) runner.listener).execute(task);
                            return;
                        }
                    }
                    // Otherwise the activity refreshes at once with the new rows.
                    activity.refresh();
                    return;
                }
        }
    }
}
