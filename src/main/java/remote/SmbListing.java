package remote;

import app.http.ReceiptLists;

import java.util.List;

/** Inhalt eines Ordners auf der Freigabe: Unterordner und Dateien. */
public final class SmbListing extends ReceiptLists {
    public SmbListing(List folders, List files) {
        super(folders, files);
    }
}
