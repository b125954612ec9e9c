package app.export;

import android.widget.TextView;

import app.db.tasks.CorrectionPair;
import app.ui.callbacks.AmountFieldReader;

import com.google.android.material.textfield.TextInputEditText;

import de.obrevik.ausgaben.R;

import java.util.ArrayList;

/**
 * Number entry dialog: shows the payee the amount will be booked to, the picked suggestion or a
 * dash while there is none. resolved[0] tells whether a suggestion is shown.
 */
public final class AmountPreviewRunnable implements Runnable {
    public final AmountFieldReader entry;
    public final boolean[] resolved;
    public final ArrayList suggestions;
    public final int[] pick;
    public final boolean suggest;
    public final boolean[] tapped;
    public final TextInputEditText amountInput;
    public final TextView payeeView;

    public AmountPreviewRunnable(AmountFieldReader entry, boolean[] resolved, ArrayList suggestions, int[] pick,
                                 boolean suggest, boolean[] tapped, TextInputEditText amountInput, TextView payeeView) {
        this.entry = entry;
        this.resolved = resolved;
        this.suggestions = suggestions;
        this.pick = pick;
        this.suggest = suggest;
        this.tapped = tapped;
        this.amountInput = amountInput;
        this.payeeView = payeeView;
    }

    @Override
    public final void run() {
        if (pick[0] < 0 || pick[0] >= suggestions.size()) pick[0] = 0;
        CorrectionPair shown = suggest && !suggestions.isEmpty() ? (CorrectionPair) suggestions.get(pick[0]) : null;
        resolved[0] = shown != null;
        String payee = shown == null || shown.spoken == null || shown.spoken.isEmpty() ? "\u2014" : shown.spoken;
        if (shown != null && shown.account != null && !shown.account.label.isEmpty()) {
            payee = payee + " (" + shown.account.label + ")";
        }
        payeeView.setText(payeeView.getContext().getString(R.string.voice_payee_resolved, payee));
        entry.count = pick[0];
        entry.dirty = tapped[0];
    }
}
