/*
 * Forwards a chip click to the ChipAdapter's callback: when clear is set it passes an empty string
 * with clear true, otherwise the stored text; mode 0 calls onPrimaryClick, any other mode
 * onSecondaryClick.
 */
package app.ui.callbacks;

import android.view.View;

public final class ClearTextClickListener implements View.OnClickListener {
    public final int mode;
    public final ChipAdapter owner;
    public final boolean clear;
    public final String text;

    public ClearTextClickListener(ChipAdapter owner, boolean clear, String text, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.clear = clear;
        this.text = text;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                ChipAdapter owner = this.owner;
                boolean clear = this.clear;
                // The stored text is ignored whenever clear is true.
                String s = clear ? "" : text;
                owner.callback.onPrimaryClick(s, clear);
                break;
            }
            default: {
                ChipAdapter owner = this.owner;
                boolean clear = this.clear;
                String s = clear ? "" : text;
                owner.callback.onSecondaryClick(s, clear);
                break;
            }
        }
    }
}
