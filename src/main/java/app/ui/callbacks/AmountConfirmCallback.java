/*
 * Handles the result of an amount check. A failed check, or text that does not parse to a positive
 * number of cents, shows the same error toast. A valid amount is formatted and handed to the
 * activity's VoiceInputHandler: either as plain voice input or as a booking edit seeded with a
 * correction. The reader's typed state is then reset and the dialog held in the shared array is
 * dismissed. The selection and dialogs arrays are one-slot holders shared with the code that built
 * this callback, so values stored there after construction are what get read here.
 */
package app.ui.callbacks;

import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;

import R5.AmountFormatter;
import app.db.tasks.CorrectionPair;
import app.dialog.support.DataCursor;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.MainActivity;

import java.util.ArrayList;

public final class AmountConfirmCallback implements BooleanCallback {
    public final AmountFieldReader reader;
    public final TextInputEditText field;
    public final int[] selection;
    public final boolean allowEmpty;
    public final ArrayList corrections;
    public final f.j_2[] dialogs;

    @Override
    public final void onResult(boolean ok) {
        AmountFieldReader reader = this.reader;
        MainActivity activity = reader.activity;
        if (!ok) {
            Toast.makeText(activity, R.string.error_amount_calc, Toast.LENGTH_SHORT).show();
        } else {
            TextInputEditText input = this.field;
            String text;
            if (input.getText() == null) {
                text = "";
            } else {
                text = input.getText().toString().trim();
            }

            // Blank input does nothing at all: no toast, no reset, and the dialog stays open.
            if (!text.isEmpty()) {
                Long cents = DataCursor.parseCents(text);
                // A null result (text that cannot be parsed) and a zero or negative amount both
                // end in the error toast, so "0" is rejected just like garbage text.
                if (cents != null && cents > 0L) {
                    String formatted = AmountFormatter.format(cents, false);
                    VoiceInputHandler handler = reader.listener.activity.backupManager;
                    int[] selection = this.selection;
                    int index = selection[0];
                    ArrayList corrections = this.corrections;
                    // Example: index 0 with an empty corrections list calls onVoiceResult with the
                    // formatted amount. Index 0 with allowEmpty set and corrections present starts
                    // an edit with the first correction.
                    if (index == 0 && (this.allowEmpty || corrections.isEmpty())) {
                        // A shown suggestion goes into the editor with the amount; the amount
                        // alone takes the voice path (nearby lookup or a plain editor).
                        if (corrections.isEmpty()) handler.onVoiceResult(formatted);
                        else handler.startBookingEdit((CorrectionPair) corrections.get(0), cents, "");
                    } else {
                        // An index at or past the end of the list falls back to EMPTY_DRAFT. For
                        // example, with two corrections and index 2, the edit starts from the
                        // empty draft rather than a correction.
                        handler.startBookingEdit(selection[0] >= corrections.size() ? VoiceInputHandler.EMPTY_DRAFT : (CorrectionPair) corrections.get(selection[0]), cents, "");
                    }

                    // The reset happens only after a successful hand-off, so a rejected amount
                    // leaves the reader's text, count and dirty flag as they were.
                    reader.text = "";
                    reader.count = 0;
                    reader.dirty = false;
                    f.j_2 dialog = this.dialogs[0];
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } else {
                    Toast.makeText(activity, R.string.error_amount_calc, Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    public AmountConfirmCallback(AmountFieldReader reader, TextInputEditText field, int[] selection, boolean allowEmpty, ArrayList corrections, f.j_2[] dialogs) {
        this.reader = reader;
        this.field = field;
        this.selection = selection;
        this.allowEmpty = allowEmpty;
        this.corrections = corrections;
        this.dialogs = dialogs;
    }
}
