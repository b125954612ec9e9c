/*
 * Handles the results of three activity launches for an AttachmentPicker, chosen by kind: a camera
 * capture, a picked file and a picked PDF. Captured and picked files go to the owner's
 * copyFromUri, while a PDF is copied by a BackgroundTask on a new thread.
 */
package app.ui.callbacks;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import app.export.BackgroundTask;
import app.receipt.ReceiptFiles;

import java.io.File;
import java.util.UUID;

/** Activity result callback (0 camera capture, 1 picked file, 2 picked PDF). */
public final class PickerCallback implements ActivityResultCallback {
    public final int kind;
    public final AttachmentPicker owner;

    public PickerCallback(AttachmentPicker owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (this.kind) {
            case 0: {
                Boolean success = (Boolean) result;
                AttachmentPicker owner = this.owner;
                Uri captured = null;
                // Only an explicit TRUE together with a pending cameraUri counts as a capture; a
                // failed or cancelled capture deletes the prepared file instead.
                if (Boolean.TRUE.equals(success)) captured = owner.cameraUri;
                if (captured != null) {
                    Uri uri = owner.cameraUri;
                    File target = owner.cameraFile;
                    owner.copyFromUri(uri, target);
                } else {
                    if (owner.cameraFile != null) owner.cameraFile.delete();
                }
                // The pending uri and file are cleared on both paths, so a later result cannot
                // reuse them.
                owner.cameraUri = null;
                owner.cameraFile = null;
                return;
            }
            case 1: {
                Uri uri2 = (Uri) result;
                AttachmentPicker owner2 = this.owner;
                if (uri2 != null) {
                    // A picked file is copied with a null target, unlike a capture; a null uri
                    // means nothing was picked, and nothing happens.
                    owner2.copyFromUri(uri2, null);
                    return;
                } else {
                    owner2.getClass();
                    return;
                }
            }
            default: {
                Uri uri3 = (Uri) result;
                AttachmentPicker owner3 = this.owner;
                owner3.getClass();
                if (uri3 != null) {
                    // Each PDF gets a new name made of pend_, a random UUID and .pdf in the user
                    // directory, so repeated picks do not collide.
                    File target2 = new File(ReceiptFiles.getUserDir(owner3.activity), "pend_" + UUID.randomUUID() + ".pdf");
                    new Thread(new BackgroundTask(owner3, uri3, target2, 16)).start();
                }
                return;
            }
        }
    }
}
