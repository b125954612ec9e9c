/*
 * Handles the balance dialog's confirm button. It reads the account text and the target amount,
 * and shows a short error toast if DataCursor.parseCents cannot read the amount. Otherwise it
 * queues a ReconcileTask on the balance loader's executor. The booking id, category name and id
 * and the flag come from slot 0 of one-element arrays, read at click time, so values written there
 * after the dialog was built are the ones used. The result is routed back through a DispatchTask
 * of mode 8 bound to the activity.
 */
package app.ui.callbacks;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;

import app.db.tasks.ReconcileTask;
import app.db.tasks.TransactionRepository;
import app.dialog.support.DataCursor;
import app.task.DispatchTask;
import app.util2.AppUtils;
import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.BalanceActivity;

public final class BalanceSaveClickListener implements DialogInterface.OnClickListener {

    public final BalanceActivity activity;
    public final View view;
    public final MaterialAutoCompleteTextView accountField;
    public final TextInputEditText amountField;
    public final String[] accountIds;
    public final MaterialCheckBox checkBox;
    public final String[] categoryNames;
    public final String[] categoryIds;
    public final Boolean[] flags;


    public BalanceSaveClickListener(BalanceActivity activity,
                                    View view,
                                    MaterialAutoCompleteTextView accountField,
                                    TextInputEditText amountField,
                                    String[] accountIds,
                                    MaterialCheckBox checkBox,
                                    String[] categoryNames,
                                    String[] categoryIds,
                                    Boolean[] flags) {

        this.activity = activity;
        this.view = view;
        this.accountField = accountField;
        this.amountField = amountField;
        this.accountIds = accountIds;
        this.checkBox = checkBox;
        this.categoryNames = categoryNames;
        this.categoryIds = categoryIds;
        this.flags = flags;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // Called with the dialog view before any field is read, so it happens even when the amount
        // is rejected below.
        com.google.crypto.tink.shaded.protobuf.r0_2.J(view);

        // Surrounding whitespace is dropped; an empty account text is passed on as is and is not
        // rejected here.
        String account = AppUtils.getTextString(accountField).trim();

        String amountText = AppUtils.getTextString(amountField).trim();
        // A null result marks amount text that could not be parsed; only that case stops the save.
        Long target = DataCursor.parseCents(amountText);
        if (target == null) {
            Toast.makeText(activity, R.string.error_amount, Toast.LENGTH_SHORT).show();
            return;
        }

        TransactionRepository balanceLoader = activity.balanceLoader;
        // Whatever slot 0 holds, null included, is passed to ReconcileTask unchecked.
        String bookingId = accountIds[0];
        // Unboxed only after the null check above, so this cannot throw.
        long targetBalance = target;
        boolean deposit = checkBox.isChecked();
        String categoryName = categoryNames[0];
        String categoryId = categoryIds[0];
        Boolean depotFlag = flags[0];
        DispatchTask listen = new DispatchTask(8, activity);
        // Throws NullPointerException here if the activity has no balance loader, before the task
        // is built.
        balanceLoader.getClass();
        ReconcileTask reconcileTask = new ReconcileTask(balanceLoader, bookingId, account, targetBalance, deposit, categoryName, categoryId, depotFlag, listen);
        // Runs on the loader's executor, so the click handler returns without waiting for the
        // reconcile to finish.
        balanceLoader.executor.execute(reconcileTask);
    }
}
