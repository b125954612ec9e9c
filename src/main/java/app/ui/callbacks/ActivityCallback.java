/*
 * Runs one of many small deferred actions, chosen by mode, so one Runnable class can be queued on
 * executors, handlers and views. Each case casts target and job to the types it expects, so the
 * constructor arguments must match the mode or run() fails with a ClassCastException. Some cases
 * do I/O or queries and hand the result on: case 19 reads a backup and forwards encrypted bytes to
 * case 20, case 23 queries and posts case 26, case 12 analyzes a statement and picks a follow-up
 * task, and the default branch writes changed sort positions. Others guard a Runnable with
 * lifecycle checks, show a Toast, or forward a value to a listener.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import app.backup.BackupData;
import app.reminders.Credentials;
import app.crypto.BackupCrypto;
import app.ledger.LedgerQueries;
import app.db.tasks.AccountKindOrder;
import app.db.tasks.ParseState;
import app.db.tasks.BookingDao;
import app.db.tasks.FileStorage;
import app.db.tasks.KindPositionLookup;
import app.db.tasks.ListBundle2;
import app.db.tasks.Record;
import app.db.tasks.SortPosUpdate;
import app.db.tasks.TagUtils;
import app.db.tasks.TransactionRepository;
import app.db.tasks.TaskRunnable;
import app.db.tasks.Transaction;
import app.db.tasks.ValueListener;
import eventbus.EventBus;
import app.export.ActionCallback;
import app.export.BackgroundTask;
import app.export.ExpenseHelper;
import app.http.ActivityTaskHandler;
import securities.Security2;
import app.receipt.FetchResult;
import app.receipt.ReceiptAttachment;
import app.receipt.ReceiptFiles;
import app.receipt.ReceiptLoader;
import app.smb2.SmbHelper;
import statement.StatementInfo;
import statement.Statements;
import app.util2.AppUtils;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.ReceiptViewActivity;
import de.obrevik.ausgaben.ui.ScheduledActivity;
import de.obrevik.ausgaben.ui.SecurityTxEditActivity;
import de.obrevik.ausgaben.ui.SettingsActivity;
import de.obrevik.ausgaben.ui.StatementBatchActivity;
import de.obrevik.ausgaben.ui.StatementRulesActivity;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Runnable whose body is chosen by {@code mode}; {@code target} and {@code job} are the values
 * that body works on.
 */
public final class ActivityCallback implements Runnable {
    /**
     * Selects the branch in run(); 0 to 28 each have a case, and every other value runs the
     * default reorder branch.
     */
    public final int mode;
    /**
     * target and job have no fixed type: each case casts them, and cases 17 and 18 differ only in
     * which of the two holds the Runnable.
     */
    public final Object target;
    public final Object job;

    /**
     * Argument order is (target, mode, job), unlike the field order, so callers write for example
     * new ActivityCallback(importer, 20, buf).
     */
    public ActivityCallback(Object target, int mode, Object job) {
        this.mode = mode;
        this.target = target;
        this.job = job;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                ReceiptViewHolder holder = (ReceiptViewHolder) target;
                ReceiptViewActivity receiptViewActivity = holder.activity;
                int year = receiptViewActivity.year;
                String name = (String) job;
                // waitForFile gets an ActionCallback in mode 17 bound to the holder and name; its
                // result carries a file, which may be null, and an offline flag.
                FetchResult receiptViewFetchResult = ReceiptLoader.waitForFile(
                        receiptViewActivity, name, year,
                        new ActionCallback(17, holder, name));
                final File receiptViewFile = receiptViewFetchResult.file;
                Bitmap bmp = null;
                // Decodes only when a file exists on disk; otherwise bmp stays null and
                // DeferredAction2 receives a null bitmap together with the offline flag.
                if (receiptViewFile != null && receiptViewFile.exists())
                    bmp = ReceiptFiles.decodeScaled(receiptViewFile, 2400);
                boolean offline = receiptViewFetchResult.offline;
                final Bitmap resolvedBitmap = bmp;
                final boolean resolvedOffline = offline;
                final DeferredAction2 deferredAction2 = new DeferredAction2(holder, name, resolvedBitmap, resolvedOffline);
                // View.post queues DeferredAction2 on the UI thread's message queue, where the
                // image view may be changed.
                holder.imageView.post(deferredAction2);
                break;
            }
            case 1: {
                ScheduledActivity activity = (ScheduledActivity) target;
                activity.loadingState.hide();
                Exception e_1 = (Exception) job;
                // Falls back to toString() when getMessage() is null, so an exception without a
                // message still shows its class name.
                Toast.makeText(activity, e_1.getMessage() == null ? e_1.toString() : e_1.getMessage(), Toast.LENGTH_LONG).show();
                break;
            }
            case 2: {
                ((SecurityTxEditActivity) target).applySecurity((Security2) job);
                break;
            }
            case 3: {
                SecurityTxEditActivity activity = (SecurityTxEditActivity) target;
                // The confirmation Toast is shown before the save task in job is run.
                Toast.makeText(activity, R.string.schedule_match_done, Toast.LENGTH_SHORT).show();
                ((SecurityTxSaveTask2) job).run();
                break;
            }
            case 4: {
                SecurityTxEditActivity activity = (SecurityTxEditActivity) target;
                ((SplitRowManager) job).updateSums();
                activity.updateSummary();
                break;
            }
            case 5: {
                SecurityTxEditActivity activity = (SecurityTxEditActivity) target;
                activity.inputLayout.setError(null);
                // showMatches is skipped once the activity is finishing or destroyed, while the
                // error is cleared in either case.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.showMatches((List) job);
                }
                break;
            }
            case 6: {
                SettingsActivity activity = (SettingsActivity) target;
                // The Toast text is built from the ExpenseHelper's database field, cast to String.
                Toast.makeText(activity, activity.getString(R.string.language_upload_done, (String) ((ExpenseHelper) job).database),
                        Toast.LENGTH_LONG).show();
                TransactionRepository repository = activity.repository;
                SettingsResultHandler refresh = new SettingsResultHandler(activity, 1);
                Credentials executors = repository.reminderService;
                // The refresh is not run here: TaskRunnable mode 23 with
                // SettingsResultHandler(activity, 1) is submitted to reminderService's executor.
                TaskRunnable task = new TaskRunnable(executors, 23, refresh);
                executors.executor.execute(task);
                break;
            }
            case 7: {
                String expected = (String) job;
                Context context = (SettingsActivity) target;
                Toast.makeText(context, context.getString(R.string.backup_failed, expected), Toast.LENGTH_LONG).show();
                break;
            }
            case 8: {
                SmbSetupController controller = (SmbSetupController) target;
                controller.showPanel(controller.formPanel);
                // The error text from SmbHelper.errorMessage is shown in the hint view on the form
                // panel, which is made visible again.
                String message = SmbHelper.errorMessage(controller.activity, 2, (Exception) job);
                TextView hint = controller.hintText;
                hint.setText(message);
                hint.setVisibility(View.VISIBLE);
                break;
            }
            case 9: {
                // Only isFinishing is checked here, whereas cases 13 and 15 also check
                // isDestroyed.
                if (!((SmbSetupController) target).activity.isFinishing()) {
                    ((Runnable) job).run();
                }
                break;
            }
            case 10: {
                StatementBatchActivity activity = (StatementBatchActivity) target;
                // The three lists grow in lockstep, so index i in bookings, transactions and
                // attachments belongs to entry i of rows.
                ArrayList bookings = new ArrayList<>();
                ArrayList transactions = new ArrayList<>();
                ArrayList attachments = new ArrayList<>();
                ArrayList rows = (ArrayList) job;
                for (PendingStatement row : (ArrayList<PendingStatement>) rows) {
                    Transaction booking = row.toBooking();
                    Long bookingId = row.quantity;
                    // A null quantity becomes 0L before toAccountItem.
                    ParseState transaction = booking.toAccountItem(bookingId == null ? 0L : bookingId.longValue());
                    File file;
                    // category is used as a file path; a null category means no file, and attach
                    // still runs with null.
                    if (row.category == null) {
                        file = null;
                    } else {
                        file = new File(row.category);
                    }
                    ReceiptAttachment attachment = ReceiptFiles.attach(file, transaction.summary, transaction.position);
                    // The summary is replaced by the path attach returns, which can be null.
                    transaction.summary = attachment.path;
                    attachments.add(attachment);
                    // A second toBooking() call gives the booking that is stored; the first only
                    // feeds toAccountItem. A null attachment path is stored as an empty place.
                    Transaction updated = row.toBooking();
                    String path = transaction.summary;
                    if (path == null) {
                        path = "";
                    }
                    updated.place = path;
                    bookings.add(updated);
                    transactions.add(transaction);
                }
                int size = bookings.size();
                AppUtils.runOnUiThread(activity, new StatementBatchTask(activity, bookings, transactions, rows, attachments, size));
                break;
            }
            case 11: {
                f.m_2 host = (f.m_2) target;
                Intent intent = (Intent) job;
                // startActivity is skipped when the host is finishing or destroyed.
                if (!host.isFinishing() && !host.isDestroyed()) host.startActivity(intent);
                break;
            }
            case 12: {
                Uri uri = (Uri) job;
                StatementRulesActivity activity = (StatementRulesActivity) target;
                StatementInfo statement;
                try {
                    // If analysis throws, StatementRulesTask mode 0 is queued and break leaves the
                    // switch, so statement is always assigned below.
                    statement = Statements.analyze(activity, uri);
                } catch (Exception e_1) {
                    AppUtils.runOnUiThread(activity, new StatementRulesTask(activity, 0));
                    break;
                }
                // Example: a statement with 4 rows queues StatementRulesTask mode 1; with 5 or
                // more rows, BackgroundTask mode 24 gets the URI and the analysis.
                if (statement.rowCount >= 5) {
                    AppUtils.runOnUiThread(activity, new BackgroundTask(activity, uri, statement, 24));
                } else {
                    AppUtils.runOnUiThread(activity, new StatementRulesTask(activity, 1));
                }
                break;
            }
            case 13: {
                ReceiptImporter importer = (ReceiptImporter) target;
                Runnable action = (Runnable) job;
                Activity receiptImporterActivity = importer.activity;
                // The action is dropped when the importer's activity is finishing or destroyed.
                if (receiptImporterActivity.isFinishing() || receiptImporterActivity.isDestroyed()) break;
                action.run();
                break;
            }
            case 14: {
                ((TextInputEditText) target).setText((String) job);
                break;
            }
            case 15: {
                Activity activity = (Activity) target;
                Runnable action = (Runnable) job;
                if (!activity.isFinishing() && !activity.isDestroyed()) action.run();
                break;
            }
            case 16: {
                MaterialButton button = (MaterialButton) target;
                Runnable r = (Runnable) job;
                r.run();
                // Material 1.12's MaterialButton keeps no saved layout params to restore here
                // (they came with a later Material version), so only the layout is requested.
                button.requestLayout();
                break;
            }
            case 17: {
                Runnable body = (Runnable) job;
                f.o_2 guard = (f.o_2) target;
                // finally makes guard.a() run even when body throws; the exception still
                // propagates afterwards. Case 18 is the same with target and job swapped.
                try { body.run(); } finally { guard.a(); }
                break;
            }
            case 18: {
                Runnable body = (Runnable) target;
                f.o_2 guard = (f.o_2) job;
                try { body.run(); } finally { guard.a(); }
                break;
            }
            case 19: {
                Uri uri = (Uri) job;
                FileStorage importer = (FileStorage) target;
                ScaledFontActivity restoreActivity = (ScaledFontActivity) importer.activity;
                try {
                    byte[] buf;
                    // Reads the whole document into memory in 8192-byte chunks; openInputStream
                    // may return null, and then the loop never runs and buf is empty.
                    try (InputStream is = restoreActivity.getContentResolver().openInputStream(uri)) {
                        final java.io.ByteArrayOutputStream bot = new java.io.ByteArrayOutputStream();
                        final byte[] chunk = new byte[8192];
                        int len_1;
                        while (is != null && (len_1 = is.read(chunk)) > 0) bot.write(chunk, 0, len_1);
                        buf = bot.toByteArray();
                    }
                    // Encrypted backups go through AppUtils.runOnUiThread to case 20 to ask for a
                    // password, while plain ones are restored directly on the current thread.
                    if (BackupCrypto.isEncrypted(buf))
                        AppUtils.runOnUiThread(restoreActivity, new ActivityCallback(importer, 20, buf));
                    else importer.restore(buf);
                } catch (Exception e_1) {
                    // Any exception from opening, reading, the encryption check or restore itself
                    // ends here.
                    importer.onRestoreFailed(e_1);
                }
                break;
            }
            case 20: {
                byte[] buf = (byte[]) job;
                FileStorage importer = (FileStorage) target;
                // The encrypted bytes are kept on the importer before the dialog tagged
                // dlg_fullBackupPassword is shown, with no arguments.
                importer.pendingBackup = buf;
                HostedDialogFragment.showDialog((ScaledFontActivity) importer.activity, "dlg_fullBackupPassword", null);
                break;
            }
            case 21: {
                final FileStorage ctx = (FileStorage) target;
                final ArrayList<String> labels = new ArrayList<>();
                final ArrayList<Integer> modes = new ArrayList<>();
                final BackupData backup = (BackupData) job;
                Context context = (ScaledFontActivity) ctx.activity;
                // labels and modes stay index-aligned: mode 0 is data, 1 is settings, 2 is both.
                if (backup.hasData()) {
                    labels.add(context.getString(R.string.restore_what_data));
                    modes.add(Integer.valueOf(0));
                }
                if (backup.hasSettings()) {
                    labels.add(context.getString(R.string.restore_what_settings));
                    modes.add(Integer.valueOf(1));
                }
                if (backup.hasData() && backup.hasSettings()) {
                    labels.add(context.getString(R.string.restore_what_both));
                    modes.add(Integer.valueOf(2));
                }
                // Preselects the last entry: with data and settings present the labels are data,
                // settings, both, so selected starts at 2 (both); with one kind it is 0; with
                // neither it is -1 and the list is empty.
                final int[] selected = {modes.size() - 1};
                ThemedDialogBuilder builder = new ThemedDialogBuilder(context);
                builder.z(R.string.restore_what_title);
                CharSequence[] items = (CharSequence[]) labels.toArray(new String[0]);
                int checked = selected[0];
                // The one-element array is shared by the selection listener and
                // ActionClickListener2 as a mutable holder of the current index.
                SelectionClickListener selectionListener = new SelectionClickListener(selected, 1);
                // Single-choice list, preselecting the last offered option.
                f.f_2 params = (f.f_2) builder.source;
                params.q = items;
                params.s = selectionListener;
                params.x = checked;
                params.w = true;
                // ActionClickListener2 in mode 7 gets the backup, the mode list and the shared
                // selection index.
                builder.w(R.string.restore_db, new ActionClickListener2(ctx, backup, modes, selected, 7));
                builder.p();
                break;
            }
            case 22: {
                String expected = (String) job;
                FileStorage restoreTask = (FileStorage) target;
                Context restoreTaskActivity = (ScaledFontActivity) restoreTask.activity;
                Toast.makeText(restoreTaskActivity, restoreTaskActivity.getString(R.string.restore_failed, expected), Toast.LENGTH_LONG).show();
                break;
            }
            case 23: {
                EventBus bus = (EventBus) target;
                BookingDao dao = (BookingDao) bus.first;
                LedgerQueries query = new LedgerQueries(11);
                // Passes the DAO's database, query 11 and two flags to e2.k_2.w; the returned list
                // goes to case 26, posted on the bus.fourth Handler, which calls callback.accept.
                List list = (List) e2.k_2.w(dao.database, true, false, query);
                ActionCallback callback = (ActionCallback) job;
                ActivityCallback deliver = new ActivityCallback(callback, 26, list);
                ((Handler) bus.fourth).post(deliver);
                break;
            }
            case 24: {
                ((ResultCallback2) target).accept((List) job);
                break;
            }
            case 25: {
                ((ActivityTaskHandler) target).accept((ListBundle2) job);
                break;
            }
            case 26: {
                ((ActionCallback) target).accept((List) job);
                break;
            }
            case 27: {
                ((AccountManageCallback2) target).accept((HashSet) job);
                break;
            }
            case 28: {
                LedgerQueries query = new LedgerQueries(13);
                EventBus bus = (EventBus) target;
                List list = (List) e2.k_2.w(((BookingDao) bus.first).database, true, false, query);
                HashMap positions = new HashMap<>();
                // A null list leaves the map empty, so the kinds are sorted without stored
                // positions.
                if (list != null) {
                    for (AccountKindOrder entry : (List<AccountKindOrder>) list) {
                        positions.put(entry.kind, entry.sortPos);
                    }
                }
                // Sort the known kinds by their stored position.
                ArrayList order = new ArrayList<>();
                int[] kinds = TagUtils.defaultOrder;
                // Exactly three kinds are taken, so defaultOrder must hold at least three entries.
                for (int i = 0; i < 3; i++) {
                    order.add(Integer.valueOf(kinds[i]));
                }
                // ArrayList.sort is stable, so kinds with equal positions keep their order from
                // defaultOrder. Only the first three defaultOrder entries are ordered.
                order.sort(Comparator.comparingInt(new KindPositionLookup(positions)));
                int size = order.size();
                int[] sorted = new int[size];
                for (int i = 0; i < size; i++) {
                    sorted[i] = (Integer) order.get(i);
                }
                ValueListener listener = (ValueListener) job;
                // The order is unboxed into an int[] and posted on the bus.fourth Handler as
                // TaskRunnable mode 2 for the listener.
                TaskRunnable task = new TaskRunnable(listener, 2, sorted);
                ((Handler) bus.fourth).post(task);
                break;
            }
            default: {
                // Store the list order as sort position, writing only the records that changed.
                EventBus bus = (EventBus) target;
                ArrayList changed = new ArrayList<>();
                ArrayList records = (ArrayList) job;
                int position = 0;
                // Positions are 1-based: the pre-increment compares the record at index i with
                // i+1. Example: statuses 1, 3, 2 leave the first record alone and set the second
                // to 2 and the third to 3, so only those two are written.
                while (position < records.size()) {
                    Record record = (Record) records.get(position);
                    if (record.status != ++position) {
                        record.status = position;
                        changed.add(record);
                    }
                }
                for (Record record : (ArrayList<Record>) changed) {
                    // record.time serves as the row id for the SortPosUpdate.
                    long id = record.time;
                    int sortPos = record.status;
                    BookingDao statusDao = (BookingDao) bus.first;
                    SortPosUpdate update = new SortPosUpdate(sortPos, id);
                    // Each changed record is written by its own call, one update at a time.
                    e2.k_2.w(statusDao.database, false, true, update);
                }
                break;
            }
        }
    }
}
