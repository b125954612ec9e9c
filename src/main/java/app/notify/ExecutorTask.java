package app.notify;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.CompoundButton;

import app.db.tasks.AccountProvider;
import app.db.tasks.CorrectionPair;
import app.db.tasks.ParseState;
import app.db.tasks.PortfolioQuery;
import app.db.tasks.Row;
import app.db.tasks.TransactionRepository;
import app.db.tasks.ValueListener;
import app.db.tasks.WebDavStore;
import app.export.ExpenseHelper;
import app.ui.callbacks.BookingSaveCallback;
import app.ui.callbacks.DispatchRunnable;
import app.ui.callbacks.FileImporter;
import app.ui.callbacks.HostedDialogFragment;
import app.ui.callbacks.ScaledFontActivity;
import app.widget.WidgetProviderBase;
import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.db.AppDatabase_Impl;
import geo.GeoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runnable whose work depends on {@code kind}; a, b, c and d are its arguments in the order the
 * creating call site passes them.
 */
public final class ExecutorTask implements Runnable {
    public final Object a;
    public final Object b;
    public final Object c;
    public final Object d;
    public final int kind;
    public final boolean flag;

    public ExecutorTask(Object a, Object b, Object c, Object d, int kind) {
        this(a, b, c, d, kind, false);
    }

    public ExecutorTask(Object a, Object b, Object c, Object d, int kind, boolean flag) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                saveBatch();
                return;
            case 2: {
                // Reconcile dialog: the button is usable when the difference is only noted, or
                // once the difference booking (ReconcileTask's createBooking) has payee and category.
                f.j_2 dialog = (f.j_2) a;
                boolean noteOnly = !((CompoundButton) b).isChecked();
                String payee = ((String[]) c)[0];
                String category = ((String[]) d)[0];
                android.widget.Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (ok != null) ok.setEnabled(noteOnly || !payee.isEmpty() && !category.isEmpty());
                return;
            }
            case 3:
                ((FileImporter) a).storeDepot((String) b, c, d);
                return;
            case 4:
                showFilePicker(((FileImporter) a).activity, (String) b, (List) c, (List) d);
                return;
            case 5:
            case 6:
                showFilePicker((ScaledFontActivity) a, (String) b, (List) c, (List) d);
                return;
            case 8:
                copyAttachment();
                return;
            case 13:
                updateWidgets((WidgetProviderBase) a, (Context) b, (int[]) c, (AppWidgetManager) d);
                return;
            case 15: {
                // Looks up the booking or payee correction that best matches a payee text.
                ExpenseHelper helper = (ExpenseHelper) a;
                String payee = (String) b;
                ParseState[] booking = new ParseState[1];
                app.db.tasks.CoordinateSet[] correction = new app.db.tasks.CoordinateSet[1];
                helper.findMatch(payee, GeoUtils.parseCoordinates((String) c), helper.loadExcludedKeys(), null, booking, correction);
                // A payee correction (alias) hands on its target payee, which the editor prefills.
                String found = correction[0] != null ? correction[0].code : payee;
                post((Handler) helper.options, (ValueListener) d, new CorrectionPair(found, booking[0], correction[0]));
                return;
            }
            case 16: {
                // Amounts of past bookings with this payee and type, ascending.
                ExpenseHelper helper = (ExpenseHelper) a;
                List found = helper.findByType((String) b, (String) c);
                long[] amounts = new long[found.size()];
                for (int i = 0; i < amounts.length; i++) amounts[i] = ((Number) found.get(i)).longValue();
                Arrays.sort(amounts);
                post((Handler) helper.options, (ValueListener) d, amounts);
                return;
            }
            case 21: {
                // Entries of one account and place, oldest first.
                AccountProvider provider = (AccountProvider) a;
                AppDatabase_Impl db = ((WebDavStore) provider.secondaryStore).database;
                Object entries = app.util3.AppUtils.runInDatabase(db, true, false, new PortfolioQuery(4, (String) b, (String) c));
                post(provider.handler, (ValueListener) d, entries);
                return;
            }
            case 25: {
                // The editor's save of a stored booking left marked exported: the booking's save
                // (DispatchRunnable kind 13) with its place, which makes the change an edit.
                ParseState booking = (ParseState) b;
                new DispatchRunnable((TransactionRepository) a, booking, booking.keyText, (ArrayList) c, (BookingSaveCallback) d).run();
                return;
            }
            case 7:
                ((app.ui.callbacks.ReceiptExporter) a).onExportFinished((String) b, (Uri) c, (app.receipt.ScanState) d);
                return;
            case 11:
                ((app.ui.callbacks.ReceiptImporter) a).showFolderPicker((String) b, (List) c, (List) d);
                return;
            case 12:
                ((app.ui.callbacks.ReceiptImporter) a).showFolderList((String) b, (List) c, d);
                return;
            case 23:
                ((TransactionRepository) a).importGrouped((java.util.LinkedHashMap) b, c, d);
                return;
            case 27:
                // Deletes the accounts (b) and depots (c) with their bookings, then runs the follow-up d.
                new app.db.tasks.DbTaskRunnable(a, b, c, 11).run();
                ((Runnable) d).run();
                return;
            default:
                throw new IllegalStateException("ExecutorTask kind " + kind);
        }
    }

    /** Rebuilds the widget views of one provider from the current selection. */
    private static void updateWidgets(WidgetProviderBase provider, Context ctx, int[] ids, AppWidgetManager manager) {
        android.widget.RemoteViews views = new android.widget.RemoteViews(ctx.getPackageName(), provider.getLayoutId());
        app.widget.data.ProviderUpdateData data = app.widget.data.ProviderUpdateData.load(ctx, provider.getExtraActions(ctx));
        // Each widget shows the balance of the account it stands for (all bookings without one).
        views.setTextViewText(R.id.widget_balance, (data.account.isEmpty() ? ctx.getString(R.string.saldo_total) : data.account)
                + ": " + I3.Formats.formatAmount(I3.CurrencySettings.currencyFor(data.account), data.balance));
        provider.onRemoteViewsUpdate(ctx, views, data);
        manager.updateAppWidget(ids, views);
    }

    private static void post(Handler handler, ValueListener listener, Object value) {
        handler.post(() -> listener.accept(value));
    }

    /** Opens the folder and file chooser of the host for one folder's listing. */
    private static void showFilePicker(ScaledFontActivity activity, String folder, List folders, List files) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        Bundle args = new Bundle();
        args.putString("a_csvFolder", folder);
        args.putStringArray("a_csvFolders", (String[]) folders.toArray(new String[0]));
        args.putStringArray("a_csvFiles", (String[]) files.toArray(new String[0]));
        HostedDialogFragment.showDialog(activity, "dlg_csvPick", args);
    }

    /** Copies a picked attachment into the receipt folder, off the UI thread. */
    private void copyAttachment() {
        app.ui.callbacks.AttachmentPicker picker = (app.ui.callbacks.AttachmentPicker) a;
        File target = (File) c;
        boolean copied;
        try (InputStream in = picker.activity.getContentResolver().openInputStream((Uri) b);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while (in != null && (read = in.read(buffer)) > 0) out.write(buffer, 0, read);
            copied = target.length() > 0L;
        } catch (Exception e) {
            copied = false;
        }
        boolean ok = copied;
        picker.activity.runOnUiThread(() -> picker.onCopied(ok, target, (File) d));
    }

    /**
     * Stores the rows of a notification batch as bookings, inside the caller's transaction.
     * Rows without an amount are skipped; c[0] counts the stored bookings.
     */
    private void saveBatch() {
        int[] count = (int[]) b;
        TransactionRepository repo = (TransactionRepository) c;
        for (NotificationPayload p : (List<NotificationPayload>) a) {
            if (p.readyAt <= 0) continue;
            ParseState booking = new ParseState();
            booking.length = p.readyAt;
            booking.isCompressed = p.clearable;
            booking.name = p.subText;
            booking.label = p.summary;
            booking.visible = p.hasReply;
            booking.comment = p.hasReply ? p.replyText : "";
            booking.title = p.hasReply ? "" : p.hasActions() ? p.actions.get(0) : p.sortKey;
            // The coordinates go into the note as the editor stores them; the place is the account's.
            booking.summary = ExpenseHelper.withGpsNote(p.wearOnly ? p.shortcut : p.getCombinedText(), p.category);
            booking.keyText = new app.db.tasks.PlacesStore(repo.appContext).getNote(p.summary);
            booking.position = p.lastUpdate;
            if (p.actions.size() > 1) {
                booking.children = new ArrayList<>();
                for (int i = 0; i < p.actions.size(); i++) {
                    int f = p.actionFlags[i];
                    booking.children.add(new Row(0L, p.actions.get(i), p.actionTimes[i], f < 0 ? null : f == 1));
                }
            }
            repo.saveTransaction(booking);
            count[0]++;
        }
    }
}
