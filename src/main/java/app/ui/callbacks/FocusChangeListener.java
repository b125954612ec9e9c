/*
 * Shows a calculator keyboard for an input while the input has focus and hides it when focus
 * leaves. Mode 0 drives a CalcKeyboardView directly and validates the input on focus loss; any
 * other mode uses StatementRulesActivity's calcKeyboard and installs an OK action bound to this
 * input.
 */
package app.ui.callbacks;

import android.view.KeyEvent;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

import de.obrevik.ausgaben.ui.CalcKeyboardView;
import de.obrevik.ausgaben.ui.StatementRulesActivity;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final int mode;
    public final KeyEvent.Callback target;
    public final TextInputEditText input;

    public FocusChangeListener(KeyEvent.Callback target, TextInputEditText input, int mode) {
        this.mode = mode;
        this.target = target;
        this.input = input;
    }

    @Override
    public final void onFocusChange(View view, boolean b) {
        TextInputEditText input = this.input;
        KeyEvent.Callback target = this.target;
        switch (mode) {
            case 0: {
                CalcKeyboardView keyboardView = (CalcKeyboardView) target;
                if (b) {
                    keyboardView.bindInput(input);
                    keyboardView.setVisibility(View.VISIBLE);
                    // Posting defers KeyboardShowRunnable until after this focus callback returns.
                    input.post(new KeyboardShowRunnable(input, 0));
                } else {
                    keyboardView.setVisibility(View.GONE);
                    // The keyboard is hidden before the input is validated.
                    keyboardView.validateInput();
                }
                break;
            }
            default: {
                StatementRulesActivity edit = (StatementRulesActivity) target;
                if (b) {
                    edit.calcKeyboard.bindInput(input);
                    // The OK action is replaced on each focus gain, so it is bound to the input
                    // that gained focus.
                    edit.calcKeyboard.setOnOk(new FocusChangeListener2(input, 3));
                    edit.calcKeyboard.setVisibility(View.VISIBLE);
                    input.post(new KeyboardShowRunnable(input, 0));
                } else edit.calcKeyboard.setVisibility(View.GONE);
                break;
            }
        }
    }

}
