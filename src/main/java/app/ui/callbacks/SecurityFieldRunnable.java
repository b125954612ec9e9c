/*
 * Debounces validation of a security input field. Kind 0 cancels any check still pending for the
 * same field and schedules a kind-1 runnable 300 ms later on the activity's handler. Kind 1 calls
 * validateField for the layout and field pair. The two constructors differ only in parameter
 * order, and that order alone sets the kind.
 */
package app.ui.callbacks;

import android.os.Handler;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.obrevik.ausgaben.ui.SecurityTxEditActivity;

import java.util.WeakHashMap;

public final class SecurityFieldRunnable implements Runnable {
    public final int kind;
    public final SecurityTxEditActivity activity;
    public final TextInputLayout inputLayout;
    public final TextInputEditText textField;

    /**
     * Field before layout gives kind 0, the scheduling step.
     */
    public SecurityFieldRunnable(SecurityTxEditActivity securityTxEditActivity, TextInputEditText textInputEditText, TextInputLayout textInputLayout) {
        this.kind = 0;
        this.activity = securityTxEditActivity;
        this.textField = textInputEditText;
        this.inputLayout = textInputLayout;
    }

    /**
     * Layout before field gives kind 1, the validation step that kind 0 creates itself.
     */
    public SecurityFieldRunnable(SecurityTxEditActivity securityTxEditActivity, TextInputLayout textInputLayout, TextInputEditText textInputEditText) {
        this.kind = 1;
        this.activity = securityTxEditActivity;
        this.inputLayout = textInputLayout;
        this.textField = textInputEditText;
    }

    @Override
    public final void run() {
        TextInputEditText textInputEditText = this.textField;
        TextInputLayout textInputLayout = this.inputLayout;
        SecurityTxEditActivity securityTxEditActivity = this.activity;
        switch (kind) {
            case 0:
                {
                    // debounce: replace any pending check for this field
                    WeakHashMap weakHashMap = securityTxEditActivity.pendingChecks;
                    // With two edits 100 ms apart, the first check is removed here, and only one
                    // validation runs, 300 ms after the second edit. The map is keyed by the
                    // field, so the checks of separate fields do not cancel each other.
                    Runnable runnable = (Runnable) weakHashMap.remove(textInputEditText);
                    Handler handler = securityTxEditActivity.handler;
                    if (runnable != null) {
                        handler.removeCallbacks(runnable);
                    }
                    SecurityFieldRunnable updateError = new SecurityFieldRunnable(securityTxEditActivity, textInputLayout, textInputEditText);
                    weakHashMap.put(textInputEditText, updateError);
                    handler.postDelayed(updateError, 300L);
                    return;
                }
            default:
                {
                    // The layout and field are passed so that validateField can show its result on
                    // that layout.
                    securityTxEditActivity.validateField(textInputLayout, textInputEditText);
                    return;
                }
        }
    }
}
