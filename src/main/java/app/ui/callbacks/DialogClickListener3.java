/*
 * Handles a dialog button in one of two ways, chosen by the constructor used. The DepotActivity
 * constructor gives kind 0, which reads the search text, two checkboxes and a value range into the
 * activity's filter fields and then reloads the depot. The TransactionRepository constructor gives
 * kind 1, which runs a repository task for a key and passes its result to a callback holding the
 * checked array, the views and the dialog.
 */
package app.ui.callbacks;

import android.content.DialogInterface;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;

import app.db.tasks.RepositoryTask;
import app.db.tasks.TransactionRepository;
import de.obrevik.ausgaben.ui.DepotActivity;

public final class DialogClickListener3 implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object input;
    public final View firstView;
    public final View secondView;
    public final Object extra;
    public final Object payload;
    public final TextView textView;

    /**
     * The binder may be null. In that case the two text fields given as payload and textView
     * supply the range instead.
     */
    public DialogClickListener3(DepotActivity owner, TextInputEditText input, MaterialCheckBox firstView,
            MaterialCheckBox secondView, PriceRangeBinder extra, TextInputEditText payload, TextInputEditText textView) {
        kind = 0;
        this.owner = owner;
        this.input = input;
        this.firstView = firstView;
        this.secondView = secondView;
        this.extra = extra;
        this.payload = payload;
        this.textView = textView;
    }

    public DialogClickListener3(TransactionRepository owner, String input, boolean[] payload, TextView textView,
            View firstView, View secondView, f.m_2 extra) {
        kind = 1;
        this.owner = owner;
        this.input = input;
        this.payload = payload;
        this.textView = textView;
        this.firstView = firstView;
        this.secondView = secondView;
        this.extra = extra;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Object input = this.input;
        Object owner = this.owner;
        Object extra = this.extra;
        Object payload = this.payload;
        switch (this.kind) {
            case 0:
                {
                    DepotActivity activity = (DepotActivity) owner;
                    TextInputEditText queryField = (TextInputEditText) input;
                    Editable text = queryField.getText();
                    String empty = "";
                    // A missing text becomes empty, and any other text is trimmed before it is
                    // stored as the filter.
                    activity.filterText = text == null ? "" : queryField.getText().toString().trim();
                    activity.showNonZero = ((MaterialCheckBox) this.firstView).isChecked();
                    activity.showZero = ((MaterialCheckBox) this.secondView).isChecked();
                    PriceRangeBinder choice = (PriceRangeBinder) extra;
                    if (choice != null) {
                        // The field being edited is applied first, so a value typed but not yet
                        // confirmed still counts. A full range means no bound, so both limits
                        // become null.
                        choice.applyFocusedField();
                        if (choice.isFullRange()) {
                            activity.filterStart = null;
                            activity.filterEnd = null;
                        } else {
                            activity.filterStart = choice.lowValue;
                            activity.filterEnd = choice.highValue;
                        }
                    } else {
                        TextInputEditText fromField = (TextInputEditText) payload;
                        // Each limit is parsed from its own field, with a null text treated as
                        // empty.
                        activity.filterStart = DepotActivity.parseAmount(fromField.getText() == null ? "" : fromField.getText().toString());
                        TextInputEditText toField = (TextInputEditText) this.textView;
                        activity.filterEnd = DepotActivity.parseAmount(toField.getText() != null ? toField.getText().toString() : empty);
                    }
                    // The depot is reloaded only after all filter fields are set, so the reload
                    // sees the new values together.
                    activity.loadDepot();
                    return;
                }
            default:
                {
                    boolean[] checked = (boolean[]) payload;
                    View secondView = this.secondView;
                    f.m_2 dialog = (f.m_2) extra;
                    TextView textView = this.textView;
                    View firstView = this.firstView;
                    ChoiceResultRunnable callback = new ChoiceResultRunnable(checked, textView, firstView, secondView, dialog, 4);
                    TransactionRepository repository = (TransactionRepository) owner;
                    String key = (String) input;
                    // The lookup runs on the repository's executor, and ChoiceResultRunnable with
                    // kind 4 handles the result.
                    RepositoryTask task = new RepositoryTask(repository, key, callback, 20);
                    repository.executor.execute(task);
                    return;
                }
        }
    }
}
