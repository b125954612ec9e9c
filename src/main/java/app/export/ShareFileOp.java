/*
 * Two SMB DiskShare operations between path and target, selected by kind: kind 1 renames path to
 * target, and every other kind makes a server-side copy of path into a newly created target. Each
 * opened file is closed on both the success and failure paths, with any close error attached as
 * suppressed to the exception already thrown. onSelected posts progress 0 under either path or
 * target.
 */
package app.export;

import app.http.ShareFunction;
import app.http.ShareOperation;
import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.mssmb2.SMB2ShareAccess;
import com.hierynomus.smbj.share.DiskShare;
import com.hierynomus.smbj.share.File;

import java.io.IOException;
import java.util.EnumSet;
import java.util.Set;

public final class ShareFileOp implements ShareFunction, ShareOperation {
    private final int kind;
    private final String path;
    private final String target;

    public ShareFileOp(int kind, String path, String target) {
        this.kind = kind;
        this.path = path;
        this.target = target;
    }

    @Override
    public final Object execute2(DiskShare share) throws IOException, q2.a_2 {
        switch (this.kind) {
            default:
                // Server-side copy of path to a newly created target.
                String sourcePath = this.path;
                String targetPath = this.target;

                try {
                    // The source opens read-only with FILE_OPEN, so a missing source fails here
                    // before any target is created; ALL share access lets other handles keep the
                    // file open.
                    File sourceFile = share.openFile(sourcePath, EnumSet.of(AccessMask.GENERIC_READ), (Set)null, SMB2ShareAccess.ALL, SMB2CreateDisposition.FILE_OPEN, (Set)null);

                    try {
                        // FILE_CREATE fails when targetPath already exists, so this copy never
                        // overwrites; that error still closes the source through the outer catch.
                        File targetFile = share.openFile(targetPath, EnumSet.of(AccessMask.GENERIC_WRITE, AccessMask.GENERIC_READ), (Set)null, SMB2ShareAccess.ALL, SMB2CreateDisposition.FILE_CREATE, (Set)null);

                        try {
                            sourceFile.remoteCopyTo(targetFile);
                        } catch (Throwable copyError) {
                            if (targetFile != null) {
                                try {
                                    targetFile.close();
                                } catch (Throwable targetCloseError) {
                                    copyError.addSuppressed(targetCloseError);
                                }
                            }

                            throw copyError;
                        }

                        // The target closes before the source, the reverse of opening order.
                        if (targetFile != null) {
                            targetFile.close();
                        }
                    } catch (Throwable openError) {
                        if (sourceFile != null) {
                            try {
                                sourceFile.close();
                            } catch (Throwable sourceCloseError) {
                                openError.addSuppressed(sourceCloseError);
                            }
                        }

                        throw openError;
                    }

                    if (sourceFile != null) {
                        sourceFile.close();
                    }

                    return null;
                } catch (com.hierynomus.protocol.transport.TransportException transferError) {
                    throw new IOException(transferError.getMessage(), transferError);
                } catch (com.hierynomus.smbj.common.SMBRuntimeException bufferError) {
                    throw new IOException(bufferError.getMessage(), bufferError);
                } catch (com.hierynomus.protocol.commons.buffer.Buffer.BufferException bufferError) {
                    throw new IOException(bufferError.getMessage(), bufferError);
                }
            case 1:
                // Renames path to target, replacing an existing target.
                String target = this.target;

                // DELETE access is requested because an SMB rename through an open handle needs
                // it; the open fails if path does not exist.
                File file = share.openFile(this.path, EnumSet.of(AccessMask.DELETE, AccessMask.GENERIC_READ), (Set)null, SMB2ShareAccess.ALL, SMB2CreateDisposition.FILE_OPEN, (Set)null);

                try {
                    // true replaces an existing target; unlike the copy, failures here reach the
                    // caller without being rewrapped.
                    file.rename(target, true);
                } catch (Throwable renameError) {
                    if (file != null) {
                        try {
                            file.close();
                        } catch (Throwable fileCloseError) {
                            renameError.addSuppressed(fileCloseError);
                        }
                    }

                    throw renameError;
                }

                if (file != null) {
                    file.close();
                }

                return null;
        }
    }

    @Override
    public final void onSelected(boolean useSource) {
        // true posts under path and false under target, always with progress 0.
        String selectedPath = useSource ? this.path : this.target;
        int progress = 0;

        ExportState.postProgress(selectedPath, progress);
    }
}
