/*
 * Handles the clicks of several unrelated dialogs with one DialogInterface.OnClickListener. mode
 * picks the branch in onClick, and each branch casts the four Object fields to the types it
 * expects, so the constructor arguments must match the mode or the cast throws a
 * ClassCastException. Two branches open a second confirmation dialog before a backup restore.
 * Others queue work on a repository executor, fill form fields from a chosen suggestion, or delete
 * a profile and restart the screen. Nothing is kept between clicks except the fields fixed at
 * construction.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.backup.BackupData;
import app.db.tasks.BookingRecord;
import app.db.tasks.CoordinateSet;
import app.db.tasks.DispatchTask;
import app.db.tasks.FileStorage;
import app.db.tasks.LayoutHelper;
import app.db.tasks.StatementTemplates;
import app.db.tasks.TransactionRepository;
import app.db.tasks.ValueListener;
import app.export.BackgroundTask;
import app.export.ExpenseHelper;
import app.export.UiRunnable;
import I3.AppSettings;
import I3.ColorUtil;
import I3.ProfileItem;
import app.rules.AmountRule;
import app.ui.activity.ActivityHelper;
import app.util2.AppUtils;
import geo.GeoUtils;
import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.BookingEditActivity;
import de.obrevik.ausgaben.ui.MainActivity;
import de.obrevik.ausgaben.ui.SecurityTxEditActivity;
import de.obrevik.ausgaben.ui.StatementRulesActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

// Gemeinsamer Dialog-Listener; "mode" wählt die jeweilige Aktion.
public final class ActionClickListener2 implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick: 0 to 6 have their own cases, and any other value runs the
     * default restore confirmation.
     */
    public final int mode;
    /**
     * target, values, input and extra have no fixed meaning; each branch of onClick casts them to
     * its own types.
     */
    public final Object target;
    public final Object values;
    public final Object input;
    public final Object extra;

    /**
     * Dedicated constructor for the suggestion picker and always mode 6. suggestions_x and rules
     * are parallel lists indexed by the clicked position.
     */
    public ActionClickListener2(FrameController frameController, @SuppressWarnings("rawtypes") ArrayList suggestions_x,
                                TextInputEditText editText, @SuppressWarnings("rawtypes") ArrayList rules) {
        mode = 6;
        target = frameController;
        values = suggestions_x;
        input = editText;
        extra = rules;
    }

    /**
     * The arguments come in the order target, input, values, extra, mode, which is not the field
     * order. Swapping input and values still compiles but fails at the cast in onClick.
     */
    public ActionClickListener2(Object target, Object input, Object values, Object extra, int mode) {
        this.mode = mode;
        this.target = target;
        this.input = input;
        this.values = values;
        this.extra = extra;
    }

    @Override
    public final void onClick(DialogInterface d, int which) {

        switch (mode) {

            case 0 -> {
                LayoutHelper owner_ = (LayoutHelper) target;

                @SuppressWarnings("unchecked")
                ArrayList<Integer> tags_ = (ArrayList<Integer>) values;

                int[] selected_ = (int[]) extra;
                // selected_ is a one-element array read only when the click happens, so the value
                // in its first slot at that moment is used and mapped through tags_ to a backup
                // index. With tags_ [7, 3] and selected_[0] == 1, backupIndex is 3.
                int backupIndex = tags_.get(selected_[0]);
                ThemedDialogBuilder builder = new ThemedDialogBuilder((ScaledFontActivity) owner_.owner);
                builder.setTitle(R.string.restore_confirm_title);
                builder.setMessage(R.string.restore_confirm_message);
                // The restore runs only from the second dialog's positive button, through
                // ChoiceClickListener mode 0 with the LayoutHelper owner.
                builder.setPositiveButton(R.string.restore_db,
                        new ChoiceClickListener(owner_, (BackupData) input, backupIndex, 0));
                builder.show();
            }

            case 5 -> {
                @SuppressWarnings("unchecked")
                List<BookingRecord> matches = (List<BookingRecord>) target;
                // which is the position of the tapped entry, so it indexes the match list
                // directly. The choice is remembered under the ISIN string in values before the
                // callback receives the match.
                BookingRecord match = matches.get(which);
                f.m_2 holder = (f.m_2) input;

                (new StatementTemplates(holder)).rememberIsin((String) values,
                        match.tag, match.note, match.account);
                var callback = (ValueListener) extra;
                callback.accept(match);
            }

            case 4 -> {
                SecurityTxEditActivity activity = (SecurityTxEditActivity) target;

                TextInputEditText editText = (TextInputEditText) input;
                TextInputLayout wrapper = (TextInputLayout) values;

                String plain = AppUtils.getTextString(editText);
                // The parsed cents of the current text are stored on the view before the rule
                // check, so both branches below see the manual amount.
                editText.setTag(R.id.tag_manual_cents, SplitRowManager.parseCents(plain));

                Object rule = editText.getTag(R.id.tag_auto_amount);
                // Without an AmountRule on the view, the partial-percent tag is cleared and the
                // hint goes back to the plain partial-split text.
                if (rule instanceof AmountRule) {
                    activity.applyRule(wrapper, editText, (AmountRule) rule, (List) extra);
                } else {
                    editText.setTag(R.id.tag_partial_percent, null);
                    wrapper.setHint(activity.getString(R.string.split_partial_hint));
                }
            }

            case 1 -> {
                BookingEditActivity activity = (BookingEditActivity) target;
                String code_ = (String) input;
                String name_ = (String) values;
                Runnable saveAction_ = (Runnable) extra;
                TransactionRepository repository = activity.repository;
                // In this case the local name target shadows the field, so every target.x below
                // writes to the new CoordinateSet.
                CoordinateSet target = new CoordinateSet();
                target.name = code_;
                target.code = name_;
                // A transfer takes priority over the income/expense toggle. Otherwise the type is
                // income only when the income button is checked, and expense in all other cases.
                target.title = activity.isTransferSelected() ? "transfer"
                        : activity.typeToggle.getCheckedButtonId() == R.id.income ? "income"
                              : "expense";
                if (activity.isTransferSelected()) {
                    target.note = AppUtils.getTextString(activity.accountInput).trim();
                    target.comment = AppUtils.getTextString(activity.targetAccountInput).trim();
                    target.sourceId = activity.placeValue();
                    target.region = activity.targetPlaceValue();
                } else {
                    target.symbol = AppUtils.getTextString(activity.accountInput).trim();
                    target.source = activity.placeValue();
                    ArrayList<components.SplitItem> entryEntries = activity.splitRows.getRows();
                    // Only the first two split rows are used, and a missing row gives an empty
                    // name and a null flag. For example, a single row "Food" yields field1 "Food",
                    // field2 "" and b2 null.
                    String field1 = entryEntries.size() > 0 ? entryEntries.get(0).name : "";
                    String field2 = entryEntries.size() > 1 ? entryEntries.get(1).name : "";
                    Boolean b1 = field1.isEmpty() ? null : activity.rowIncome(entryEntries.get(0));
                    Boolean b2 = field2.isEmpty() ? null : activity.rowIncome(entryEntries.get(1));
                    // Income and expense store the same two names and flags, but in different
                    // fields of the set.
                    if (activity.typeToggle.getCheckedButtonId() == R.id.income) {
                        target.currency = field1;
                        target.isin = field2;
                        target.closedFlag = b1;
                        target.pinnedFlag = b2;
                    } else {
                        target.wkn = field1;
                        target.category = field2;
                        target.hiddenFlag = b1;
                        target.archivedFlag = b2;
                    }
                }
                double[] latLng = GeoUtils.parseCoordinates(activity.locationField.locationText);
                // Coordinates are set only when the location text parses; otherwise lat and lng
                // keep their defaults.
                if (latLng != null) {
                    target.lat = latLng[0];
                    target.lng = latLng[1];
                }
                // The set is handed to the executor held in searchService.listener as UiRunnable
                // mode 7, so it runs asynchronously. saveAction_ below runs at once and does not
                // wait for it.
                ExpenseHelper searchService = repository.searchService;
                ((ExecutorService) searchService.listener).execute(
                        new UiRunnable(searchService, target, true, 7));
                if (activity.booking != null) {
                    activity.booking.caption = "";
                }
                saveAction_.run();
            }

            case 6 -> {
                FrameController controller = (FrameController) target;

                @SuppressWarnings("unchecked")
                ArrayList<String> suggestions_ = (ArrayList<String>) values;

                @SuppressWarnings("unchecked")
                ArrayList<AmountRule> rules = (ArrayList<AmountRule>) extra;

                TextInputEditText input_ = (TextInputEditText) input;
                // Positions at or beyond the suggestion count stand for the custom-value entry.
                // The click listener is removed and the soft keyboard is enabled so the user can
                // type freely.
                if (which >= suggestions_.size()) {
                    // "eigener Wert": freie Eingabe per Tastatur
                    input_.setOnClickListener(null);
                    input_.setShowSoftInputOnFocus(true);
                    input_.requestFocus();
                } else {
                    input_.setText(suggestions_.get(which));
                    // rules runs parallel to suggestions. A null rule at that index only sets the
                    // text and leaves position and side untouched.
                    AmountRule rule = rules.get(which);
                    if (rule != null) {
                        StatementRulesActivity srh = controller.rulesActivity;
                        // setText with false skips the dropdown's filtering, so filling the value
                        // does not pop up a suggestion list.
                        controller.positionDropdown.setText(srh.formatPosition(
                                rule.position, rule.maxSteps), false);
                        controller.onPositionChanged();
                        controller.sideDropdown.setText(srh.formatSide(
                                rule.side, rule.count), false);
                    }
                    // Preview and validation run for every chosen suggestion, with or without a
                    // rule.
                    controller.updatePreview();
                    controller.validateInput();
                }
            }

            case 2 -> {
                String backupX_ = (String) values;
                Runnable backupPersist_ = (Runnable) extra;
                AppSettings settings_ = (AppSettings) input;
                // The backup is wrapped as BackgroundTask mode 10 inside DispatchTask mode 22 and
                // queued on the repository's executor instead of running in the click handler.
                BackgroundTask main = new BackgroundTask(settings_,
                        backupX_, backupPersist_, 10);
                TransactionRepository store = (TransactionRepository) target;
                store.executor.execute(new DispatchTask(store, 22, main));
            }

            case 3 -> {
                ProfileItem p = (ProfileItem) target;
                ColorUtil pm = (ColorUtil) input;
                String currentId = pm.getCurrentProfileId();
                // This is checked before deleteProfile, so the comparison uses the profile id that
                // was current before the deletion.
                boolean wasCurrent = p.id.equals(currentId);
                Activity activity = (Activity) values;
                pm.deleteProfile(activity, p.id);
                f.j_2 d_ = ((f.j_2[]) extra)[0];
                // The first slot of extra may be null; dismiss is called only when it is set.
                if (d_ != null) d_.dismiss();
                // Deleting the active profile starts MainActivity in a fresh task that clears the
                // back stack. Deleting any other profile only recreates the current activity.
                if (wasCurrent) {
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                } else {
                    ActivityHelper.recreate(activity);
                }
            }

            default -> {
                // Same confirmation flow as case 0, but for a FileStorage owner: its activity
                // hosts the dialog, and the restore goes through ChoiceClickListener mode 2.
                FileStorage owner_ = (FileStorage) target;

                @SuppressWarnings("unchecked")
                ArrayList<Integer> tags_ = (ArrayList<Integer>) values;

                int[] selected_ = (int[]) extra;
                int backupIndex = tags_.get(selected_[0]);
                ThemedDialogBuilder builder = new ThemedDialogBuilder((ScaledFontActivity) owner_.activity);
                builder.setTitle(R.string.restore_confirm_title);
                builder.setMessage(R.string.restore_confirm_message);
                builder.setPositiveButton(R.string.restore_db,
                        new ChoiceClickListener(owner_, (BackupData) input, backupIndex, 2));
                builder.show();
            }
        } // switch (mode)
    } // ActionClickListener2.onClick
}
