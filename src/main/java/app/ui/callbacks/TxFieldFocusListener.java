/*
 * Focus listener for the security transaction editor that ties the on-screen calculator keyboard
 * to one field. On focus it binds the keyboard to the field, sets the OK action, shows the
 * keyboard and posts a show request; on blur it hides the keyboard and cancels pending work. Kind
 * 1, from the layout constructor, validates the field on blur. Kind 0, from the holder
 * constructor, tracks the active holder and removes it on blur.
 */
package app.ui.callbacks;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.obrevik.ausgaben.ui.SecurityTxEditActivity;

import securities.Security2;

/**
 * Blendet beim Fokuswechsel die Rechentastatur ein oder aus; {@code kind} 0 gehört zu einem Buchungsteil,
 * 1 zu einem einfachen Eingabefeld mit Layout.
 */
public final class TxFieldFocusListener implements View.OnFocusChangeListener {
    public final int kind;
    public final TextInputEditText editText;
    /**
     * Holds either a TextInputLayout (kind 1) or a Security2 (kind 0); onFocusChange casts it by
     * kind.
     */
    public final Object holder;
    public final SecurityTxEditActivity activity;

    public TxFieldFocusListener(SecurityTxEditActivity activity, TextInputEditText editText, TextInputLayout inputLayout) {
        this.kind = 1;
        this.activity = activity;
        this.editText = editText;
        this.holder = inputLayout;
    }

    public TxFieldFocusListener(SecurityTxEditActivity activity, Security2 activeHolder, TextInputEditText field) {
        this.kind = 0;
        this.activity = activity;
        this.holder = activeHolder;
        this.editText = field;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        SecurityTxEditActivity a = activity;
        TextInputEditText f = editText;
        Object h = holder;
        switch (kind) {
            case 1:
                if (hasFocus) {
                    a.calcKeyboard.bindInput(f);
                    a.calcKeyboard.setOnOk(new FocusChangeListener2(f, 2));
                    a.calcKeyboard.setVisibility(View.VISIBLE);
                    // The show request is posted, so it runs after this focus event has been
                    // handled.
                    f.post(new KeyboardShowRunnable(f, 0));
                } else {
                    a.calcKeyboard.setVisibility(View.GONE);
                    // The field's pending check is taken out of the map and removed from the
                    // handler, so it cannot run after validateField.
                    Runnable pending = (Runnable) a.pendingChecks.remove(f);
                    if (pending != null) {
                        a.handler.removeCallbacks(pending);
                    }
                    a.validateField((TextInputLayout) h, f);
                }
                break;
            default:
                // Both constructors set kind to 0 or 1, so only kind 0 reaches this branch.
                Security2 f2 = (Security2) h;
                if (hasFocus) {
                    a.activeHolder = f2;
                    a.calcKeyboard.bindInput(f);
                    a.calcKeyboard.setOnOk(new FocusChangeListener2(f, 1));
                    a.calcKeyboard.setVisibility(View.VISIBLE);
                    f.post(new KeyboardShowRunnable(f, 0));
                } else {
                    a.calcKeyboard.setVisibility(View.GONE);
                    // Cleanup runs only while this holder is still the active one; if another
                    // holder became active in the meantime, nothing is cleared.
                    if (a.activeHolder == f2) {
                        a.activeHolder = null;
                        a.clearHolderPanel(null);
                        // The panel is cleared and the holder's pending task removed from the
                        // handler before removeHolder runs.
                        Runnable pending2 = (Runnable) a.pendingHolderTasks.remove(f2);
                        if (pending2 != null) {
                            a.handler.removeCallbacks(pending2);
                        }
                        a.removeHolder(f2);
                    }
                }
                break;
        }
    }
}
