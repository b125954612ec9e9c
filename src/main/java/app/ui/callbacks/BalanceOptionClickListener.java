package app.ui.callbacks;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.BalanceActivity;

/**
 * Option button of the reconcile dialog: asks for payee and category of the difference booking,
 * keeps them in the shared one-element arrays and the preferences, and refreshes the button and
 * the dialog. A changed category leaves its income flag open (null), so the task looks it up.
 */
public final class BalanceOptionClickListener implements View.OnClickListener {
    public final BalanceActivity activity;
    public final String[] payee;
    public final String[] category;
    public final Boolean[] categoryIncome;
    public final MaterialButton button;
    public final Runnable update;
    public final int kind;

    public BalanceOptionClickListener(BalanceActivity activity, String[] payee, String[] category, Boolean[] categoryIncome,
                                      MaterialButton button, Runnable update, int kind) {
        this.activity = activity;
        this.payee = payee;
        this.category = category;
        this.categoryIncome = categoryIncome;
        this.button = button;
        this.update = update;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        TextInputEditText payeeField = field(form, R.string.payee_hint, payee[0]);
        TextInputEditText categoryField = field(form, R.string.rule_category_hint, category[0]);
        ThemedDialogBuilder builder = new ThemedDialogBuilder(activity);
        builder.setTitleRes(R.string.reconcile_options_unset);
        builder.customView = ThemedDialogBuilder.wrapInScrollView(form);
        ((f.f_2) builder.source).t = builder.customView;
        builder.setPositiveAction(R.string.save, (dialog, which) -> {
            String newPayee = String.valueOf(payeeField.getText()).trim();
            String newCategory = String.valueOf(categoryField.getText()).trim();
            if (!newCategory.equals(category[0])) categoryIncome[0] = null;
            payee[0] = newPayee;
            category[0] = newCategory;
            Boolean income = categoryIncome[0];
            activity.balanceCalculator.preferences.edit()
                    .putString("reconcile_payee", newPayee)
                    .putString("reconcile_category", newCategory)
                    .putString("reconcile_category_income", income == null ? "" : income ? "1" : "0")
                    .apply();
            activity.updateReconcileButton(button, newPayee, newCategory);
            update.run();
        });
        builder.setNegativeAction(R.string.cancel, null);
        builder.show();
    }

    private TextInputEditText field(LinearLayout form, int hint, String value) {
        TextInputLayout layout = new TextInputLayout(activity);
        layout.setHint(activity.getString(hint));
        TextInputEditText text = new TextInputEditText(layout.getContext());
        text.setText(value);
        layout.addView(text);
        form.addView(layout);
        return text;
    }
}
