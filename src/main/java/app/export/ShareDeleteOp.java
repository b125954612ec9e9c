/*
 * Runs one call on an SMB DiskShare chosen by kind: kind 1 removes the file at path if it exists
 * and returns null, any other kind returns the file's end-of-file size boxed as an Object.
 */
package app.export;

import app.http.ShareOperation;
import com.hierynomus.smbj.share.DiskShare;
import options.ImportOptions;

public final class ShareDeleteOp implements ImportOptions, ShareOperation {
    private final int kind;
    private final String path;

    public ShareDeleteOp(String path, int kind) {
        this.kind = kind;
        this.path = path;
    }

    @Override
    public final void onProgress(long processedBytes, long totalBytes) {
        // Passes 45 and 55 with the byte counts to mapProgress and posts the result under path.
        int n = BackupTools.mapProgress(45, 55, processedBytes, totalBytes);
        ExportState.postProgress(this.path, n);
    }

    @Override
    public final Object execute2(DiskShare share) {
        switch (this.kind) {
            case 1:
                String filePath = this.path;
                if (share.fileExists(filePath)) {
                    share.rm(filePath);
                }
                return null;
            default:
                return share.getFileInformation(this.path).getStandardInformation().getEndOfFile();
        }
    }
}
