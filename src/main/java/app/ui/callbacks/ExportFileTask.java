/*
 * Background task that resolves a receipt file and hands it to a ReceiptViewerRunnable on the UI
 * thread. A file given at construction is used directly and marked not offline. With no file,
 * ReceiptLoader.waitForFile fetches it by name and mode and supplies both the file and the offline
 * flag.
 */
package app.ui.callbacks;

import java.io.File;

import app.receipt.FetchResult;
import app.receipt.ReceiptLoader;
import app.util2.AppUtils;

public final class ExportFileTask implements Runnable {
    public final AttachmentPicker exporter;
    public final File file;
    public final String name;
    public final int mode;
    public final boolean overwrite;
    public final FileEntry onReady;

    public ExportFileTask(AttachmentPicker exporter, File file, String name, int mode, boolean overwrite, FileEntry onReady) {
        this.exporter = exporter;
        this.file = file;
        this.name = name;
        this.mode = mode;
        this.overwrite = overwrite;
        this.onReady = onReady;
    }

    @Override
    public final void run() {
        File file = this.file;
        boolean offline;
        if (file != null) {
            offline = false;
        } else {
            FetchResult result = ReceiptLoader.waitForFile(exporter.activity, name, mode, null);
            file = result.file;
            offline = result.offline;
        }
        AttachmentPicker exporter = this.exporter;
        FileEntry fallback = this.onReady;
        boolean refreshFirst = this.overwrite;
        File captured = file;
        boolean capturedOffline = offline;
        // overwrite becomes the viewer's refresh-first flag and onReady its fallback; the file and
        // flag are copied into locals so the viewer gets the resolved values.
        ReceiptViewerRunnable viewer = new ReceiptViewerRunnable(exporter, refreshFirst, captured, capturedOffline, fallback);
        AppUtils.runOnUiThread(exporter.activity, viewer);
    }
}
