/*
 * Handles the buttons of a receipt entry in the booking editor, picked by kind: kind 0 starts a
 * background export of the receipt for the booking's year, kind 1 opens the receipt and any other
 * kind removes it. Kind 0 shows a loading message first when the entry has no local file.
 */
package app.ui.callbacks;

import android.view.View;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.BookingEditActivity;

import java.io.File;

public final class ReceiptClickListener implements View.OnClickListener {

    public final FileEntry receipt;

    public final AttachmentPicker owner;

    public final int kind;

    public ReceiptClickListener(AttachmentPicker receiptManager, FileEntry entry, int i) {
        this.kind = i;
        this.owner = receiptManager;
        this.receipt = entry;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            // The file may be null; the fallback name and the value read from bookingDate as the
            // year are passed along with it.
            case 0:
                AttachmentPicker receiptManager = this.owner;
                File file = this.receipt.file;
                String str = this.receipt.fallbackName;
                int year = ((BookingEditActivity) receiptManager.presenter.owner).bookingDate.get(1);
                // Without a local file the receipt has to be loaded first
                boolean z3 = file == null;
                if (z3) {
                    receiptManager.messageView.startLoading(receiptManager.activity.getString(R.string.receipt_loading_wait));
                }
                // The export runs on a new thread and gets the loading flag, so the task knows
                // whether the file must be fetched first and a loading message is showing.
                new Thread(new ExportFileTask(receiptManager, file, str, year, z3, this.receipt)).start();
                return;
            case 1:
                this.owner.openReceipt(this.receipt);
                return;
            default:
                // Removal is left to the picker, which gets the same entry object that this
                // listener was built for.
                this.owner.removeReceipt(this.receipt);
                return;
        }
    }
}
