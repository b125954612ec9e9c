/*
 * Keeps a text field from holding focus: whenever the callback reports that focus was gained, the
 * focus is cleared again, and a report of lost focus does nothing.
 */
package app.ui.callbacks;

import com.google.android.material.textfield.TextInputEditText;

public final class FocusChangeListener2 implements BooleanListener {
    public final int kind ;
    public final TextInputEditText textField;

    public FocusChangeListener2(TextInputEditText field, int kind) {
        this.kind = kind ;
        this.textField = field;
    }

    @Override
    public final void onChanged(boolean hasFocus) {
        final TextInputEditText textField = this.textField;
        // The kind value does not change behaviour: each branch, default included, does the same
        // clearFocus, so any int is accepted.
        switch (kind) {
            case 0:
                if (hasFocus) {
                    textField.clearFocus();
                }
                break;
            case 1:
                if (hasFocus) {
                    textField.clearFocus();
                }
                break;
            case 2:
                if (hasFocus) {
                    textField.clearFocus();
                }
                break;
            default:
                if (hasFocus) {
                    textField.clearFocus();
                }
        }
    }

}
