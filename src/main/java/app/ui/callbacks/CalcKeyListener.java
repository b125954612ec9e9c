/*
 * Handles one key of the calculator keyboard, chosen by action: 0 inserts the key view's tag text,
 * 1 deletes like backspace, and any other value validates the input and passes the result to the
 * keyboard's onOk listener if one is set.
 */
package app.ui.callbacks;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import de.obrevik.ausgaben.ui.CalcKeyboardView;

public final class CalcKeyListener implements View.OnClickListener {

    public final CalcKeyboardView keyboard;
    public final int action;

    public CalcKeyListener(CalcKeyboardView keyboard, int action) {
        this.action = action;
        this.keyboard = keyboard;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CalcKeyboardView calculatorView = this.keyboard;
        switch (this.action) {
            case 0:
                calculatorView.insertText(view.getTag().toString());
                break;
            case 1:
                EditText targetInput = calculatorView.input;
                if (targetInput != null) {
                    Editable content = targetInput.getText();
                    int start = calculatorView.input.getSelectionStart();
                    int end = calculatorView.input.getSelectionEnd();

                    // A selection is deleted whichever way it was made. With a bare cursor, the
                    // character before it goes: "12+3" with the cursor at 4 becomes "12+". A
                    // cursor at 0 or a negative start leaves the text alone.
                    if (start >= 0) {
                        if (start != end) {
                            content.delete(Math.min(start, end), Math.max(start, end));
                        } else if (start > 0) {
                            content.delete(start - 1, start);
                        }
                    }
                }
                break;
            default:
                boolean isValid = calculatorView.validateInput();

                CalcResultListener okListener = calculatorView.onOk;
                if (okListener != null) {
                    okListener.onResult(isValid);
                }
                break;
        }
    }
}
