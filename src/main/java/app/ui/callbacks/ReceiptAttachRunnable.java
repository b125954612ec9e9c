/*
 * Finishes the attaching of a receipt file to the booking being edited. If attaching succeeded, a
 * new entry for the file is added to the picker's list, the booking editor is redrawn and a toast
 * confirms it; otherwise the file is deleted and an error toast is shown. Kind 0 confirms a PDF;
 * any other kind confirms a receipt and then offers to edit it in a dialog.
 */
package app.ui.callbacks;

import android.widget.Toast;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.BookingEditActivity;
import booking.BookingEditState;

import java.io.File;

public final class ReceiptAttachRunnable implements Runnable {

    public final AttachmentPicker receiver;

    /**
     * Decides between keeping the file in the list and deleting it.
     */
    public final boolean success;

    public final File receiptFile;

    public final int kind;

    public ReceiptAttachRunnable(AttachmentPicker receiptManager, boolean z3, File file, int i) {
        this.kind = i;
        this.receiver = receiptManager;
        this.success = z3;
        this.receiptFile = file;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean success = this.success;
        File receiptFile = this.receiptFile;
        AttachmentPicker receiver = this.receiver;
        switch (this.kind) {
            case 0: {
                BookingEditActivity activity = receiver.activity;
                if (success) {
                    // The entry has no fallback name, since the local file is there.
                    receiver.items.add(new FileEntry(receiptFile, null));
                    BookingEditState presenter = receiver.presenter;
                    ((BookingEditActivity) presenter.owner).refreshLocationAndReceipts();
                    Toast.makeText(activity, R.string.receipt_pdf_attached, 0).show();
                } else {
                    // On failure the file is deleted so that no unattached file remains; the entry
                    // is never added.
                    receiptFile.delete();
                    Toast.makeText(activity, R.string.receipt_error, 0).show();
                }
                return;
            }
            default: {
                BookingEditActivity activity = receiver.activity;
                if (success) {
                    // Held in a variable because the dialog's confirm listener must get the same
                    // entry that was added to the list.
                    FileEntry fileEntry = new FileEntry(receiptFile, null);
                    receiver.items.add(fileEntry);
                    BookingEditState presenter = receiver.presenter;
                    ((BookingEditActivity) presenter.owner).refreshLocationAndReceipts();
                    Toast.makeText(activity, R.string.receipt_attached, 0).show();
                    // Offers to edit the freshly attached receipt
                    ThemedDialogBuilder builder = new ThemedDialogBuilder(activity);
                    builder.setTitleRes(R.string.receipt_edit_title);
                    builder.setMessageRes(R.string.receipt_edit_question);
                    // The positive button passes the receiver and the new entry to
                    // ConfirmClickListener with kind 0; the negative button has no listener and
                    // only closes the dialog.
                    builder.setPositiveAction(R.string.receipt_edit_yes, new ConfirmClickListener(receiver, fileEntry, 0));
                    builder.setNegativeAction(R.string.receipt_edit_no, null);
                    builder.show();
                } else {
                    receiptFile.delete();
                    Toast.makeText(activity, R.string.receipt_error, 0).show();
                }
                return;
            }
        }
    }
}
