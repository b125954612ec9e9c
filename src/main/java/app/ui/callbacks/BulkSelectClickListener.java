/*
 * Click listener that holds an activity, a repository, a record, a selection list, check boxes, a
 * text field and two callbacks. On each click it hands all of them, unchanged, to
 * AmountFormatter.bulkSelect. No value is read or copied here, so every click passes the same list
 * and view instances that the listener was built with.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.checkbox.MaterialCheckBox;

import java.util.ArrayList;


import app.biometric.util.AmountFormatter;
import app.db.tasks.Record;
import app.db.tasks.TransactionRepository;
import app.task.DispatchTask;

/**
 * Beide Varianten rufen dieselbe Auswahllogik auf und unterscheiden sich nur im Flag.
 */
public final class BulkSelectClickListener implements View.OnClickListener {
    /**
     * Only 0 is tested. Kind 0 passes false to bulkSelect, and any other value, not only 1, passes
     * true.
     */
    public final int kind;
    public final Activity activity;
    public final TransactionRepository manager;
    public final Record account;
    /**
     * Held by reference; the listener keeps no copy of its own, so bulkSelect gets the caller's
     * list on each click.
     */
    public final ArrayList selected;
    public final MaterialCheckBox[] checkBoxes;
    public final MaterialCheckBox checkBox;
    public final EditText textField;
    public final f.j_2 callback;
    public final DispatchTask listener;

    public BulkSelectClickListener(Activity activity, TransactionRepository manager, Record account, ArrayList selected, MaterialCheckBox[] checkBoxes, MaterialCheckBox checkBox, EditText textField, f.j_2 callback, DispatchTask listener, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.manager = manager;
        this.account = account;
        this.selected = selected;
        this.checkBoxes = checkBoxes;
        this.checkBox = checkBox;
        this.textField = textField;
        this.callback = callback;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                Activity activity2 = activity;
                TransactionRepository cb = manager;
                Record account2 = account;
                ArrayList filtered = selected;
                MaterialCheckBox[] controllers = checkBoxes;
                MaterialCheckBox checkBox2 = checkBox;
                EditText et = textField;
                f.j_2 builder2 = callback;
                DispatchTask task2 = listener;
                // The argument order must match bulkSelect: the boolean flag sits between the
                // f.j_2 callback and the DispatchTask.
                AmountFormatter.bulkSelect(activity2, cb, account2, filtered, controllers, checkBox2, et, builder2, false, task2);
                break;
            default:
                Activity activity4 = activity;
                TransactionRepository cb2 = manager;
                Record account4 = account;
                ArrayList filtered2 = selected;
                MaterialCheckBox[] controllers2 = checkBoxes;
                MaterialCheckBox checkBox4 = checkBox;
                EditText et2 = textField;
                f.j_2 builder = callback;
                DispatchTask task = listener;
                // Same call as for kind 0, with the flag set to true.
                AmountFormatter.bulkSelect(activity4, cb2, account4, filtered2, controllers2, checkBox4, et2, builder, true, task);
                break;
        }
    }
}
