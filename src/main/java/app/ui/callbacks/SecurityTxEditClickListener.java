/*
 * Handles clicks on the security transaction editor, with the constructor's integer choosing the
 * branch. The save branch checks the form in a fixed order, copies the inputs into a new or the
 * existing Transaction, and builds its account item and receipt attachment. It then submits a
 * TransactionSaveTask to the import service's executor, carrying a SecurityTxSaveTask. The
 * filter's saving flag is set before submission and checked first on every save click, so repeated
 * taps are ignored while it stays set. The other branches open the date picker, confirm deletion,
 * show or fetch the receipt, or close the screen.
 */
package app.ui.callbacks;

import android.view.View;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.SecurityTxEditActivity;

import app.db.tasks.Transaction;
import app.db.tasks.ParseState;
import app.db.tasks.TransactionSaveTask;
import app.export.ExpenseHelper;
import securities.Security2;
import app.receipt.ReceiptAttachment;
import app.receipt.ReceiptFiles;
import app.receipt.ReceiptNames;
import app.util2.AppUtils;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;

public final class SecurityTxEditClickListener implements View.OnClickListener {

    /**
     * Value 0 saves, 1 and 2 both open the date picker, 3 deletes, 4 shows the receipt, and any
     * other value closes the screen.
     */
    public final int action;
    public final SecurityTxEditActivity activity;

    public SecurityTxEditClickListener(SecurityTxEditActivity securityTxEditActivity, int i) {
        this.action = i;
        this.activity = securityTxEditActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SecurityTxEditActivity securityTxEditActivity = this.activity;
        switch (this.action) {
            case 0:
                TransactionFilter messagesTransactionFilter = securityTxEditActivity.filter;
                if (!messagesTransactionFilter.saving) {
                    // A locked editor hands control to handleLocked instead of saving. After that,
                    // each remaining check reports only the first missing piece with a long toast.
                    if (securityTxEditActivity.locked) {
                        securityTxEditActivity.handleLocked();
                        return;
                    } else if (messagesTransactionFilter.conflict) {
                        Toast.makeText(securityTxEditActivity, R.string.security_tx_conflict, 1).show();
                        return;
                    } else if (!messagesTransactionFilter.actionSet) {
                        Toast.makeText(securityTxEditActivity, R.string.security_tx_need_action, 1).show();
                        return;
                    } else if (!messagesTransactionFilter.dateSet) {
                        Toast.makeText(securityTxEditActivity, R.string.security_tx_need_date, 1).show();
                        return;
                    } else {
                        // A dividend needs no share count; every other action needs more than zero
                        // shares.
                        boolean equals = "dividend".equals(securityTxEditActivity.selectedAction());
                        Security2 grossKey = Security2.GROSS;
                        Long gross = securityTxEditActivity.amountOf(grossKey);
                        Security2 netKey = Security2.NET;
                        Long net = securityTxEditActivity.amountOf(netKey);
                        Security2 sharesKey = Security2.SHARES;
                        Double shares = securityTxEditActivity.decimalOf(sharesKey);
                        // Gross must be present and above zero, but net only needs to be present.
                        // For example, a buy with gross 1000, net 990 and shares 0 fails only on
                        // shares.
                        if (gross == null || net == null || gross.longValue() <= 0 || (!equals && (shares == null || shares.doubleValue() <= 0.0d))) {
                            TextInputLayout textInputLayout = securityTxEditActivity.grossLayout;
                            boolean z = gross == null || gross.longValue() <= 0;
                            textInputLayout.setErrorIconDrawable(null);
                            // A single space puts the layout into error state without visible
                            // text, with the icon cleared first. Each layout whose own value
                            // passes is reset to null, so a stale mark from an earlier tap
                            // disappears.
                            textInputLayout.setError(z ? " " : null);
                            TextInputLayout textInputLayout2 = securityTxEditActivity.netLayout;
                            boolean z2 = net == null;
                            textInputLayout2.setErrorIconDrawable(null);
                            textInputLayout2.setError(z2 ? " " : null);
                            TextInputLayout textInputLayout3 = securityTxEditActivity.sharesLayout;
                            boolean z3 = !equals && (shares == null || shares.doubleValue() <= 0.0d);
                            textInputLayout3.setErrorIconDrawable(null);
                            textInputLayout3.setError(z3 ? " " : null);
                            Toast.makeText(securityTxEditActivity, R.string.security_tx_need_amounts, 1).show();
                            return;
                        } else if (AppUtils.getTextString(securityTxEditActivity.accountInput).trim().isEmpty()) {
                            Toast.makeText(securityTxEditActivity, R.string.security_tx_need_account, 1).show();
                            return;
                        } else {
                            String txAction = securityTxEditActivity.selectedAction();
                            Security2 feeKey = Security2.FEE;
                            Long fee = securityTxEditActivity.amountOf(feeKey);
                            Transaction transaction = securityTxEditActivity.transaction;
                            if (transaction == null) {
                                // A new Transaction is created only when none was loaded.
                                // Otherwise the loaded one is overwritten field by field.
                                transaction = new Transaction();
                            }
                            transaction.title = securityTxEditActivity.depot;
                            transaction.notes = securityTxEditActivity.securityId;
                            transaction.category = securityTxEditActivity.securityName;
                            transaction.date = securityTxEditActivity.calendar.getTimeInMillis();
                            // The fee is stored as its absolute value, or 0 when empty, so fees
                            // entered as -250 and 250 are stored the same way.
                            transaction.setValues(txAction, securityTxEditActivity.decimalOf(sharesKey), securityTxEditActivity.amountOf(grossKey), securityTxEditActivity.amountOf(netKey), fee == null ? 0L : Math.abs(fee.longValue()));
                            transaction.currency = AppUtils.getTextString(securityTxEditActivity.accountInput).trim();
                            // The items are cleared before refilling so that editing a saved
                            // transaction does not duplicate its fee lines. Tax lines are added
                            // only for dividends.
                            transaction.items.clear();
                            transaction.items.addAll(SecurityTxEditActivity.collectItems(securityTxEditActivity.feeList, false));
                            if ("dividend".equals(txAction)) {
                                transaction.items.addAll(SecurityTxEditActivity.collectItems(securityTxEditActivity.taxList, true));
                            }
                            // The type is read before toAccountItem and handed to the save task as
                            // a reference.
                            String referenceId = transaction.type;
                            ParseState entry = transaction.toAccountItem(transaction.balanceAfter);
                            entry.summary = AppUtils.getTextString(securityTxEditActivity.memoInput).trim();
                            // When attach yields a file, the memo is replaced by the attachment
                            // name. The receipt id is taken from that name with the PDF pattern,
                            // and case 4 later uses it to fetch the receipt.
                            ReceiptAttachment a = ReceiptFiles.attach(securityTxEditActivity.receiptFile, entry.summary, entry.position);
                            if (a.file != null) {
                                entry.summary = a.name;
                                messagesTransactionFilter.receiptName = ReceiptNames.extractReceiptId(a.name, ReceiptNames.PDF_RECEIPT_PATTERN);
                            }
                            String receiptPath = entry.summary;
                            // A null summary is stored as an empty string.
                            transaction.place = receiptPath == null ? "" : receiptPath;
                            // The share count, price, fee and amounts are read from the form again
                            // here, not reused from the checked locals above.
                            SecurityTxSaveTask securityTxSaveTask = new SecurityTxSaveTask(securityTxEditActivity, a, referenceId, securityTxEditActivity.decimalOf(sharesKey), securityTxEditActivity.decimalOf(Security2.PRICE), securityTxEditActivity.amountOf(feeKey), securityTxEditActivity.amountOf(netKey), securityTxEditActivity.amountOf(grossKey), 0);
                            // Set before submission, so a tap during the background save returns
                            // at the saving check.
                            messagesTransactionFilter.saving = true;
                            securityTxEditActivity.saveButton.setEnabled(false);
                            // An existing transaction is updated, a new one inserted
                            if (securityTxEditActivity.transaction != null) {
                                ExpenseHelper importService = securityTxEditActivity.repository.importService;
                                ((ExecutorService) importService.listener).execute(new TransactionSaveTask(importService, transaction, entry, securityTxSaveTask, 0));
                                return;
                            }
                            ExpenseHelper importService2 = securityTxEditActivity.repository.importService;
                            ((ExecutorService) importService2.listener).execute(new TransactionSaveTask(importService2, transaction, entry, securityTxSaveTask, 1));
                            return;
                        }
                    }
                } else {
                    return;
                }
            case 1:
                securityTxEditActivity.showDatePicker();
                return;
            case 2:
                securityTxEditActivity.showDatePicker();
                return;
            case 3:
                // Delete is offered only for a saved transaction; on a new one the button does
                // nothing.
                if (securityTxEditActivity.transaction != null) {
                    ThemedDialogBuilder themedDialogBuilder = new ThemedDialogBuilder(securityTxEditActivity, 0);
                    themedDialogBuilder.setTitle(R.string.security_tx_delete_title);
                    themedDialogBuilder.setMessage(R.string.security_tx_delete_message);
                    themedDialogBuilder.setPositiveButton(R.string.security_tx_delete, new SecurityTxEditDialogListener(securityTxEditActivity, 1));
                    themedDialogBuilder.setNegativeButton(R.string.cancel, null);
                    themedDialogBuilder.show();
                    return;
                }
                return;
            case 4:
                File file = securityTxEditActivity.receiptFile;
                // A missing receipt file is fetched in the background using the stored receipt id
                // and the year of the transaction date (Calendar.get(1) is YEAR). A file that
                // exists is shown at once.
                if (file == null || !file.exists()) {
                    long timeInMillis = securityTxEditActivity.calendar.getTimeInMillis();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(timeInMillis);
                    int year = calendar.get(1);
                    String receiptName = securityTxEditActivity.filter.receiptName;
                    securityTxEditActivity.receiptLoader.showMessage(securityTxEditActivity.getString(R.string.receipt_loading_wait));
                    securityTxEditActivity.repository.executor.execute(new ChangeRunnable(securityTxEditActivity, receiptName, year, 4));
                    return;
                }
                securityTxEditActivity.showReceipt(securityTxEditActivity.receiptFile);
                return;
            default:
                // Leaving while locked goes through handleLocked, the same as the save branch.
                if (securityTxEditActivity.locked) {
                    securityTxEditActivity.handleLocked();
                    return;
                } else {
                    securityTxEditActivity.finish();
                    return;
                }
        }
    }
}
