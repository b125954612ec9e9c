package app.receipt;

import java.util.ArrayList;

/** Ein fortzusetzender Beleg-Export: fileName ist der Name der ZIP-Datei, compact der Download-Schalter. */
public class ReceiptResult extends ReceiptRecord {
    public final String fileName;
    public final boolean compact;

    public ReceiptResult(String uri, String name, boolean download, ArrayList ids, long startedAt) {
        super(uri, name, download, ids, startedAt);
        this.fileName = name;
        this.compact = download;
    }
}
