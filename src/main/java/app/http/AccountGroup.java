package app.http;

import com.hierynomus.smbj.share.DiskShare;

import java.util.ArrayList;

/**
 * Ein Vorgang von {@link Http1Codec} auf der offenen Freigabe. Kind 0 liest den Stand der Datei
 * path, 1 legt den Ordner path samt Oberordnern an, 2 listet die Unterordner und 3 alle Einträge
 * des Ordners path unterhalb des Stammpfads.
 */
public final class AccountGroup implements ShareOperation {
    private final Http1Codec codec;
    private final String path;
    private final int kind;

    public AccountGroup(Http1Codec codec, String path, int kind) {
        this.codec = codec;
        this.path = path;
        this.kind = kind;
    }

    @Override
    public Object execute2(DiskShare share) {
        switch (kind) {
            case 0:
                return Http1Codec.getFileFingerprint(share, path);
            case 1:
                Http1Codec.createFolders(share, Http1Codec.normalizePath(path));
                return null;
            case 2:
                return Http1Codec.listEntries(share, Http1Codec.joinPaths((String) codec.source, path), "").folders;
            default:
                ExportOptions listing = Http1Codec.listEntries(share, Http1Codec.joinPaths((String) codec.source, path), null);
                ArrayList names = new ArrayList(listing.folders);
                names.addAll(listing.files);
                return names;
        }
    }
}
