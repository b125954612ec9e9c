package app.ui.callbacks;

import android.view.View;
import android.widget.EditText;

/** Applies a typed date once its field loses focus: kind 0 is the range start, kind 1 the end. */
public final class EditTextFocusListener implements View.OnFocusChangeListener {
    public final MonthRangeSliderBinder binder;
    public final EditText field;
    public final int kind;

    public EditTextFocusListener(MonthRangeSliderBinder binder, EditText field, int kind) {
        this.binder = binder;
        this.field = field;
        this.kind = kind;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) binder.onTextEdited(field, kind == 0);
    }
}
