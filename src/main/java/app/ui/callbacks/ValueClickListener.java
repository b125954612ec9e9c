/*
 * Forwards a chip click with its stored value to the ChipAdapter's callback: mode 0 calls
 * onValueClick, any other mode onValueSecondaryClick; the clicked view is ignored.
 */
package app.ui.callbacks;

import android.view.View;

public final class ValueClickListener implements View.OnClickListener {
    public final int mode;
    public final ChipAdapter owner;
    public final String value;

    public ValueClickListener(ChipAdapter owner, String value, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                owner.callback.onValueClick(value);
                break;
            }
            default: {
                owner.callback.onValueSecondaryClick(value);
                break;
            }
        }
    }
}
