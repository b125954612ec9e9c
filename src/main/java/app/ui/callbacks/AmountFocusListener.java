/*
 * Reacts to focus changes on the booking editor's amount field. When an editable booking gains
 * focus, the listener binds the calculator keyboard to the field, sets its OK handler and shows
 * it, then returns without calling onFinished. Any other focus change hides the keyboard. For an
 * editable booking it then checks the text as a non-negative cent amount and rewrites it in
 * canonical form, and finally runs onFinished once the field holds its final text.
 */
package app.ui.callbacks;

import android.view.View;

import R5.AmountFormatter;
import app.dialog.support.DataCursor;
import app.http.AmountOkListener;
import app.util2.AppUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.BookingEditActivity;

/**
 * Shows the calculator keyboard while the amount field has focus; on leaving it the
 * input is checked and reformatted.
 */
public final class AmountFocusListener implements View.OnFocusChangeListener {
    public final BookingEditActivity activity;
    public final TextInputEditText amountField;
    public final TextInputLayout layout;
    public final BookingSaveCallback onFinished;

    public AmountFocusListener(BookingEditActivity bookingEditActivity, TextInputEditText textInputEditText, TextInputLayout textInputLayout, BookingSaveCallback bookingEditRunnable) {
        this.activity = bookingEditActivity;
        this.amountField = textInputEditText;
        this.layout = textInputLayout;
        this.onFinished = bookingEditRunnable;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View v, boolean hasFocus) {
        BookingEditActivity activity = this.activity;
        TextInputEditText amountField = this.amountField;
        TextInputLayout layout = this.layout;
        if (hasFocus && !activity.readOnly) {
            activity.calcKeyboard.attach(amountField);
            activity.calcKeyboard.setOnOk(new AmountOkListener(activity, layout, amountField, 3));
            activity.calcKeyboard.setVisibility(0);
            KeyboardShowRunnable keyboardShowRunnable = new KeyboardShowRunnable(amountField, 0);
            // Posting defers this step until after the current focus callback has returned.
            amountField.post(keyboardShowRunnable);
            return;
        }

        // 8 is View.GONE; the keyboard is hidden on every path that reaches here, including
        // read-only bookings.
        activity.calcKeyboard.setVisibility(8);
        if (!activity.readOnly) {
            String trim = AppUtils.getTextString(amountField).trim();
            // An empty field counts as valid: any earlier error is cleared and the text is not
            // reformatted.
            if (trim.isEmpty()) {
                if (layout != null) {
                    layout.setError(null);
                }
            } else {
                Long cents = DataCursor.parseCents(trim);
                // Unparseable text or a negative amount shows the calculation error and leaves the
                // typed text as it is, so the user can correct it.
                if (cents == null || cents.longValue() < 0) {
                    if (layout != null) {
                        layout.setError(activity.getString(R.string.error_amount_calc));
                    }
                } else {
                    if (layout != null) {
                        layout.setError(null);
                    }
                    String formatted = AmountFormatter.formatCents(cents, false);
                    // The text is replaced only when formatting changes it, which avoids a setText
                    // that would fire text watchers and move the cursor for nothing.
                    if (!formatted.equals(trim)) {
                        amountField.setText(formatted);
                    }
                }
            }
        }

        BookingSaveCallback runnable = this.onFinished;
        // onFinished is optional and may be null, in which case the focus change ends here.
        if (runnable != null) {
            runnable.run();
        }
    }
}
