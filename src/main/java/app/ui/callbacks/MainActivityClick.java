package app.ui.callbacks;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import de.obrevik.ausgaben.ui.BookingEditActivity;
import de.obrevik.ausgaben.ui.MainActivity;

/**
 * Clicks on the main screen: 0 balance row (next summary row), 1 background (hides the
 * keyboard), 2 and 5 new booking for the selected account, 3 and 4 reset search and filter.
 */
public final class MainActivityClick implements View.OnClickListener {
    public final MainActivity activity;
    public final int kind;

    public MainActivityClick(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        MainActivity a = activity;
        switch (kind) {
            case 0:
                if (!a.summaryRows.isEmpty()) {
                    a.summaryIndex = (a.summaryIndex + 1) % a.summaryRows.size();
                    a.updateBalanceLabel();
                }
                return;
            case 1: {
                InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                return;
            }
            case 3:
            case 4:
                a.clearSearchAndFilter();
                return;
            default: {
                Intent intent = new Intent(a, BookingEditActivity.class);
                if (a.selectedAccount != null && !a.selectedAccount.isEmpty()) {
                    intent.putExtra("preset_account", a.selectedAccount);
                }
                a.filePicker.launch(intent);
            }
        }
    }
}
