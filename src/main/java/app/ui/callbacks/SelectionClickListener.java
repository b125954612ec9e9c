/*
 * Stores the index of the clicked dialog item in the first slot of a shared array, where the
 * dialog's creator reads the choice. Both modes store it the same way.
 */
package app.ui.callbacks;

import android.content.DialogInterface;

public final class SelectionClickListener implements DialogInterface.OnClickListener {

    public final int[] selection;
    public final int mode;

    public SelectionClickListener(int[] selection, int mode) {
        this.mode = mode;
        this.selection = selection;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0:
                this.selection[0] = which;
                break;
            default:
                this.selection[0] = which;
                break;
        }
    }
}
