/*
 * Long-press handler for a budget row that opens a dialog for editing one budget amount. It finds
 * the current amount among the activity's monthly entries, prefills an outlined text field,
 * attaches the calculator keyboard and builds the dialog with ThemedDialogBuilder. One
 * SaveActionTask serves both the keyboard's OK key and the dialog's positive button. It reaches
 * the dialog through a one-slot array that is filled only after the dialog is built.
 */
package app.ui.callbacks;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import R5.AmountFormatter;
import app.db.tasks.BudgetEntity;
import app.export.ActionCallback;
import app.util2.AppUtils;


import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.BudgetActivity;
import de.obrevik.ausgaben.ui.CalcKeyboardView;

import java.util.Iterator;

public final class BudgetEditLongClickListener implements View.OnLongClickListener {

    public final BudgetActivity activity;
	public final String name;
    public final boolean income;

    public BudgetEditLongClickListener(
            BudgetActivity budgetActivity, String str, boolean z, String str2) {
        this.activity = budgetActivity;
		this.name = str;
        this.income = z;
    }

    @Override
    public final boolean onLongClick(View view) {
        BudgetActivity budgetActivity = this.activity;
		String str = this.name;
        boolean z = this.income;
		
        // Prefill comes from the shown month's entry (or the year's) matching both the income flag
        // and the name. With no match, or an amount of 0 or less, the field stays empty.
        long edit = 0;
        // Calendar.MONTH is zero-based while an entry's month counts from 1, hence the +1 below.
        // For a period starting in March, MONTH is 2, so entries with month 3 or month 0 match.
        java.util.Calendar shown = java.util.Calendar.getInstance();
        shown.setTimeInMillis(budgetActivity.periodStart);
		Iterator<BudgetEntity> it = budgetActivity.monthlyEntries.iterator();
        while (true) {
            if (!it.hasNext()) {
               break; 
            }
			BudgetEntity next = it.next();
            // The loop stops at the first match. When both a month entry and a year entry (month
            // 0) exist, whichever comes first in monthlyEntries supplies the prefill.
            if (next.isIncome == z && next.category.equals(str) && (next.month == 0 || next.month == shown.get(java.util.Calendar.MONTH) + 1)) {
                edit = next.amountCents;
				break;
            }
        }
        LinearLayout linearLayout =
                new LinearLayout(budgetActivity);
        // Orientation 1 is vertical, and box background mode 2 below is the outlined style.
        linearLayout.setOrientation(1);
        TextInputLayout textInputLayout2 =
                new TextInputLayout(budgetActivity, null);
        textInputLayout2.setHint(budgetActivity.getString(R.string.budget_edit_hint));
        textInputLayout2.setBoxBackgroundMode(2);
        final TextInputEditText editText =
                new TextInputEditText(
                        textInputLayout2.getContext(), null);
        if (edit > 0) {
            // Amounts are held in cents and shown through AmountFormatter.
            editText.setText(AmountFormatter.format(edit, false));
        }
        textInputLayout2.addView(editText);
        // 16 dp converted to pixels, used as left and right padding only; top and bottom stay 0.
        int padding =
                AppUtils.dpToPx(
                        budgetActivity, 16);
        linearLayout.setPadding(padding, 0, padding, 0);
        linearLayout.addView(textInputLayout2);
        final CalcKeyboardView keyboard =
                CalcKeyboardView.attach(
                        editText,
                        linearLayout,
                        false);
		editText.requestFocus();
        // Filled in once the dialog exists, so the save action can close it
        final f.j_2[] dialogRef = new f.j_2[1];
        // The same instance runs for the keyboard OK key and for the positive button, so both
        // paths save the same way and can close the dialog through dialogRef.
        SaveActionTask saveAction =
                new SaveActionTask(budgetActivity, editText, str, z, dialogRef);
        keyboard.setOnOk(
                new ActionCallback(budgetActivity, 8, saveAction)::onAmountValidated);
        ThemedDialogBuilder themedDialogBuilder =
                new ThemedDialogBuilder(budgetActivity);
        themedDialogBuilder.message =
                budgetActivity.getString(R.string.budget_edit_title, str);
        ScrollView scrollView = (ScrollView) (themedDialogBuilder.customView =
                ThemedDialogBuilder.wrapInScrollView(linearLayout));
        ((f.f_2) themedDialogBuilder.source).t = scrollView;
        // The listener is null here. After show(), the positive button gets its own click listener
        // that runs saveAction.
        themedDialogBuilder.setPositiveAction(android.R.string.ok, null);
        themedDialogBuilder.setNegativeAction(R.string.cancel, null);
        f.j_2 dialog =
                themedDialogBuilder.createDialog();
        // Until this point the slot SaveActionTask was given holds null.
        dialogRef[0] = dialog;
        // Soft input mode 3 keeps the system keyboard hidden, leaving text entry to the calculator
        // keyboard.
        if (dialog.getWindow() != null) {
            dialog
                    .getWindow()
                    .setSoftInputMode(3);
        }
        dialog.show();
        dialog
                .getButton(-1)
                .setOnClickListener(
                        new ActionClickListener3(6, saveAction));
        // Returning true consumes the long click.
        return true;
	}
}
