package app.http;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;


import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.db.tasks.BookingEntry;
import app.db.tasks.ValueListener;
import app.i18n.model.TranslationResult;
import app.receipt.ReceiptEntries;
import app.receipt.ReceiptRecord;
import app.ui.callbacks.AttachmentPicker;
import app.ui.callbacks.CalcResultListener;
import app.ui.callbacks.FileEntry;
import app.ui.callbacks.ReceiptExporter;
import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.AccountManageActivity;
import de.obrevik.ausgaben.ui.BookingEditActivity;

/**
 * One listener class for several screens, chosen by kind:
 * 1 sums the holdings of a depot account into the account list (first = AccountManageActivity,
 * second = account name, third = int[1] count of loads still running);
 * 3 is the OK key of the calculator keyboard on the booking editor (BookingEditActivity, its
 * TextInputLayout, the amount field);
 * 4 reports a paused receipt export (ReceiptExporter, paused text, String[1] last status line);
 * 5 resumes a receipt export with the loaded bookings (ReceiptExporter, ReceiptRecord, target Uri);
 * 6 is the result of the receipt editor (AttachmentPicker, BookingEditActivity, presenter);
 * 7 writes a language's texts as JSON to a file (activity, target Uri, language code);
 * 8 completes read statements with the known bookings of their securities, then opens the batch
 * (statements, activity, repository).
 */
public final class AmountOkListener implements ValueListener, CalcResultListener, ActivityResultCallback {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public AmountOkListener(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /** Kind 7: exports the language texts delivered to accept into the document at uri. */
    public AmountOkListener(Activity activity, Uri uri, String languageCode) {
        this(activity, uri, languageCode, 7);
    }

    @Override
    public void accept(Object value) {
        switch (kind) {
            case 1: {
                AccountManageActivity activity = (AccountManageActivity) first;
                long total = 0L;
                if (value != null) {
                    for (BookingEntry entry : (List<BookingEntry>) value) total += entry.valueCents;
                }
                activity.itemCache.put((String) second, total);
                int[] pending = (int[]) third;
                // The list is redrawn once, when the last depot has been summed.
                if (--pending[0] <= 0) activity.adapter.refresh();
                return;
            }
            case 4: {
                ReceiptExporter exporter = (ReceiptExporter) first;
                String paused = (String) second;
                String[] lastLine = (String[]) third;
                int remaining = value == null ? 0 : (Integer) value;
                String text = remaining > 0 ? paused + " (" + remaining + ")" : paused;
                // Called from the export thread; the status view is changed on the main thread.
                new Handler(Looper.getMainLooper()).post(() -> {
                    lastLine[0] = text;
                    exporter.status.updateProgress(text, 0);
                });
                return;
            }
            case 5: {
                ReceiptExporter exporter = (ReceiptExporter) first;
                ReceiptRecord record = (ReceiptRecord) second;
                List bookings = (List) value;
                exporter.fileName = record.name;
                exporter.startExport((Uri) third, ReceiptEntries.buildEntries(bookings == null ? java.util.Collections.emptyList() : bookings, null),
                        record.download, 0, false);
                return;
            }
            case 8: {
                // Known bookings of each statement's security (one per statement, null for none)
                // fill in account and rows where the statement left them open; then every complete
                // statement is checked for an already booked twin before the batch screen opens.
                java.util.ArrayList statements = (java.util.ArrayList) first;
                List details = (List) value;
                java.util.ArrayList candidates = new java.util.ArrayList();
                for (int i = 0; i < statements.size(); i++) {
                    app.ui.callbacks.PendingStatement statement = (app.ui.callbacks.PendingStatement) statements.get(i);
                    app.db.tasks.Transaction known = details == null ? null : (app.db.tasks.Transaction) details.get(i);
                    if (known != null) {
                        if (statement.accountName.trim().isEmpty()) statement.accountName = known.currency;
                        if (statement.entries.isEmpty()) {
                            statement.entries = de.obrevik.ausgaben.ui.StatementBatchActivity.buildDrafts(known, false);
                        }
                        if (statement.dividendEntries.isEmpty()) {
                            statement.dividendEntries = de.obrevik.ausgaben.ui.StatementBatchActivity.buildDrafts(known, true);
                        }
                    }
                    candidates.add(statement.validationProblem() == 0 ? statement.toBooking() : null);
                }
                app.export.ExpenseHelper importService = ((app.db.tasks.TransactionRepository) third).importService;
                app.export.ActionCallback open = new app.export.ActionCallback(statements, 21, second);
                ((java.util.concurrent.ExecutorService) importService.listener).execute(
                        new app.db.tasks.PayeeUpdateTask(importService, candidates, 0L, open, 0));
                return;
            }
            case 7:
                writeLanguage((Activity) first, (Uri) second, (String) third, (TranslationResult) value);
                return;
            default:
                throw new IllegalStateException("AmountOkListener kind " + kind + " takes no value");
        }
    }

    @Override
    public void onResult(boolean ok) {
        BookingEditActivity activity = (BookingEditActivity) first;
        TextInputLayout layout = (TextInputLayout) second;
        TextInputEditText field = (TextInputEditText) third;
        if (!ok) {
            if (layout != null) layout.setError(activity.getString(R.string.error_amount_calc));
            return;
        }
        if (layout != null) layout.setError(null);
        // Leaving the field hides the keyboard and formats the amount (AmountFocusListener).
        field.clearFocus();
    }

    @Override
    public void onActivityResult(Object result) {
        AttachmentPicker picker = (AttachmentPicker) first;
        ActivityResult activityResult = (ActivityResult) result;
        // The editor hands back no data: it has written the file the picker sent it.
        File edited = picker.editedFile;
        if (activityResult.getResultCode() != Activity.RESULT_OK || edited == null) return;
        for (Object o : picker.items) {
            if (edited.equals(((FileEntry) o).file)) {
                ((BookingEditActivity) second).refreshLocationAndReceipts();
                return;
            }
        }
        picker.items.add(new FileEntry(edited, null));
        ((BookingEditActivity) second).refreshLocationAndReceipts();
    }

    /** The format read back by ViewUtils.parseTranslations. */
    public static void writeLanguage(Activity activity, Uri uri, String languageCode, TranslationResult result) {
        if (result == null) {
            Toast.makeText(activity, activity.getString(R.string.export_failed, "-"), Toast.LENGTH_LONG).show();
            return;
        }
        try (OutputStream out = activity.getContentResolver().openOutputStream(uri, "wt")) {
            if (out == null) throw new java.io.IOException(activity.getString(R.string.err_no_write_access));
            out.write(result.json.getBytes(StandardCharsets.UTF_8));
            Toast.makeText(activity, R.string.language_exported, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            String message = e.getMessage() == null ? e.toString() : e.getMessage();
            Toast.makeText(activity, activity.getString(R.string.export_failed, message), Toast.LENGTH_LONG).show();
        }
    }
}
