/*
 * Answers the dialog that asks how a receipt file should be opened: both kinds call launchEditor
 * on the owner with the source file, the target file and the tag, and only the boolean flag
 * differs between them.
 */
package app.ui.callbacks;

import android.content.DialogInterface;

import java.io.File;

public final class ImportConfirmListener implements DialogInterface.OnClickListener {

    public final File sourceFile;

    public final AttachmentPicker owner;

    public final String tag;

    public final File targetFile;

    public final int kind;

    public ImportConfirmListener(AttachmentPicker receiptManager, File file, File file2, String str, int i) {
        this.kind = i;
        this.owner = receiptManager;
        this.sourceFile = file;
        this.targetFile = file2;
        this.tag = str;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Kind 0 passes false and any other kind passes true; the files and tag are the ones given
        // to the constructor.
        switch (this.kind) {
            case 0:
                this.owner.launchEditor(this.sourceFile, this.targetFile, false, this.tag);
                return;
            default:
                this.owner.launchEditor(this.sourceFile, this.targetFile, true, this.tag);
                return;
        }
    }
}
