/*
 * Reacts only to focus loss, passing the field to the binder's onTextEdited. Kind 0 passes true
 * and any other kind passes false, so one listener type serves both range fields.
 */
package app.ui.callbacks;

import android.view.View;
import android.widget.EditText;

public final class RangeFocusListener implements View.OnFocusChangeListener {
    public final int kind;
    public final MonthRangeSliderBinder owner;
    public final EditText field;

    public RangeFocusListener(MonthRangeSliderBinder owner, EditText field, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.field = field;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (kind) {
            case 0:
                {
                    MonthRangeSliderBinder owner = this.owner;
                    // Gaining focus does nothing. The edit is taken once the user leaves the
                    // field.
                    if (!hasFocus) {
                        owner.onTextEdited(this.field, true);
                    }
                    return;
                }
            default:
                {
                    MonthRangeSliderBinder owner = this.owner;
                    if (!hasFocus) {
                        owner.onTextEdited(this.field, false);
                    }
                    return;
                }
        }
    }
}
