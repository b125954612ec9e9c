/*
 * Bundles unrelated callbacks behind one class: each interface method casts target to the type it
 * needs, and accept and o also branch on kind. accept fills adapters and views from loaded data,
 * including adapter lists, a selection, alias rows, an icon drop-down, category colour rows, a
 * notification batch launch and, by default, a change log with running balance. o handles activity
 * results for statement editing and voice capture and, by default, starts storage work for a
 * picked Uri. The other methods format values, react to text, compare doubles, run a Runnable and
 * store an smb address. A mismatched kind and target fails with ClassCastException at the first
 * cast.
 */
package app.export;

import R5.AmountFormatter;
import app.biometric.util.TextViewHelper;
import app.db.tasks.ChangeLogEntry;
import app.db.tasks.CoordinateSet;
import app.db.tasks.FileStorage;
import app.db.tasks.ListBundle;
import app.db.tasks.ValueListener;
import app.notify.NotificationPayload;
import app.rules.ValueTest;
import I3.AppSettings;
import I3.ChartColors;
import I3.DateFormats;
import app.text.StringLists;
import app.ui.callbacks.AliasOpenListener;
import app.ui.callbacks.BackupChoice;
import app.ui.callbacks.ClickDispatcher;
import app.ui.callbacks.ClickHandler;
import app.ui.callbacks.DispatchRunnable;
import app.ui.callbacks.LongFormatter;
import app.ui.callbacks.MainNavigator;
import app.ui.callbacks.PendingStatement;
import app.ui.callbacks.ResourceIconAdapter;
import app.ui.callbacks.SearchBarController;
import app.ui.callbacks.AccountAdapter;
import app.ui.callbacks.TagsRowController;
import app.ui.callbacks.TextInputListener;
import app.ui.callbacks.ActivityCallback;
import app.util2.AppUtils;
import geo.ActionCallback;

import M.o0_2;
import M.s0_2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.crypto.tink.shaded.protobuf.r0_2;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.AliasActivity;
import de.obrevik.ausgaben.ui.CategoryColorActivity;
import de.obrevik.ausgaben.ui.NotificationBatchActivity;
import de.obrevik.ausgaben.ui.PlaceHistoryActivity;
import de.obrevik.ausgaben.ui.SecurityTxEditActivity;
import de.obrevik.ausgaben.ui.StatementBatchActivity;
import de.obrevik.ausgaben.ui.VoiceCaptureActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Sammelt mehrere Rückrufe; kind wählt, welcher gemeint ist, target ist dessen Ziel. */
public final class ExportUiCallback implements ValueTest, ValueListener,
        LongFormatter, ActionCallback, Q.g, u1.g, androidx.activity.result.b_2, TextInputListener, M.o_2,
        k1.a_2 {
    /**
     * Chooses the branch in accept and o. In accept it uses 3–7 and 9, and any other value takes
     * the change-log default. In o it uses 15 and 17, and any other value takes the Uri default.
     * Methods without a switch ignore it.
     */
    public final int kind;
    /**
     * Receiver whose expected type depends on kind and on which method is called; it is cast
     * without any check.
     */
    public final Object target;
    public ExportUiCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Rounds the float to the nearest index into the target String array, so 1.6 returns element
     * 2; a value rounding outside the array throws ArrayIndexOutOfBoundsException.
     */
    @Override public String a(float value) {
        return ((String[]) this.target)[Math.round(value)];
    }

    /**
     * Stores the entered text as tags text, then takes the payee input's current text, trimmed and
     * lower-cased with Locale.ROOT so the result does not vary with device language. It stores
     * that as excluded text before asking the controller to update tag visibility.
     */
    @Override public void onTextEntered(String text) {
        TagsRowController controller = (TagsRowController) this.target;
        controller.tagsText = text;
        controller.excludedText = AppUtils.getTextString(
                controller.payeeInput).trim().toLowerCase(Locale.ROOT);
        controller.updateTagsVisibility();
    }

    /**
     * Matches when the candidate lies within 5e-7 of the absolute value of the target Double. The
     * candidate itself is not made absolute, so with target -2.5 the candidate 2.5 matches but
     * -2.5 does not. Null never matches.
     */
    @Override public boolean accepts(Double candidate) {
        Object obj = this.target;
        return candidate != null
                && Math.abs(candidate - java.lang.Math.abs(((Double) obj).doubleValue())) < 5.0E-7;
    }

    @Override public void accept(Object value) {
        Object obj = this.target;
        switch (this.kind) {
            // Replaces the adapter's items and others with the bundle's lists and refreshes, then
            // replaces extras and refreshes again. Extras come from the bundle only when the
            // repository's includeExtras is true; otherwise the list ends up empty. A null list
            // leaves its collection empty after clear.
            case 3: {
                ListBundle bundle = (ListBundle) value;
                SearchBarController controller = (SearchBarController) obj;
                List items = bundle.items;
                AccountAdapter model = controller.listener;
                model.items.clear();
                model.others.clear();
                if (items != null) model.items.addAll(items);
                List tags = bundle.others;
                if (tags != null) model.others.addAll(tags);
                model.refresh();
                java.util.List extras = controller.repository.includeExtras()
                        ? bundle.extras : Collections.emptyList();
                model.extras.clear();
                if (extras != null) model.extras.addAll(extras);
                model.refresh();
                break;
            }
            // A null or empty array is ignored, so the previous selection stays; otherwise this
            // very array, not a copy, becomes the selection.
            case 4: {
                int[] content = (int[]) value;
                AccountAdapter model = (AccountAdapter) obj;
                if (content != null && content.length > 0) {
                    model.selected = content;
                    model.refresh();
                }
                break;
            }
            case 5: {
                List<CoordinateSet> named = (List<CoordinateSet>) value;
                AliasActivity activity = (AliasActivity) obj;
                // Existing rows are removed first, so repeated calls with the same data do not
                // duplicate rows.
                activity.aliasContainer.removeAllViews();
                boolean empty = named == null || named.isEmpty();
                // Der Hinweistext erscheint nur bei leerer Liste.
                activity.statusText.setVisibility(empty ? View.VISIBLE : View.GONE);
                if (!empty) {
                    int pad = AppUtils.dpToPx(activity, 12);
                    // Each row reads prefix, name, the alias_arrow string and code, separated by
                    // spaces, and entries with ready set get a star prefix. The 12 dp padding is
                    // computed once, before the loop.
                    for (CoordinateSet existing : named) {
                        TextView row = new TextView(activity);
                        String prefix = existing.ready ? "★ " : "";
                        row.setText(prefix + existing.name + " "
                                + activity.getString(R.string.alias_arrow) + " " + existing.code);
                        row.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 16);
                        row.setPadding(pad, pad, pad, pad);
                        // The theme's selectableItemBackground is resolved per row for touch
                        // feedback, and clicks go to an AliasOpenListener holding the activity and
                        // this entry's rowId.
                        android.util.TypedValue ripple = new android.util.TypedValue();
                        activity.getTheme().resolveAttribute(
                                android.R.attr.selectableItemBackground, ripple, true);
                        row.setBackgroundResource(ripple.resourceId);
                        row.setClickable(true);
                        long rowId = existing.rowId;
                        row.setOnClickListener(new AliasOpenListener(activity, rowId));
                        activity.aliasContainer.addView(row);
                    }
                }
                break;
            }
            // Installs a ResourceIconAdapter over the given package list as the field's drop-down,
            // then hands the field and BackupChoice.KEEP to r0_2.G.
            case 6: {
                List<String> packages = (List<String>) value;
                Context context = ((MaterialAutoCompleteTextView) obj).getContext();
                TextViewHelper.configureDropDown(
                        (MaterialAutoCompleteTextView) obj,
                        new ResourceIconAdapter(context, packages, null));
                r0_2.G(
                        (MaterialAutoCompleteTextView) obj,
                        BackupChoice.KEEP);
                break;
            }
            // Clears the colour list and adds one row per category name that is neither null nor
            // empty; such names are skipped rather than shown blank. A null list leaves the
            // container empty.
            case 7: {
                java.util.List used = (java.util.List) value;
                CategoryColorActivity activity = (CategoryColorActivity) obj;
                activity.colorList.removeAllViews();
                if (used != null) {
                    for (Object obj1 : used) {
                        String category = (String) obj1;
                        if (category != null && !category.isEmpty()) {
                            String category1 = category;
                            CategoryColorActivity activity2 = activity;
                            LinearLayout row = new LinearLayout(activity2);
                            row.setOrientation(LinearLayout.HORIZONTAL);
                            row.setGravity(Gravity.CENTER_VERTICAL);
                            row.setPadding(0, AppUtils.dpToPx(activity2, 12), 0,
                                    AppUtils.dpToPx(activity2, 12));
                            row.setClickable(true);
                            row.setFocusable(true);

                            android.view.View swatch =
                                    new android.view.View(activity2);
                            // The swatch is a 24×24 dp view whose background comes from
                            // createSwatch with the category's colour, and it has a 16 dp end
                            // margin before the label.
                            swatch.setBackground(activity2.createSwatch(activity2.colors.colorFor(category1)));
                            LinearLayout.LayoutParams swatchParams =
                                    new LinearLayout.LayoutParams(AppUtils.dpToPx(activity2, 24), AppUtils.dpToPx(activity2, 24));
                            swatchParams.setMarginEnd(AppUtils.dpToPx(activity2, 16));
                            row.addView(swatch, swatchParams);

                            TextView label = new TextView(activity2);
                            label.setText(category1);
                            label.setTextSize(16);
                            // Zero width with weight 1 lets the label take all remaining row
                            // width.
                            row.addView(label, new LinearLayout.LayoutParams(0,
                                    ViewGroup.LayoutParams.WRAP_CONTENT, 1));

                            // Mode 2 of ClickHandler gets the category and its swatch view, so the
                            // click handler can reach the swatch shown in this row.
                            row.setOnClickListener(new ClickHandler(activity2, category1, swatch, 2));

                            activity.colorList.addView(row);
                        }
                    }
                }
                break;
            }
            // Nothing starts while a NotificationBatchActivity is already active, when the batch
            // is empty, or when the host activity is finishing or destroyed. This avoids a second
            // launch or a start from a dead activity. A null batch would throw at isEmpty.
            case 9: {
                java.util.ArrayList<NotificationPayload> batch =
                        (java.util.ArrayList<NotificationPayload>) value;
                if (NotificationBatchActivity.active || batch.isEmpty()) break;
                Activity activity = (Activity) obj;
                if (activity.isFinishing() || activity.isDestroyed()) break;
                // Draft ids are copied in order into a long array and sent as shown_ids next to
                // the parcelable list drafts; drafts with ids 4 and 9 give [4, 9].
                int count = batch.size();
                long[] ids = new long[count];
                for (int index = 0; index < count; index++) ids[index] = batch.get(index).id;
                activity.startActivity(new Intent(activity,
                        NotificationBatchActivity.class)
                        .putParcelableArrayListExtra("drafts", batch)
                        .putExtra("shown_ids", ids));
                break;
            }
            // Rows are inserted at index 0, so the last list entry ends up on top while running
            // adds amountCents in list order. With entries of 500, -200 and 300 cents, the rows
            // show running sums 500, 300 and 600 from bottom to top. A null list throws at the
            // loop.
            default: {
                List<ChangeLogEntry> entries = (List<ChangeLogEntry>) value;
                PlaceHistoryActivity activity = (PlaceHistoryActivity) obj;
                activity.entryContainer.removeAllViews();
                long running = 0;
                for (ChangeLogEntry entry : entries) {
                    running += entry.amountCents;
                    LinearLayout row = new LinearLayout(activity);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    row.setPadding(0, 16, 0, 16);
                    row.setClickable(true);
                    row.setOnClickListener(new ClickDispatcher(activity, 9, entry));

                    android.util.TypedValue ripple =
                            new android.util.TypedValue();
                    activity.getTheme().resolveAttribute(
                            android.R.attr.selectableItemBackground, ripple, true);
                    row.setBackgroundResource(ripple.resourceId);

                    TextView date = new TextView(activity);
                    String labelText = entry.note;
                    String note;
                    // A non-blank note is shown trimmed. Otherwise the type picks the label:
                    // reconcile and transfer have their own strings, and anything else, including
                    // a null type, gets the booking string.
                    if (labelText != null && !labelText.trim().isEmpty()) {
                        note = entry.note.trim();
                    } else {
                        String safeKind = entry.type == null ? "" : entry.type;
                        if (safeKind.equals("reconcile")) {
                            note = activity.getString(R.string.movement_reconcile);
                        } else if (safeKind.equals("transfer")) {
                            note = activity.getString(R.string.movement_transfer);
                        } else {
                            note = activity.getString(R.string.movement_booking);
                        }
                    }
                    // The first column shows the formatted creation date, a middle-dot separator
                    // and the note, with weight 1 of the row.
                    date.setText(DateFormats.format(entry.createdAt) + "  ·  " + note);
                    date.setLayoutParams(new LinearLayout.LayoutParams(
                            0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

                    TextView amount = new TextView(activity);
                    amount.setText(AmountFormatter.format(activity.placeTitle, entry.amountCents));
                    // Negative amounts use the expense colour; zero and positive amounts use
                    // income.
                    int amountColor = entry.amountCents < 0 ? R.color.expense : R.color.income;
                    amount.setTextColor(activity.getColor(amountColor));

                    // Laufende Summe bis einschließlich dieser Buchung.
                    TextView running2 = new TextView(activity);
                    running2.setText("  = " + AmountFormatter.format(activity.placeTitle,
                            running));
                    running2.setGravity(Gravity.END);
                    running2.setTextColor(activity.getColor(R.color.text_secondary));
                    // The running-sum column takes weight 0.6 with end gravity, while the amount
                    // view keeps LinearLayout's default wrap size.
                    running2.setLayoutParams(new LinearLayout.LayoutParams(
                            0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.6f));

                    row.addView(date);
                    row.addView(amount);
                    row.addView(running2);
                    activity.entryContainer.addView(row, 0);
                }
                // After the loop, running holds the total of all entries, shown through the
                // balance string. With no entries the total is 0 and a no_movements note is
                // appended below.
                activity.emptyText.setText(activity.getString(R.string.balance,
                        AmountFormatter.format(activity.placeTitle, running)));
                if (entries.isEmpty()) {
                    TextView none = new TextView(activity);
                    none.setText(R.string.no_movements);
                    none.setPadding(0, 24, 0, 0);
                    activity.entryContainer.addView(none);
                }
                break;
            }
        }
    }

    /**
     * Passes the button held by the target, together with its current content description, to
     * app.ledger.H.N.
     */
    @Override public void e() {
        x1.u_2 end = (x1.u_2) this.target;
        View.OnLongClickListener longClickListener = end.k;
        CheckableImageButton button = end.f;
        app.ledger.H.N(
                button,
                button.getContentDescription());
    }

    /**
     * Computes two values from the incoming insets and compares them with the pair stored on the
     * target. Only when either differs are both stored and the target's entry list walked from
     * last to first. The insets argument is returned as passed.
     */
    @Override public s0_2 f(View v, s0_2 insets) {
        P.d_2 setup = (P.d_2) this.target;
        o0_2 windowInsets = insets.a;
        D.c_2 systemBars = D.c_2.b(windowInsets.f(519), windowInsets.f(64));
        D.c_2 statusBars = D.c_2.b(
                windowInsets.g(519), windowInsets.g(64));
        if (!systemBars.equals(setup.c) || !statusBars.equals(setup.d)) {
            setup.c = systemBars;
            setup.d = statusBars;
            java.util.ArrayList entries = setup.b;
            for (int i = entries.size() - 1; i >= 0; i--) {
                java.util.ArrayList callbacks = ((P.a_2) entries.get(i)).a;
                int last = callbacks.size() - 1;
                if (last >= 0) {
                    throw app.export.AppUtils.cce(callbacks, last);
                }
            }
        }
        return insets;
    }

    /**
     * Formats through AmountFormatter with whatever ChartColors.forAccount returns for the main
     * activity's selected account, so output follows the current selection.
     */
    @Override public String format(long amount) {
        Object obj = this.target;
        return AmountFormatter.format(ChartColors.forAccount(((MainNavigator) obj).mainActivity.selectedAccount), amount);
    }

    /**
     * Runs the target Runnable directly on the calling thread, with no thread switch.
     */
    @Override public void runAction() {
        ((Runnable) this.target).run();
    }

    public void saveNextcloudUrl(int port) {
        AppSettings settings = (AppSettings) this.target;
        String raw = settings.nextcloudUrl();
        String[] parts = AppSettings.splitSmbUrl(raw);
        String href;
        // With an empty first part, the raw text is kept trimmed, and null becomes the empty
        // string.
        if (parts[0].isEmpty()) {
            // Kein Host erkennbar: Eingabe nur bereinigt übernehmen.
            href = raw == null ? "" : raw.trim();
        } else {
            java.lang.StringBuilder built = new java.lang.StringBuilder("smb://");
            built.append(parts[0]);
            if (port > 0 && port != 445) {
                built.append(':').append(port);
            }
            if (!parts[1].isEmpty()) built.append('/').append(parts[1]);
            if (!parts[2].isEmpty()) built.append('/').append(parts[2]);
            href = built.toString();
        }
        settings.prefs.edit().putString(settings.key("nextcloud_url"), href == null ? "" : href.trim()).apply();
    }

    @Override public void o(Object o2) {
        Object obj = this.target;
        switch (this.kind) {
            // Edited values are copied back only when the result is OK, carries data, and
            // editingIndex still points inside drafts. editingIndex is reset to -1 in every case,
            // so a later result cannot write into the same draft.
            case 15: {
                androidx.activity.result.ActivityResult result = (androidx.activity.result.ActivityResult) o2;
                StatementBatchActivity activity = (StatementBatchActivity) obj;
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null
                        && activity.editingIndex >= 0
                        && activity.editingIndex < activity.drafts.size()) {
                    Intent data = result.getData();
                    PendingStatement entry = (PendingStatement) activity.drafts.get(activity.editingIndex);
                    entry.action = data.getStringExtra("prefillAction");
                    // A missing prefillDate becomes -1, and missing double extras leave their
                    // fields null instead of 0.
                    entry.date = data.getLongExtra("prefillDate", -1);
                    entry.price = data.hasExtra("prefillShares") ? data
                            .getDoubleExtra("prefillShares", 0) : null;
                    entry.amount = data.hasExtra("prefillPrice") ? data
                            .getDoubleExtra("prefillPrice", 0) : null;
                    // Long extras go through getLongExtraOrNull, so a missing extra also shows as
                    // null.
                    entry.shares = StatementBatchActivity.getLongExtraOrNull(data, "prefillGross");
                    entry.fees = StatementBatchActivity.getLongExtraOrNull(data, "prefillFee");
                    entry.quantity =
                            StatementBatchActivity.getLongExtraOrNull(data, "prefillNet");
                    String kept = data.getStringExtra("prefillAccount");
                    // A missing account name becomes the empty string.
                    entry.accountName = kept == null ? "" : kept;
                    entry.entries = SecurityTxEditActivity.readParts(data, "prefillFeeParts");
                    entry.dividendEntries =
                            SecurityTxEditActivity.readParts(data, "prefillIncomeParts");
                    // st.conflict falls back to false when absent, whereas the two following flags
                    // keep their current value when their extras are missing.
                    entry.hasConflict = data.getBooleanExtra("st.conflict", false);
                    entry.hasExtra =
                            data.getBooleanExtra("st.dupBooked", entry.hasExtra);
                    entry.hasFee = data.getBooleanExtra(
                            "scheduleMatchOptOut", entry.hasFee);
                    // Derived values are recomputed before the list is redrawn, so the refreshed
                    // row shows them.
                    entry.recalculate();
                    activity.refreshList();
                }
                activity.editingIndex = -1;
                break;
            }
            // A cancelled or data-less recognition finishes the activity without further work. A
            // null or blank transcript from StringLists.firstAvailable shows voice_not_understood
            // and also finishes.
            case 17: {
                androidx.activity.result.ActivityResult result = (androidx.activity.result.ActivityResult) o2;
                VoiceCaptureActivity activity = (VoiceCaptureActivity) obj;
                if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) {
                    activity.finish();
                    break;
                }
                String transcript = StringLists.firstAvailable(result.getData()
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS));
                if (transcript == null || transcript.trim().isEmpty()) {
                    Toast.makeText(activity, R.string.voice_not_understood,
                            Toast.LENGTH_LONG).show();
                    activity.finish();
                    break;
                }
                transcript = transcript.trim();
                // Position nur, wenn eingeschaltet und erlaubt; sonst ohne Koordinaten.
                String where = null;
                // Coordinates are attached only when recordsLocation is on and fine or coarse
                // permission is granted. The last GPS fix is tried first, then network. Locale.US
                // with six decimals gives text such as 52.520008, 13.404954 with dot separators.
                if (new AppSettings(activity).recordsLocation()
                        && (AppUtils.checkPermissionCompat(
                                activity, Manifest.permission.ACCESS_FINE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED
                                || AppUtils.checkPermissionCompat(
                                        activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                                        == PackageManager.PERMISSION_GRANTED)) {
                    // A SecurityException from the location service is swallowed, so processing
                    // continues with where still null.
                    try {
                        LocationManager manager =
                                (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
                        if (manager != null) {
                            Location location =
                                    manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location == null) {
                                location = manager.getLastKnownLocation(
                                        LocationManager.NETWORK_PROVIDER);
                            }
                            if (location != null) {
                                where = String.format(Locale.US, "%.6f, %.6f",
                                        location.getLatitude(), location.getLongitude());
                            }
                        }
                    } catch (SecurityException ignored) {
                        // Ohne Position weiter.
                    }
                }
                // The account falls back to the app's default when the intent extra is null or
                // empty, and a missing place becomes the empty string.
                String mainAccount = activity.getIntent().getStringExtra("account");
                if (mainAccount == null || mainAccount.isEmpty()) {
                    mainAccount = new AppSettings(
                            activity.getApplicationContext()).defaultAccount();
                }
                String finalMainAccount = mainAccount;
                String accountNo = activity.getIntent().getStringExtra("place");
                if (accountNo == null) accountNo = "";
                // Further processing runs on a new background thread through DispatchRunnable mode
                // 8; this branch does not finish the activity itself.
                new Thread(new DispatchRunnable(activity,
                        transcript, finalMainAccount, accountNo,
                        where, 8)).start();
                break;
            }
            // Treats the result as a picked Uri. Null, as returned when the picker is cancelled,
            // does nothing; otherwise ActivityCallback mode 19 runs with the FileStorage on a new
            // thread.
            default: {
                Uri uri = (Uri) o2;
                if (uri != null) {
                    new Thread(new ActivityCallback(
                            (FileStorage) obj, 19, uri)).start();
                }
                break;
            }
        }
    }

}
