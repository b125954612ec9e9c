package app.receipt;

import java.util.ArrayList;

/** Ein gespeicherter, noch nicht beendeter Beleg-Export: Ziel, Dateiname und Buchungs-Ids. */
public class ReceiptRecord {
    /** Adresse der ZIP-Datei. */
    public final String imagePath;
    public final String name;
    public final boolean download;
    /** Ids der Buchungen, deren Belege exportiert werden. */
    public final ArrayList amount;
    public final long startedAt;

    public ReceiptRecord(String uri, String name, boolean download, ArrayList ids, long startedAt) {
        this.imagePath = uri;
        this.name = name;
        this.download = download;
        this.amount = ids;
        this.startedAt = startedAt;
    }
}
