/*
 * Shows booking drafts built from notifications as a list, where each row can be opened in
 * BookingEditActivity, removed, or saved together with the others. The drafts and shownIds come
 * from the saved bundle after recreation, or from the intent extras on a fresh start. editingIndex
 * and saving are also kept across recreation. Each refreshList call passes the drafts to
 * CallbackStep.evaluate, rebuilds every row view, and disables saving while any row has reply
 * state 2, 3 or 4. The static active flag makes start do nothing while a batch view is open, and
 * removing the last draft starts saveAll.
 */
package de.obrevik.ausgaben.ui;

import app.export.ActionCallback;
import app.export.ExportUiCallback;

import app.http.ActivityTaskHandler;

import app.notify.NotificationPayload;

import I3.AppSettings;
import I3.ChartColors;
import I3.DateFormats;

import app.ui.callbacks.DialogClickListener2;
import callbacks.EditorResultCallback;
import app.ui.callbacks.ListenerRegistry;
import app.ui.callbacks.NotificationBatchClickListener;
import app.ui.callbacks.NotificationClickListener;
import app.ui.callbacks.ScaledFontActivity;
import app.ui.callbacks.ThemedDialogBuilder;

import R5.AmountFormatter;
import app.biometric.util.TextViewHelper;

import app.db.tasks.CallbackStep;
import app.db.tasks.CorrectionPair;
import app.db.tasks.TransactionRepository;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.c_2;
import androidx.fragment.app.A_2;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import de.obrevik.ausgaben.R;

import java.time.ZoneId;
import java.util.ArrayList;

public class NotificationBatchActivity extends ScaledFontActivity {

    // Ist die Sammelansicht gerade geöffnet?
    public static boolean active;

    /**
     * Row order matters because the edit and remove listeners capture a position in this list, not
     * the row object.
     */
    public final ArrayList<NotificationPayload> drafts = new ArrayList<>();
    /**
     * Handed unchanged to the save task. When it is empty, onCreate finishes at once.
     */
    public long[] shownIds = new long[0];
    /**
     * -1 means no row is being edited. openEditor sets it, and it is kept across recreation
     * through the saved bundle.
     */
    public int editingIndex = -1;
    /**
     * Once true it blocks cancel, remove and a second saveAll. Restoring it keeps the save button
     * disabled after recreation, because refreshList enables the button only when saving is false.
     */
    public boolean saving;

    public TransactionRepository repository;
    public c_2 editLauncher;
    public LinearLayout draftContainer;
    public MaterialButton saveButton;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_notification_batch);
        active = true;
        repository = new TransactionRepository(this);

        // The saved bundle wins over the intent because onSaveInstanceState writes the same
        // "drafts" and "shown_ids" keys, so removals survive recreation.
        Bundle saved = (bundle != null) ? bundle : getIntent().getExtras();
        if (saved != null) {
            ArrayList<NotificationPayload> list = saved.getParcelableArrayList("drafts");
            if (list != null) drafts.addAll(list);
            long[] shown = saved.getLongArray("shown_ids");
            if (shown != null) shownIds = shown;
        }
        // The intent never supplies these two values, so they are read only from saved state.
        if (bundle != null) {
            editingIndex = bundle.getInt("s_editing", -1);
            saving = bundle.getBoolean("s_saving", false);
        }

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.notify_batch_title);
        toolbar.setNavigationOnClickListener(new NotificationBatchClickListener(this, 0));

        draftContainer = findViewById(R.id.draftContainer);
        saveButton = findViewById(R.id.saveButton);
        saveButton.setText(android.R.string.ok);
        saveButton.setOnClickListener(new NotificationBatchClickListener(this, 1));
        findViewById(R.id.cancelButton).setOnClickListener(new NotificationBatchClickListener(this, 2));

        // openEditor uses editLauncher later to start the editor, so it must be assigned here
        // before any row can be clicked.
        editLauncher = r(new A_2(7), new EditorResultCallback(this));
        n().a(this, new ListenerRegistry(this, 2));

        // The toolbar and button listeners are already attached at this point, but no rows are
        // built before finishing.
        if (shownIds.length == 0) {
            finish();
            return;
        }
        refreshList();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // isFinishing() is false during recreation, so active stays set and start keeps returning
        // early.
        if (isFinishing()) active = false;
    }

    /**
     * Does nothing while a save is running. The positive action goes to DialogClickListener2 with
     * code 3, and the negative button gets no listener.
     */
    public final void confirmCancel() {
        if (saving) return;
        var builder = new ThemedDialogBuilder(this);
        builder.setTitleRes(R.string.notify_batch_cancel_title);
        builder.setMessageRes(R.string.notify_batch_cancel_message);
        builder.setPositiveAction(R.string.notify_batch_cancel,
            new DialogClickListener2(3, this));
        builder.setNegativeAction(R.string.statement_batch_apply, null);
        builder.showDialog();
    }

    /**
     * Returns without any repository call when a batch view is already active or notifications are
     * disabled in settings. Otherwise one callback gets the application context and the other gets
     * the calling activity.
     */
    public static void start(Activity activity, TransactionRepository repo) {
        if (active || !AppSettings.notificationsEnabled(activity)) return;
        Context context = activity.getApplicationContext();
        repo.loadEntry(
                new ActionCallback(context, 11, repo),
                new ExportUiCallback(9, activity));
    }

    public final void openEditor(int index, NotificationPayload payload, CorrectionPair application) {
        // Set before the launch so the row being edited is still known if the activity is
        // recreated while the editor is open.
        editingIndex = index;
        Intent intent = new Intent(this, BookingEditActivity.class)
                .putExtra("batch", true)
                .putExtra("prefill_date_ms", payload.lastUpdate)
                .putExtra("prefill_income", payload.clearable)
                .putExtra("batch_row", payload)
                .putExtra("prefill_transfer", payload.hasReply)
                .putExtra("prefill_transfer_account", payload.replyText);
        // Optional extras are added only when they carry data: a non-empty account, a positive
        // amount, or a non-empty spoken payee.
        if (!payload.summary.isEmpty()) intent.putExtra("preset_account", payload.summary);
        if (payload.readyAt > 0) intent.putExtra("voice_amount_cents", payload.readyAt);
        if (!payload.bigText.isEmpty()) intent.putExtra("voice_spoken_payee", payload.bigText);
        intent.putExtra("prefill_note", payload.wearOnly ? payload.shortcut : payload.getCombinedText());
        // An application with an account sends only the template booking id. Otherwise the payee
        // hint is the application's spoken text, or payload.subText when there is no application,
        // and an alias id is added when a correction exists.
        if (application != null && application.account != null) {
            intent.putExtra("template_booking_id", application.account.offset);
        } else {
            String payeeHint = (application == null) ? payload.subText : application.spoken;
            if (!payeeHint.isEmpty()) intent.putExtra("prefill_payee", payeeHint);
            if (application != null && application.correction != null)
                intent.putExtra("alias_id", application.correction.rowId);
        }
        editLauncher.N(intent);
    }

    public final void removeDraft(int index) {
        // The guard ignores stale or out-of-range indexes from a row listener as well as any call
        // during saving.
        if (saving || index < 0 || index >= drafts.size()) return;
        drafts.remove(index);
        // Removing the last draft saves at once. For example, with one draft, removeDraft(0)
        // empties the list and saveAll passes the empty list together with shownIds.
        if (drafts.isEmpty()) saveAll();
        else refreshList();
    }

    public final void refreshList() {
        // Runs on every refresh, including after each removal, so it always gets the current list
        // before any row is built.
        CallbackStep.evaluate(drafts, ZoneId.systemDefault(), TextViewHelper.createSettingsStore(this));
        // Every row is rebuilt instead of patched, which keeps each listener's captured index
        // equal to the row's current position.
        draftContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        boolean blocked = false;
        for (int index = 0; index < drafts.size(); index++) {
            NotificationPayload row = drafts.get(index);
            View view = inflater.inflate(
                    R.layout.row_notification_batch, draftContainer, false);
            TextView title = view.findViewById(R.id.titleText);
            TextView amount = view.findViewById(R.id.amountText);
            TextView subtitle = view.findViewById(R.id.subtitleText);
            TextView status = view.findViewById(R.id.statusText);

            // Rows in reply state 1 show the source app's label instead of a booking title.
            title.setText(row.getReplyState() == 1
                    ? CallbackStep.appLabel(this, row.packageName)
                    : CallbackStep.buildTitle(this, row.toBooking(), row.hasActions()));

            String currency = row.summary.isEmpty() ? ChartColors.defaultCurrency
                    : ChartColors.currencyFor(row.summary);
            // The field is blank unless readyAt is positive, and the sign comes from clearable.
            // For example, readyAt 1250 with clearable false is formatted as -1250.
            amount.setText(row.readyAt > 0
                    ? AmountFormatter.format(currency,
                            row.clearable ? row.readyAt : -row.readyAt) : "");

            StringBuilder detail = new StringBuilder(DateFormats.format(row.lastUpdate));
            if (!row.summary.isEmpty()) {
                detail.append(" · ").append(row.summary);
            }
            // Actions are joined with " + ". When the row has a reply, neither the actions nor the
            // sort key are shown.
            if (!row.hasReply && row.hasActions()) {
                detail.append(" · ").append(TextUtils.join(" + ", row.actions));
            } else if (!row.hasReply && !row.sortKey.isEmpty()) {
                detail.append(" · ").append(row.sortKey);
            }
            // The notification's own title and text are appended only for problem states or rows
            // flagged dismissed or done.
            if (row.getReplyState() != 0 || row.dismissed || row.done) {
                detail.append('\n');
                if (!row.title.isEmpty()) detail.append(row.title).append('\n');
                detail.append(row.text);
            }
            subtitle.setText(detail.toString());

            String note;
            // States 1 to 4 each have their own note. Any other state falls through to the
            // duplicate notes, then to the foreign-checked note when a channel is set, and null
            // means the status line is hidden.
            switch (row.getReplyState()) {
                case 1:
                    note = getString(R.string.notify_problem_unrecognized);
                    break;
                case 2:
                    note = getString(R.string.notify_problem_account);
                    break;
                case 3:
                    note = getString(R.string.notify_problem_foreign, row.channel);
                    break;
                case 4:
                    note = getString(R.string.notify_problem_transfer);
                    break;
                default:
                    if (row.dismissed)
                        note = getString(R.string.notify_dup_booked);
                    else if (row.done)
                        note = getString(R.string.notify_dup_buffer);
                    else if (row.channel.isEmpty())
                        note = null;
                    else
                        note = getString(R.string.notify_foreign_checked, row.channel);
                    break;
            }
            if (note == null) {
                view.setBackgroundColor(Color.TRANSPARENT);
                status.setVisibility(View.GONE);
            } else {
                int problemState = row.getReplyState();
                // States 2 to 4 use the problem color, the same states that block saving. State 1
                // and the default notes use the question color.
                int background = (problemState != 2 && problemState != 3 && problemState != 4)
                        ? R.color.notification_batch_question
                        : R.color.notification_batch_problem;
                view.setBackgroundColor(getColor(background));
                status.setVisibility(View.VISIBLE);
                status.setText(note);
            }

            ((ImageButton) view.findViewById(R.id.rowEditButton))
                    .setOnClickListener(new NotificationClickListener(this, index, 0));
            view.findViewById(R.id.rowRemoveButton)
                    .setOnClickListener(new NotificationClickListener(this, index, 1));
            draftContainer.addView(view);

            // Konto-, Fremd- und Umbuchungsprobleme blockieren das Speichern
            int rowState = drafts.get(index).getReplyState();
            if (rowState == 2 || rowState == 3 || rowState == 4) {
                blocked = true;
            }
        }
        var toolbar = findViewById(R.id.toolbar);
        ((MaterialToolbar) toolbar).setSubtitle(blocked ? getString(R.string.statement_batch_incomplete) : null);
        // saving is checked here too, so a refresh during a save cannot enable the button again.
        saveButton.setEnabled(!blocked && !saving);
    }

    public final void saveAll() {
        // The flag is set before the repository call so that repeated clicks or a removal cannot
        // start a second save.
        if (saving) return;
        saving = true;
        saveButton.setEnabled(false);
        Context context = getApplicationContext();
        repository.loadEntry(
                new ActivityTaskHandler(this, context,
                        new ArrayList<>(drafts), shownIds, 4),
                new ActionCallback(this, 12,
                        context));
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate.
        outState.putParcelableArrayList("drafts", drafts);
        outState.putLongArray("shown_ids", shownIds);
        outState.putInt("s_editing", editingIndex);
        outState.putBoolean("s_saving", saving);
    }
}
