package app.ui.callbacks;

import android.app.Activity;
import android.content.Intent;

import de.obrevik.ausgaben.ui.BookingEditActivity;

/**
 * Batch mode, transfer: hands the edited transfer back to the batch screen instead of saving it.
 * With income set the preset account is the receiving side, so it stays the row's account and
 * the source becomes the transfer account.
 */
public final class PayeeCorrection implements Runnable {
    public final BookingEditActivity activity;
    public final boolean income;
    public final String targetAccount;
    public final String sourceAccount;
    public final String payee;
    public final long cents;
    public final long time;
    public final String note;

    public PayeeCorrection(BookingEditActivity activity, boolean income, String targetAccount, String sourceAccount,
            String payee, long cents, long time, String note) {
        this.activity = activity;
        this.income = income;
        this.targetAccount = targetAccount;
        this.sourceAccount = sourceAccount;
        this.payee = payee;
        this.cents = cents;
        this.time = time;
        this.note = note;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        intent.putExtra("result_payee", payee);
        intent.putExtra("result_cents", cents);
        intent.putExtra("result_income", income);
        intent.putExtra("result_account", income ? targetAccount : sourceAccount);
        intent.putExtra("result_transfer", true);
        intent.putExtra("result_transfer_account", income ? sourceAccount : targetAccount);
        intent.putExtra("result_date_ms", time);
        intent.putExtra("result_category", "");
        intent.putExtra("result_category_side", -1);
        intent.putExtra("result_note", note);
        intent.putExtra("result_tags", (String) activity.tagsRow.tagsText);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
