/*
 * Dialog button handler for a receipt attachment. Mode 0 opens the receipt; any other mode removes
 * it and saves the booking at once.
 */
package app.ui.callbacks;

import android.content.DialogInterface;

import booking.BookingEditState;
import de.obrevik.ausgaben.ui.BookingEditActivity;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final AttachmentPicker owner;
    public final FileEntry item;

    public ConfirmClickListener(AttachmentPicker manager_, FileEntry item_, int mode_3) {
        mode = mode_3;
        owner = manager_;
        item = item_;
    }

    @Override
    public final void onClick(DialogInterface d, int which) {
        switch (mode) {

            case 0 -> {
                owner.openReceipt(item);
            }

            default -> {
                owner.removeReceipt(item);
                // presenter.owner must be a BookingEditActivity. Otherwise the cast fails after
                // the receipt has already been removed.
                BookingEditState presenter = owner.presenter;
                ((BookingEditActivity) presenter.owner).save();
            }
        } // switch
    }  // ConfirmClickListener.onClick
}
