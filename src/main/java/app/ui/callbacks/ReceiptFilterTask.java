/*
 * Job that applies the receipt adjustments to a bitmap with ReceiptFiles.warpBitmap and writes the
 * result over the receipt file as JPEG at quality 85. It then posts a DeferredUiTask with mode 1
 * and the success flag to the edit screen through AppUtils.runOnUiThread.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;

import app.i18n.model.DeferredUiTask;
import app.receipt.ReceiptFiles;
import app.util2.AppUtils;

import de.obrevik.ausgaben.ui.ReceiptEditActivity;

import java.io.FileOutputStream;
import java.io.IOException;

public final class ReceiptFilterTask implements Runnable {

    public final ReceiptEditActivity activity;
    public final Bitmap source;
    public final float[] colorMatrix;
    public final boolean grayscale;
    public final float brightness;
    public final float contrast;

    public ReceiptFilterTask(
            ReceiptEditActivity activity,
            Bitmap source,
            float[] colorMatrix,
            boolean grayscale,
            float brightness,
            float contrast) {
        this.activity = activity;
        this.source = source;
        this.colorMatrix = colorMatrix;
        this.grayscale = grayscale;
        this.brightness = brightness;
        this.contrast = contrast;
    }

    @Override
    public final void run() {
        Bitmap source = this.source;
        float[] colorMatrix = this.colorMatrix;
        boolean grayscale = this.grayscale;
        float brightness = this.brightness;
        float contrast = this.contrast;
        ReceiptEditActivity activity = this.activity;
        activity.getClass();
        boolean ok = false;
        try {
            Bitmap bitmap = ReceiptFiles.warpBitmap(source, colorMatrix, grayscale, brightness, contrast);
            // A backup is made only when a backup file is set and does not exist yet, so it keeps
            // the state before the first overwrite. A failed copy aborts before the receipt file
            // is written.
            if (activity.backupFile != null && !activity.backupFile.exists()) {
                if (!ReceiptEditActivity.copyFile(activity.receiptFile, activity.backupFile)) {
                    throw new IOException("Sicherung fehlgeschlagen");
                }
            }
            try (FileOutputStream out = new FileOutputStream(activity.receiptFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            }
            bitmap.recycle();
            // Success means the written file has a non-zero length. Any exception, including the
            // failed backup, leaves ok false, and the UI task is posted in both cases.
            ok = activity.receiptFile.length() > 0;
        } catch (Exception e) {
        }
        AppUtils.runOnUiThread(activity, new DeferredUiTask(1, activity, ok));
    }
}
