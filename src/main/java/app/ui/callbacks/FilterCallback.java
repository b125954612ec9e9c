package app.ui.callbacks;

import android.widget.AutoCompleteTextView;
import android.widget.Filter;

/** Opens the dropdown of an empty field once its adapter is filtered, if there is anything to show. */
public final class FilterCallback implements Filter.FilterListener {
    public final AutoCompleteTextView owner;

    public FilterCallback(AutoCompleteTextView owner) {
        this.owner = owner;
    }

    @Override
    public void onFilterComplete(int count) {
        if (count > 0 && owner.isAttachedToWindow() && owner.hasWindowFocus() && owner.getText().length() == 0) {
            owner.showDropDown();
        }
    }
}
