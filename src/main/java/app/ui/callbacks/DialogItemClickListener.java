/*
 * Closes the dialog and then reports the position fixed at construction to the listener.
 */
package app.ui.callbacks;

import android.view.View;


/** Klick auf einen Dialog-Eintrag: schliesst den Dialog und meldet die Position. */
public final class DialogItemClickListener implements View.OnClickListener {

    public final f.j_2 dialog;
    public final SelectionCallback listener;
    public final int position;

    public DialogItemClickListener(f.j_2 dialog, SelectionCallback listener, int position) {
    	this.dialog = dialog;
        this.listener = listener;
        this.position = position;
    }

    @Override
    public final void onClick(View buttonView) {
        // The dialog is dismissed first, so it is already closed when the listener reacts.
        dialog.dismiss();
        listener.onSelected(position);
    }
}
