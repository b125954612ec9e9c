/*
 * Wraps a Runnable as a dialog button listener: each click runs it once, regardless of INDEX or
 * which button was pressed.
 */
package app.ui.callbacks;

import android.content.DialogInterface;

public final class RunnableDialogListener implements DialogInterface.OnClickListener {
    public final int INDEX;
    public final Runnable runnable;

    public RunnableDialogListener(Runnable runnable, int index) {
        this.INDEX = index;
        this.runnable = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.INDEX) {
            case 0:
            case 1:
                this.runnable.run();
                return;
            default:
                this.runnable.run();
        }
    }
}
