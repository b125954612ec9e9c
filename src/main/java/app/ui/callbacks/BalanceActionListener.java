/*
 * Handles the buttons of the balance screen, chosen by the action given at construction: 0 closes
 * the screen, 1 reloads the balance header in the background, 2 opens the transfer dialog and any
 * other value opens the reconcile dialog. Both dialogs follow one pattern: a custom layout wrapped
 * in a ScrollView, a calculator keyboard on the amount field and a preselected source account.
 * They also keep one-element arrays holding the current choices, so the selection, show and
 * confirm listeners all read and change the same values.
 */
package app.ui.callbacks;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;

import app.task.DispatchTask;
import app.db.tasks.TaskRunnable;
import app.db.tasks.TransactionRepository;
import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.BalanceActivity;
import de.obrevik.ausgaben.ui.CalcKeyboardView;
import eventbus.EventBus;
import I3.AppSettings;
import app.biometric.util.TextViewHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public final class BalanceActionListener implements View.OnClickListener {

    public final BalanceActivity activity;
    public final int action;

    public BalanceActionListener(BalanceActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String string;
        String string2;

        switch (this.action) {
            case 0: {
                this.activity.finish();
                break;
            }
            case 1: {
                BalanceActivity activityToLoad = this.activity;
                TextView callbackToSet = activityToLoad.headerView;
                TransactionRepository dispatchCallback = activityToLoad.balanceLoader;
                AppSettings self = activityToLoad.balanceCalculator;
                // The load runs as a TaskRunnable on the ExecutorService kept in the repository's
                // backupService, so it stays off the UI thread. ResultCallback2 is given the
                // header view, the balance calculator and a DispatchTask for the activity.
                DispatchTask callbackToDispatch = new DispatchTask(8, activityToLoad);
                ResultCallback2 loader = new ResultCallback2(self, null, callbackToSet, activityToLoad, callbackToDispatch, 0);
                EventBus backupService = dispatchCallback.backupService;
                TaskRunnable loadTask = new TaskRunnable(backupService, 3, loader);
                ((ExecutorService) backupService.third).execute(loadTask);
                break;
            }
            case 2: {
                BalanceActivity bal = this.activity;
                ArrayList accounts = bal.accountsWithPlaces();
                // When accountsWithPlaces is empty, a long toast (duration 1 is LENGTH_LONG)
                // appears instead of the dialog.
                if (accounts.isEmpty()) {
                    Toast.makeText(bal, R.string.no_accounts, 1).show();
                } else {
                    View dlgView = LayoutInflater.from(bal).inflate(R.layout.dialog_transfer, null, false);
                    AutoCompleteTextView fromAuto = (MaterialAutoCompleteTextView) dlgView.findViewById(R.id.transfer_from);
                    MaterialAutoCompleteTextView toAuto = dlgView.findViewById(R.id.transfer_to);
                    MaterialAutoCompleteTextView placeAuto = dlgView.findViewById(R.id.transfer_place_to);
                    TextInputEditText amountInput = dlgView.findViewById(R.id.transfer_amount);
                    CalcKeyboardView.attach(amountInput, (LinearLayout) dlgView, false);
                    TextViewHelper.updateSuggestions(bal.balanceLoader, fromAuto, accounts);
                    String loadedValue = bal.balanceCalculator.getSelectedAccount();
                    // Preselects the last used account only if it is still listed, else the first
                    // one. The list is non-empty here, and getSelectedAccount must not return null.
                    if (!loadedValue.isEmpty() && accounts.contains(loadedValue)) {
                        string = loadedValue;
                    } else {
                        string = (String) accounts.get(0);
                    }
                    // A one-element array, so SuggestionSelectListener and
                    // BalanceTransferDialogListener share one mutable source account instead of a
                    // copy taken now.
                    String[] fromAccount = new String[]{string};
                    fromAuto.setText(fromAccount[0], false);
                    // The place dropdowns are filled for the preselected account before any
                    // selection listener exists.
                    bal.bindPlaceDropdowns(toAuto, placeAuto, fromAccount[0]);
                    com.google.crypto.tink.shaded.protobuf.r0_2.w(fromAuto, new SuggestionSelectListener(bal, fromAccount, toAuto, placeAuto, 1));
                    ThemedDialogBuilder builder = new ThemedDialogBuilder(bal);
                    builder.setTitleRes(R.string.transfer_title);
                    // The wrapped view is stored as the builder's custom view and is also set on
                    // the builder's source.
                    ScrollView scroll = (ScrollView) (builder.customView = ThemedDialogBuilder.wrapInScrollView(dlgView));
                    ((f.f_2) builder.source).t = scroll;
                    builder.setPositiveAction(R.string.transfer_do, new BalanceTransferDialogListener(bal, dlgView, toAuto, placeAuto, amountInput, fromAccount));
                    builder.show();
                }
                break;
            }
            default: {
                BalanceActivity acc = this.activity;
                // The reconcile dialog offers all account names, not just those from
                // accountsWithPlaces.
                if (acc.accountNames.isEmpty()) {
                    Toast.makeText(acc, R.string.no_accounts, 1).show();
                } else {
                    View dlgView = LayoutInflater.from(acc).inflate(R.layout.dialog_reconcile, null, false);
                    AutoCompleteTextView fromAuto = (MaterialAutoCompleteTextView) dlgView.findViewById(R.id.reconcile_account);
                    MaterialAutoCompleteTextView toAuto = dlgView.findViewById(R.id.reconcile_place);
                    View placeContainer = dlgView.findViewById(R.id.reconcile_place_container);
                    TextInputEditText amountInput = dlgView.findViewById(R.id.reconcile_amount);
                    MaterialCheckBox checkbox = dlgView.findViewById(R.id.reconcile_exclude_from_average);
                    CalcKeyboardView.attach(amountInput, (LinearLayout) dlgView, false);
                    TextViewHelper.updateSuggestions(acc.balanceLoader, fromAuto, acc.accountNames);
                    List accountNames = acc.accountNames;
                    String savedAccount = acc.balanceCalculator.getSelectedAccount();
                    if (!savedAccount.isEmpty() && accountNames.contains(savedAccount)) {
                        string2 = savedAccount;
                    } else {
                        string2 = (String) accountNames.get(0);
                    }
                    String[] fromAccount = new String[]{string2};
                    fromAuto.setText(fromAccount[0], false);
                    acc.bindPlaceDropdown(toAuto, placeContainer, fromAccount[0]);
                    com.google.crypto.tink.shaded.protobuf.r0_2.w(fromAuto, new SuggestionSelectListener(acc, fromAccount, toAuto, placeContainer, 0));
                    MaterialButton btnReconcile = dlgView.findViewById(R.id.reconcile_reconcile);
                    // Payee and category defaults come from preferences, trimmed, and are empty
                    // when unset. They sit in one-element arrays shared by the show and save
                    // listeners.
                    String[] reconcilePayee = new String[]{acc.balanceCalculator.preferences.getString("reconcile_payee", "").trim()};
                    String[] resolvedCategories = new String[]{acc.balanceCalculator.preferences.getString("reconcile_category", "").trim()};
                    String categoryIncomeStored = acc.balanceCalculator.preferences.getString("reconcile_category_income", "");
                    // Three states: stored "1" gives TRUE, "0" gives FALSE, and anything else,
                    // including the empty default, gives null.
                    Boolean[] categoryIncome = new Boolean[]{"1".equals(categoryIncomeStored) ? Boolean.TRUE : "0".equals(categoryIncomeStored) ? Boolean.FALSE : null};
                    acc.updateReconcileButton(btnReconcile, reconcilePayee[0], resolvedCategories[0]);
                    ThemedDialogBuilder builder = new ThemedDialogBuilder(acc);
                    builder.setTitleRes(R.string.reconcile_title);
                    ScrollView scroll = (ScrollView) (builder.customView = ThemedDialogBuilder.wrapInScrollView(dlgView));
                    ((f.f_2) builder.source).t = scroll;
                    builder.setPositiveAction(R.string.reconcile_do, new BalanceSaveClickListener(acc, dlgView, toAuto, amountInput, fromAccount, checkbox, reconcilePayee, resolvedCategories, categoryIncome));
                    // create() is used instead of show() so the OnShowListener can be attached
                    // before the dialog appears.
                    f.j_2 dialog = builder.create();
                    dialog.setOnShowListener(new BalanceDialogShowListener(acc, dialog, checkbox, reconcilePayee, resolvedCategories, btnReconcile, categoryIncome));
                    dialog.show();
                }
                break;
            }
        }
    }
}
