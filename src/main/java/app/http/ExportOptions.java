package app.http;

import java.util.List;

/** Ergebnis einer Ordnerauflistung; entries sind die Dateien mit der gesuchten Endung. */
public final class ExportOptions extends ReceiptLists {
    public final List entries;

    public ExportOptions(List directories, List files) {
        super(directories, files);
        this.entries = files;
    }
}
