/*
 * Lists a folder on the share at the codec's base path joined with path, passing name through.
 * Kind 0 returns the whole listing result, and any other kind returns only its entries.
 */
package app.http;

import com.hierynomus.smbj.share.DiskShare;

public final class ShareFileReader implements ShareOperation {

    public final int kind;
    public final Http1Codec source;
    public final String path;
    public final String name;

    public ShareFileReader(Http1Codec http1Codec, String str, String str2, int i) {
        this.kind = i;
        this.source = http1Codec;
        this.path = str;
        this.name = str2;
    }

    @Override
    public final Object execute2(DiskShare diskShare) {
        switch (this.kind) {
            case 0:
                return Http1Codec.listEntries(diskShare, Http1Codec.joinPaths((String) this.source.source, this.path), this.name);
            default:
                return Http1Codec.listEntries(diskShare, Http1Codec.joinPaths((String) this.source.source, this.path), this.name).entries;
        }
    }
}
