package app.ui.callbacks;

import android.widget.Toast;

import de.obrevik.ausgaben.R;

import java.io.File;

/**
 * UI step after a receipt page was tapped and looked up: a found page opens the receipt viewer at
 * that page (a page not stored yet opens in the editor), a missing one shows the offline notice
 * or offers to drop the reference.
 */
public final class ReceiptViewerRunnable implements Runnable {
    public final AttachmentPicker picker;
    public final boolean loaded;
    public final File file;
    public final boolean offline;
    public final FileEntry entry;

    public ReceiptViewerRunnable(AttachmentPicker picker, boolean loaded, File file, boolean offline, FileEntry entry) {
        this.picker = picker;
        this.loaded = loaded;
        this.file = file;
        this.offline = offline;
        this.entry = entry;
    }

    @Override
    public final void run() {
        if (loaded) picker.messageView.hide();
        if (picker.activity.isFinishing() || picker.activity.isDestroyed()) return;
        if (file != null && file.exists()) {
            if (entry.fallbackName == null) {
                picker.openReceipt(entry);
                return;
            }
            int page = 0;
            for (Object o : picker.items) {
                if (o == entry) break;
                if (((FileEntry) o).fallbackName != null) page++;
            }
            picker.showReceipts(page);
        } else if (offline) {
            Toast.makeText(picker.activity, R.string.receipt_offline, Toast.LENGTH_SHORT).show();
        } else {
            picker.confirmRemove(entry);
        }
    }
}
