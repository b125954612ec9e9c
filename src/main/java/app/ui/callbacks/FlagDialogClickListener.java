/*
 * Dialog handler that sets the exporter's download flag and then starts the save. Mode 0 sets the
 * flag true and every other mode sets it false, so the flag is set on every path before launchSave
 * runs.
 */
package app.ui.callbacks;

import android.content.DialogInterface;

public final class FlagDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ReceiptExporter owner;

    public FlagDialogClickListener(ReceiptExporter owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ReceiptExporter owner = this.owner;
        switch (this.mode) {
            case 0:
                owner.download = true;
                owner.launchSave();
                return;
            default:
                owner.download = false;
                owner.launchSave();
        }
    }
}
