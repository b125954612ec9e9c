/*
 * Applies a price field's typed value once that field loses focus. Mode 0 calls
 * PriceRangeBinder.applyTypedValue with true, and any other mode calls it with false. Gaining
 * focus does nothing.
 */
package app.ui.callbacks;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

public final class FieldFocusListener implements View.OnFocusChangeListener {
    public final int mode;
    public final PriceRangeBinder binder;
    public final TextInputEditText field;

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch(this.mode) {
            case 0:
                if (!hasFocus) {
                    this.binder.applyTypedValue(this.field, true);
                }
                break;
            default:
                if (!hasFocus) {
                    this.binder.applyTypedValue(this.field, false);
                }
        }

    }

    public FieldFocusListener(PriceRangeBinder binder, TextInputEditText field, int mode) {
        this.mode = mode;
        this.binder = binder;
        this.field = field;
    }
}
