/*
 * Single-method callback that performs one operation on an SMB disk share.
 */
package app.http;

import com.hierynomus.smbj.share.DiskShare;

import java.io.IOException;

public interface ShareOperation {
    public abstract Object execute2(DiskShare diskShare) throws IOException, q2.a_2;
}
