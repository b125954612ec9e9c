/*
 * Runs one of nine actions chosen by kind. Kind 0 does its work on the calling thread: it builds
 * one CSV per account, either uploads it or writes it into a document tree, and then posts a kind
 * 1 UiRunnable to the repository's main handler. That kind 1 instance hands the summary text and
 * the changed flag to the ExportCallback. The other kinds fill or update activities, store a
 * preference, save merged coordinate points, or load a list and post it to a handler. Because the
 * fields are shared by all kinds, their types depend on kind.
 */
package app.export;

import app.csv.CsvWriter;
import app.db.tasks.ParseState;
import app.db.tasks.Row;
import app.db.tasks.LedgerQuery;
import app.db.tasks.LabelDao;
import app.db.tasks.DbTransaction;
import app.db.tasks.PortfolioQuery;
import app.db.tasks.TaskRunnable;
import app.db.tasks.AccountDao;
import app.db.tasks.CoordinateSet;
import app.db.tasks.TransactionRepository;
import app.db.tasks.WebDavStore;
import app.i18n.model.ContextTranslator;
import app.i18n.model.TranslatingContextWrapper;
import app.ledger.LedgerQueries;
import I3.AppSettings;
import app.storage.QueryRunner;
import app.ui.callbacks.BudgetLoadCallback;
import app.upload.Uploader;
import I3.Formats;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.widget.Toast;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.BookingEditActivity;
import de.obrevik.ausgaben.ui.OnboardingActivity;
import de.obrevik.ausgaben.ui.ProfileSettingsActivity;
import de.obrevik.ausgaben.ui.SecurityTxEditActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Small UI and background actions, chosen by {@link #kind}: the per-account CSV export (0), delivering
 * its result (1), and several activity and database callbacks.
 */
public final class UiRunnable implements Runnable {
    /**
     * Selects the branch in run; values not handled by cases 0 to 7 fall through to the default
     * list-loading branch.
     */
    public final int kind;
    public final Object argument;
    public final Object target;
    /**
     * Its meaning depends on kind: in kind 0 it chooses which bookings are read and whether they
     * are marked exported, and in kind 1 it carries that changed result on to the callback.
     */
    public final boolean flag;

    /**
     * Always builds the result-delivery form, kind 1, where target is the message to show.
     */
    public UiRunnable(ExportCallback argument, String target, boolean flag) {
        kind = 1;
        this.argument = argument;
        this.target = target;
        this.flag = flag;
    }

    public UiRunnable(Object target, Object argument, boolean flag, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.flag = flag;
    }

    /**
     * Sets the same fields as the constructor above; only the order of the parameters differs.
     */
    public UiRunnable(Object target, boolean flag, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
        this.argument = argument;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // The WebDavStore fields are used under the names they already have: client is the
                // context, userName the settings, baseUrl the repository and password the target
                // folder URI.
                WebDavStore request = (WebDavStore) target;
                Context context = (Context) request.client;
                TranslatingContextWrapper translated = ContextTranslator.wrap(context);
                AppSettings settings = (AppSettings) request.userName;
                boolean upload = settings.isUploadTarget();
                ExportCallback callback = (ExportCallback) argument;
                TransactionRepository repository = (TransactionRepository) request.baseUrl;
                String targetUri = (String) request.password;
                // A folder URI is only required when writing locally. Without one, the
                // missing-target message goes to the callback and nothing is read.
                if (!upload && (targetUri == null || targetUri.isEmpty())) {
                    String message = translated.getString(R.string.export_target_missing);
                    repository.mainHandler.post(new UiRunnable(callback, message, false));
                    return;
                }
                List<ParseState> bookings;
                // With flag set, the LedgerQuery(1) results and findAll are combined into one
                // list, and these bookings are later marked exported; without flag, only the
                // LedgerQueries(16) results are used.
                if (flag) {
                    WebDavStore store = repository.transactionDao;
                    List<ParseState> found = (List<ParseState>) QueryRunner.run(store.database, true, false, new LedgerQuery(1));
                    ArrayList<ParseState> combined = new ArrayList<>(found);
                    bookings = combined;
                    combined.addAll(repository.transactionDao.findAll());
                } else {
                    WebDavStore store = repository.transactionDao;
                    bookings = (List<ParseState>) QueryRunner.run(store.database, true, false, new LedgerQueries(16));
                }
                // An empty result reports a message that depends on flag and ends the action, so
                // no files are written.
                if (bookings.isEmpty()) {
                    String message = translated.getString(flag ? R.string.export_none : R.string.export_no_bookings);
                    repository.mainHandler.post(new UiRunnable(callback, message, false));
                    return;
                }
                // one CSV per account, in the order the accounts first appear
                LinkedHashMap<String, List<ParseState>> byAccount = new LinkedHashMap<>();
                for (ParseState booking : bookings) {
                    // A LinkedHashMap keeps the order in which accounts are first met, and
                    // bookings with a null label share one group under the null key.
                    List<ParseState> group = byAccount.get(booking.label);
                    if (group == null) {
                        group = new ArrayList<>();
                        byAccount.put(booking.label, group);
                    }
                    group.add(booking);
                }
                HashMap<Long, List<Row>> splitsByBooking = new HashMap<>();
                WebDavStore store = repository.transactionDao;
                for (Row split : (List<Row>) QueryRunner.run(store.database, true, false, new LedgerQuery(2))) {
                    // Splits are keyed by split.value, which is later matched against
                    // booking.offset.
                    List<Row> group = splitsByBooking.get(split.value);
                    if (group == null) {
                        group = new ArrayList<>();
                        splitsByBooking.put(split.value, group);
                    }
                    group.add(split);
                }
                CsvWriter csv = new CsvWriter();
                Uploader uploader;
                if (upload) {
                    uploader = Uploader.forSettings(settings);
                } else {
                    uploader = null;
                }
                LabelDao folder;
                if (upload) {
                    folder = null;
                } else {
                    Uri uri = Uri.parse(targetUri);
                    String documentId = DocumentsContract.getTreeDocumentId(uri);
                    // A tree URI gives its document ID from the tree, but a document URI inside a
                    // tree uses its own document ID, so both kinds of picked folder resolve to the
                    // right directory.
                    if (DocumentsContract.isDocumentUri(context, uri)) {
                        documentId = DocumentsContract.getDocumentId(uri);
                    }
                    if (documentId == null) {
                        throw new IllegalArgumentException("Could not get document ID from Uri: " + uri);
                    }
                    Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(uri, documentId);
                    if (documentUri == null) {
                        throw new NullPointerException("Failed to build documentUri from a tree: " + uri);
                    }
                    folder = new LabelDao(context, documentUri);
                }
                ArrayList<String> failures = new ArrayList<>();
                boolean changed = false;
                int files = 0;
                int rows = 0;
                for (Map.Entry<String, List<ParseState>> entry : byAccount.entrySet()) {
                    List<ParseState> group = entry.getValue();
                    String account = entry.getKey();
                    String[] header = new String[7];
                    Context localized = ContextTranslator.wrap(translated);
                    // Formats.prepare is called with the translated context before Formats.amount
                    // formats any amount below.
                    Formats.prepare(translated);
                    csv.delimiter = new AppSettings(translated).csvDelimiter();
                    header[0] = localized.getString(R.string.csv_col_date);
                    header[1] = localized.getString(R.string.csv_col_payee);
                    header[2] = localized.getString(R.string.csv_col_account);
                    header[3] = localized.getString(R.string.csv_col_type);
                    header[4] = localized.getString(R.string.csv_col_amount);
                    header[5] = localized.getString(R.string.csv_col_note);
                    header[6] = localized.getString(R.string.csv_col_category);
                    String income = localized.getString(R.string.type_income);
                    String expense = localized.getString(R.string.type_expense);
                    StringBuilder builder = new StringBuilder();
                    builder.append(localized.getString(R.string.csv_account_type_prefix));
                    builder.append(account == null ? "" : account);
                    // CRLF line ends are used throughout, and the blank line separates the account
                    // title from the header row.
                    builder.append("\r\n\r\n");
                    builder.append(csv.formatRow(header));
                    builder.append("\r\n");
                    for (ParseState booking : group) {
                        DateFormat dateFormat = (SimpleDateFormat) csv.dateFormat;
                        String date = dateFormat.format(new Date(booking.position));
                        String type = booking.isCompressed ? income : expense;
                        List<Row> splits = splitsByBooking.get(booking.offset);
                        // Only bookings with two or more splits are expanded; a booking with one
                        // split or none is written as a single row with its own amount and title.
                        if (splits != null && splits.size() >= 2) {
                            // a split booking gets one line per split
                            for (Row split : splits) {
                                // Income keeps its sign and expense is negated, so an expense
                                // split of 1250 is written as the amount of -1250.
                                long amount = booking.isCompressed ? split.total : -split.total;
                                String[] row = new String[7];
                                row[0] = date;
                                row[1] = booking.name;
                                row[2] = booking.label;
                                row[3] = type;
                                row[4] = Formats.amount(amount, false);
                                row[5] = booking.summary;
                                row[6] = split.text;
                                builder.append(csv.formatRow(row));
                                builder.append("\r\n");
                            }
                        } else {
                            long amount = booking.length;
                            if (!booking.isCompressed) {
                                amount = -amount;
                            }
                            String[] row = new String[7];
                            row[0] = date;
                            row[1] = booking.name;
                            row[2] = booking.label;
                            row[3] = type;
                            row[4] = Formats.amount(amount, false);
                            row[5] = booking.summary;
                            row[6] = booking.title;
                            builder.append(csv.formatRow(row));
                            builder.append("\r\n");
                        }
                    }
                    String content = builder.toString();
                    String accountName = entry.getKey();
                    String baseName = "Konto";
                    // Runs of path-unsafe characters or whitespace become one underscore, so "Giro
                    // Konto/2" gives "Giro_Konto_2"; a null or blank name falls back to "Konto".
                    if (accountName != null && !accountName.trim().isEmpty()) {
                        String cleaned = accountName.trim().replaceAll("[\\\\/:*?\"<>|\\s]+", "_");
                        if (!cleaned.isEmpty()) {
                            baseName = cleaned;
                        }
                    }
                    String fileName = baseName + "-" + ((SimpleDateFormat) csv.fileDateFormat).format(new Date()) + ".csv";
                    try {
                        if (upload) {
                            // In upload mode a local copy is kept first, in the app's external
                            // files directory or, when that is unavailable, in internal storage,
                            // and the same content is then uploaded.
                            File dir = context.getExternalFilesDir(null);
                            if (dir == null) {
                                dir = context.getFilesDir();
                            }
                            try (FileOutputStream stream = new FileOutputStream(new File(dir, fileName))) {
                                stream.write(content.getBytes(StandardCharsets.UTF_8));
                            }
                            uploader.upload(settings.uploadFolder(), fileName, content);
                        } else {
                            request.writeCsvFile(translated, folder, fileName, content);
                        }
                        // Bookings are marked exported only after their file was written, so a
                        // failed account stays unmarked; changed is true only if at least one
                        // account got this far.
                        if (flag) {
                            ArrayList<Long> ids = new ArrayList<>();
                            for (ParseState booking : group) {
                                ids.add(Long.valueOf(booking.offset));
                            }
                            repository.transactionDao.markExported(ids);
                            changed = true;
                        }
                        files++;
                        rows += group.size();
                    } catch (Exception ex) {
                        // Exceptions without a message fall back to toString, so the summary
                        // always names a reason.
                        String reason = ex.getMessage() == null ? ex.toString() : ex.getMessage();
                        failures.add(entry.getKey() + ": " + reason);
                    }
                }
                StringBuilder summary = new StringBuilder();
                // The summary can hold a success line, a failure line with the reasons joined by
                // "; ", or both separated by a newline.
                if (files > 0) {
                    summary.append(translated.getString(upload ? R.string.export_result_uploaded
                            : R.string.export_result_saved, Integer.valueOf(rows), Integer.valueOf(files)));
                }
                if (!failures.isEmpty()) {
                    if (summary.length() > 0) {
                        summary.append("\n");
                    }
                    summary.append(translated.getString(R.string.export_result_failed, TextUtils.join("; ", failures)));
                }
                repository.mainHandler.post(new UiRunnable(callback, summary.toString(), changed));
                return;
            }
            case 1:
                ((ExportCallback) argument).onResult((String) target, flag);
                return;
            case 2: {
                ParseState booking = (ParseState) argument;
                BookingEditActivity activity = (BookingEditActivity) target;
                activity.fillFromBooking(booking, null);
                // The read-only view is shown only after the form has been filled from the
                // booking.
                if (activity.readOnly) activity.showReadOnlyView();
                if (flag) {
                    activity.checkForeignAccounts();
                }
                return;
            }
            case 3: {
                String source = (String) argument;
                OnboardingActivity activity = (OnboardingActivity) target;
                activity.importType = source;
                activity.useKmyDatabase = flag;
                AppSettings settings = activity.settings;
                // apply writes the preference asynchronously; the flag is also copied into the
                // importer so it matches at once.
                settings.prefs.edit().putBoolean(settings.key("kmy_database"), flag).apply();
                activity.dataImporter.useKmyDatabase = flag;
                activity.updateSectionVisibility();
                return;
            }
            case 4: {
                String source = (String) argument;
                ProfileSettingsActivity activity = (ProfileSettingsActivity) target;
                activity.backupFormat = source;
                activity.kmyDatabaseEnabled = flag;
                AppSettings settings = activity.settings;
                // The same preference key is used as in kind 3, and here the flag is mirrored into
                // the export controller.
                settings.prefs.edit().putBoolean(settings.key("kmy_database"), flag).apply();
                activity.exportController.useKmyDatabase = flag;
                activity.updateBackupViews();
                return;
            }
            case 5: {
                Context context = (ProfileSettingsActivity) target;
                // argument is a list whose size is put into the message; flag chooses the reopened
                // text over the closed text.
                Toast.makeText(context,
                        context.getString(flag ? R.string.accounts_reopened_done : R.string.accounts_closed_done,
                        Integer.valueOf(((ArrayList) argument).size())), Toast.LENGTH_SHORT).show();
                return;
            }
            case 6: {
                SecurityTxEditActivity activity = (SecurityTxEditActivity) target;
                // Nothing is shown once the activity is finishing or destroyed, so no toast or
                // view outlives it.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.receiptLoader.dismiss();
                    File file = (File) argument;
                    if (file == null) {
                        // A null file means no receipt; flag chooses the offline message over the
                        // general error.
                        Toast.makeText(activity, flag ? R.string.receipt_offline : R.string.receipt_error, Toast.LENGTH_SHORT).show();
                    } else {
                        activity.showReceipt(file);
                    }
                }
                return;
            }
            case 7: {
                ExpenseHelper worker = (ExpenseHelper) target;
                CoordinateSet record = (CoordinateSet) argument;
                String key = record.name;
                // The name is lower-cased with the German locale and the code trimmed; if either
                // ends up empty, nothing is written.
                record.name = key == null ? "" : key.trim().toLowerCase(Locale.GERMANY);
                String label = record.code;
                record.code = label != null ? label.trim() : "";
                if (!record.name.isEmpty() && !record.code.isEmpty()) {
                    // A timestamp of zero counts as unset and is replaced with the current time.
                    if (record.timestamp == 0L) {
                        record.timestamp = System.currentTimeMillis();
                    }
                    ArrayList<double[]> points = record.parseCoordinates();
                    AccountDao dao = (AccountDao) worker.database;
                    if (flag) {
                        // merge into the stored points, skipping ones that are already there
                        PortfolioQuery query = new PortfolioQuery(2, record.name, record.code);
                        CoordinateSet stored = (CoordinateSet) QueryRunner.run(dao.database, true, false, query);
                        ArrayList<double[]> merged;
                        if (stored != null) {
                            merged = stored.parseCoordinates();
                        } else {
                            merged = new ArrayList<>();
                        }
                        // Points match when both coordinates differ by less than 1e-05, so
                        // 52.520001 and 52.52 count as equal. Because added points join merged,
                        // repeats within the incoming list are skipped too. Without flag, the new
                        // points replace the stored ones.
                        outer: for (double[] point : points) {
                            for (double[] existing : merged) {
                                if (Math.abs(existing[0] - point[0]) < 1e-05 && Math.abs(existing[1] - point[1]) < 1e-05) {
                                    continue outer;
                                }
                            }
                            merged.add(point);
                        }
                        points = merged;
                    }
                    record.setCoordinates(points);
                    DbTransaction write = new DbTransaction(dao, 9, record);
                    QueryRunner.run(dao.database, false, true, write);
                }
                return;
            }
            default: {
                ExpenseHelper worker = (ExpenseHelper) target;
                WebDavStore store = (WebDavStore) worker.store;
                List list;
                // flag chooses LedgerQueries(24) over LedgerQueries(21). The resulting list is
                // then posted to the callback through the worker's handler instead of being
                // delivered on this thread.
                if (flag) {
                    list = (List) QueryRunner.run(store.database, true, false, new LedgerQueries(24));
                } else {
                    list = (List) QueryRunner.run(store.database, true, false, new LedgerQueries(21));
                }
                BudgetLoadCallback callback = (BudgetLoadCallback) argument;
                ((Handler) worker.options).post(new TaskRunnable(callback, 12, list));
                return;
            }
        }
    }
}
