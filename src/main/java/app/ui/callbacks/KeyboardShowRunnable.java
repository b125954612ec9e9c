/*
 * Runs one of three actions on a view, chosen by kind. Kind 0 hands the view to r0_2.J. Kind 1
 * requests focus and then asks the input method manager to show the soft keyboard for it. Any
 * other kind shows the keyboard without requesting focus first.
 */
package app.ui.callbacks;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.biometric.util.AmountFormatter;

public final class KeyboardShowRunnable implements Runnable {

    public final View view;
    public final int kind;

    public KeyboardShowRunnable(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void run() {
        final View view = this.view;
        switch (kind) {
            case 0:
                com.google.crypto.tink.shaded.protobuf.r0_2.J(view);
                break;
            case 1:
                view.requestFocus();
                InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager != null) {
                    // Flag value 1 is InputMethodManager.SHOW_IMPLICIT.
                    manager.showSoftInput(view, 1);
                }
                break;
            default:
                // Unlike kind 1, this path does not request focus before showing the keyboard.
                view.getContext().getSystemService(InputMethodManager.class).showSoftInput(view, 1);
        }
    }
}
