/*
 * Handles the positive button of several dialogs, and the action int chosen at construction
 * selects one of four behaviours. Action 0 creates or updates an entry for PlaceHistoryActivity.
 * Action 1 stores a profile value. Action 2 applies the SecurityHistoryActivity filter. Any other
 * value applies an amount rule in SecurityTxEditActivity. The five untyped fields are cast back to
 * whatever the chosen branch expects, so callers must pass exactly those types or onClick throws
 * ClassCastException.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.db.tasks.AccountProvider;
import app.db.tasks.ChangeLogEntry;
import app.db.tasks.DbTaskRunnable;
import app.db.tasks.TransactionRepository;
import app.db.tasks.TransferInsertTask;
import app.dialog.support.DataCursor;
import app.task.DispatchTask;
import app.rules.AmountRule;
import I3.ColorUtil;
import I3.ProfileItem;
import app.util3.AppUtils;
import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.PlaceHistoryActivity;
import de.obrevik.ausgaben.ui.SecurityHistoryActivity;
import de.obrevik.ausgaben.ui.SecurityTxEditActivity;

import java.util.Calendar;
import java.util.List;

/**
 * The fields mean different things per action; for action 2, textView, field and data hold the
 * buy, sell and dividend checkboxes, and context holds the MonthRangeSliderBinder.
 */
public final class ActionDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Object target;
    public final TextView textView;
    public final Object field;
    public final Object data;
    public final Object context;

    /**
     * General constructor, where flag becomes the action; FilterMenuListener calls it with flag 2,
     * passing checkboxes as amountInput, nameInput and place and a range binder as dateCal,
     * despite the parameter names.
     */
    public ActionDialogListener(Activity activity, TextView amountInput,
                                View nameInput, Object place, Object dateCal, int flag) {
        this.action = flag;
        this.target = activity;
        this.textView = amountInput;
        this.field = nameInput;
        this.data = place;
        this.context = dateCal;
    }

    /**
     * Action-1 constructor; dialogRef is read only at click time through element 0, so that
     * element may be filled after this listener is built, and a null element skips the dismiss
     * step.
     */
    public ActionDialogListener(TextInputEditText amountInput, ColorUtil colorUtil,
                                ProfileItem profileIcons, f.j_2[] dialogRef, Activity activity) {
        this.action = 1;
        this.textView = amountInput;
        this.target = colorUtil;
        this.field = profileIcons;
        this.data = dialogRef;
        this.context = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0:

                // Eintrag neu anlegen oder bestehenden aktualisieren

                TextInputEditText amountInput = (TextInputEditText) textView;
                PlaceHistoryActivity outerToActivity = (PlaceHistoryActivity) target;
                // A null Editable is treated as empty text; a null result from parseCents aborts
                // with the error toast before anything is read or written.
                Long amountCents = DataCursor.parseCents(amountInput.getText() == null
                        ? "" : amountInput.getText().toString().trim());
                if (amountCents == null) { Toast.makeText(outerToActivity, R.string.error_amount,
                        Toast.LENGTH_SHORT).show(); return; }
                TextInputEditText nameInput = (TextInputEditText) field;
                String name = nameInput.getText() == null ? "" : nameInput.getText().toString().trim();
                Calendar dateCal = (Calendar) context;
                ChangeLogEntry editing = (ChangeLogEntry) data;
                // Null data means a new entry: TransferInsertTask is built from the activity's
                // placeName, accountName, the cents, the calendar time and the note, and runs on
                // the provider's executor together with DispatchTask 18.
                if (editing == null) {
                    TransactionRepository repository = outerToActivity.repository;
                    AccountProvider provider = repository.accountProvider;
                    provider.executor.execute(new TransferInsertTask(provider,
                            outerToActivity.placeName, outerToActivity.accountName, amountCents,
                            dateCal.getTimeInMillis(), name,
                            new DispatchTask(18, outerToActivity)));
                } else {
                    // An existing entry is changed in place before being handed to DbTaskRunnable
                    // with mode 8, so the same object carries the new amount, time and note.
                    editing.amountCents = amountCents;
                    editing.createdAt = dateCal.getTimeInMillis();
                    editing.note = name != null ? name : "";
                    DispatchTask callback = new DispatchTask(18, outerToActivity);
                    TransactionRepository repository = outerToActivity.repository;
                    AccountProvider provider = repository.accountProvider;
                    provider.executor.execute(
                            new DbTaskRunnable(provider, editing, callback, 8));
                }
                return;
            case 1:

                // Eingabe speichern und Dialog schliessen

                TextInputEditText urlInput = (TextInputEditText) textView;
                String url = urlInput.getText() != null ? urlInput.getText().toString() : "";
                ColorUtil targetProfile = (ColorUtil) target;
                // The raw text is stored untrimmed under the profile item's key; a null Editable
                // stores an empty string.
                targetProfile.putString(((ProfileItem) field).key, url);
                f.j_2 dialogRef = ((f.j_2[]) data)[0];
                if (dialogRef != null) {
                    dialogRef.dismiss();
                }
                // After the value is stored, the profile dialog is shown again for the Activity
                // held in context.
                AppUtils.showProfileDialog((Activity) context);
                return;
            case 2:

                // Filter uebernehmen

                SecurityHistoryActivity historyActivity = (SecurityHistoryActivity) target;
                // typeFilter is cleared first, and an empty set is what FilterMenuListener reads
                // as "all types checked".
                historyActivity.typeFilter.clear();
                MaterialCheckBox buyCharacteristic = (MaterialCheckBox) textView;
                MaterialCheckBox sellCharacteristic = (MaterialCheckBox) field;
                MaterialCheckBox dividendCharacteristic = (MaterialCheckBox) data;
                MonthRangeSliderBinder rangeSlider = (MonthRangeSliderBinder) context;
                // When all three boxes are checked, the set stays empty instead of listing every
                // type, and it also stays empty when none are checked. Checking buy admits
                // reinvest too, so buy plus dividend yields {buy, reinvest, dividend}.
                boolean allCharacteristicSelected = buyCharacteristic.isChecked()
                        && sellCharacteristic.isChecked() && dividendCharacteristic.isChecked();
                if (!allCharacteristicSelected) {
                    if (buyCharacteristic.isChecked()) {
                        historyActivity.typeFilter.add("buy"); historyActivity.typeFilter.add("reinvest"); }
                    if (sellCharacteristic.isChecked()) historyActivity.typeFilter.add("sell");
                    if (dividendCharacteristic.isChecked()) historyActivity.typeFilter.add("dividend");
                }
                // applyFocusedField is called before fromMillis and toMillis are read, so those
                // values include its effect; refreshList then redraws with the new bounds.
                rangeSlider.applyFocusedField();
                historyActivity.filterFrom = rangeSlider.fromMillis;
                historyActivity.filterTo  = rangeSlider.toMillis;
                historyActivity.refreshList(); return;
            default: {

                // Betrag ins Feld zuruecksetzen und die gewaehlte Aufteilung anwenden

                SecurityTxEditActivity editActivity =
                        (SecurityTxEditActivity) target;
                TextInputEditText amountText = (TextInputEditText) textView;
                // The parsed cents of the current amount text are cached on the field under the
                // drag_handle_depot tag before a rule is chosen.
                amountText.setTag(R.id.drag_handle_depot,
                        SplitRowManager.parseCents(app.util2.AppUtils.getTextString(amountText)));
                RadioGroup denomination = (RadioGroup) field;
                TextInputLayout amountLayout = (TextInputLayout) context;
                @SuppressWarnings("unchecked")
                List<AmountRule> denominations = (List<AmountRule>) data;
                // The checked button's position among the group's children indexes the rule list,
                // which assumes the children match the list order. With nothing checked, the id is
                // -1, findViewById yields null and indexOfChild gives -1, which leads to the else
                // branch.
                int selectedCount = denomination.indexOfChild(
                        denomination.findViewById(denomination.getCheckedRadioButtonId()));
                if (selectedCount >= 0 && selectedCount < denominations.size()) {
                    editActivity.applyRule(amountLayout, amountText,
                            denominations.get(selectedCount), denominations);
                } else {
                    // With no valid selection, the tag_delete_confirm tag is cleared and the
                    // layout shows the partial-split hint.
                    amountText.setTag(R.id.tag_delete_confirm, null);
                    amountLayout.setHint(editActivity.getString(R.string.split_partial_hint));
                }
                return;
            }
        }
    }
}
