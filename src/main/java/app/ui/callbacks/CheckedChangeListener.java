/*
 * Checkbox listener that writes the new checked state into one slot of a shared boolean array, and
 * forces that slot to false whenever the same index is set in the disabled array.
 */
package app.ui.callbacks;

import android.widget.CompoundButton;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final boolean[] results;
    public final int index;
    public final boolean[] disabled;

    public CheckedChangeListener(boolean[] results, int index, boolean[] disabled) {
        this.results = results;
        this.index = index;
        this.disabled = disabled;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        boolean[] results = this.results;
        int i = this.index;
        results[i] = checked && !this.disabled[i];
    }
}
