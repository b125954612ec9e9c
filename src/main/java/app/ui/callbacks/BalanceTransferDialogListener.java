/*
 * Handles the confirm button of a transfer dialog. It reads the from and to account fields and the
 * amount, checks them, and then either starts a TransferTask on the account provider's executor or
 * shows an error toast. The task receives a DispatchTask bound to the balance activity as its
 * callback, so the click returns without waiting for the transfer.
 */
package app.ui.callbacks;

import app.task.DispatchTask;

import de.obrevik.ausgaben.ui.BalanceActivity;

/** Positive button of the transfer dialog: validates the input and starts the transfer. */
public final class BalanceTransferDialogListener implements android.content.DialogInterface.OnClickListener {
        public final BalanceActivity activity;

        public final android.view.View dateView;

        public final com.google.android.material.textfield.MaterialAutoCompleteTextView fromAccountField;

        public final com.google.android.material.textfield.MaterialAutoCompleteTextView toAccountField;

        public final com.google.android.material.textfield.TextInputEditText amountField;

        public final String[] accounts;

        public BalanceTransferDialogListener(BalanceActivity activity, android.view.View dateView, com.google.android.material.textfield.MaterialAutoCompleteTextView fromAccountField, com.google.android.material.textfield.MaterialAutoCompleteTextView toAccountField, com.google.android.material.textfield.TextInputEditText amountField, String[] accounts) {
            this.activity = activity;
            this.dateView = dateView;
            this.fromAccountField = fromAccountField;
            this.toAccountField = toAccountField;
            this.amountField = amountField;
            this.accounts = accounts;

        }

        @Override
        public final void onClick(android.content.DialogInterface dialogInterface, int i) {
            BalanceActivity activity = this.activity;
            com.google.crypto.tink.shaded.protobuf.r0_2.J(dateView);
            // Both names are trimmed before they are compared, so names that differ only in
            // surrounding spaces count as the same account.
            String fromAccount = app.util2.AppUtils.getTextString(fromAccountField).trim();
            String toAccount = app.util2.AppUtils.getTextString(toAccountField).trim();
            // A null result from parseCents is treated below as invalid input.
            Long amount = app.dialog.support.DataCursor.parseCents(app.util2.AppUtils.getTextString(amountField).trim());
            // The transfer runs only for a parsed, positive amount between two different names;
            // zero, a negative or unparsable amount, or two equal or two empty fields all fall
            // through to the toast.
            if (amount != null && amount > 0 && !fromAccount.equals(toAccount)) {
                app.db.tasks.TransactionRepository repository = activity.balanceLoader;
                String account = accounts[0];
                long longValue = amount;
                DispatchTask task = new DispatchTask(8, activity);
                app.db.tasks.AccountProvider provider = repository.accountProvider;
                TransferTask transferTask = new TransferTask(provider, fromAccount, account, longValue, toAccount, task);
                // The transfer runs on the provider's executor, off the UI thread.
                provider.executor.execute(transferTask);
            } else {
                android.widget.Toast.makeText(activity, de.obrevik.ausgaben.R.string.transfer_invalid, 0).show();
            }

        }
    }
