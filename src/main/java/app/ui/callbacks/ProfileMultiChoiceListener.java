/*
 * Multi-choice dialog listener that writes each tick into the shared checked array at the item's
 * index, then runs callbacks[0]. The slot is read on every click, so a runnable stored after
 * construction still runs.
 */
package app.ui.callbacks;

import android.content.DialogInterface;

public final class ProfileMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final boolean[] checked;
    public final Runnable[] callbacks;

    public ProfileMultiChoiceListener(boolean[] checked, Runnable[] callbacks) {
        this.checked = checked;
        this.callbacks = callbacks;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        checked[which] = isChecked;
        Runnable runnable = callbacks[0];
        if (runnable != null) {
            runnable.run();
        }
    }
}
