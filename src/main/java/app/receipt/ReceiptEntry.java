package app.receipt;

import android.content.Context;

/** Ein Beleg einer Buchung für den Export: Name aus dem Notiztext, Jahr des Ordners und Buchungsdaten. */
public final class ReceiptEntry {
    public final long bookingId;
    /** Name des Belegs wie im Beleg-Marker (erste Seite bzw. Basisname). */
    public final String receipt;
    public final boolean pdf;
    public final int year;
    public final long date;
    public final String payee;
    public final long amountCents;
    public final boolean income;
    public final String account;
    /** Beschriftung einer Wertpapierbuchung (Kauf, Verkauf, Dividende) oder "". */
    public final String action;

    public ReceiptEntry(long bookingId, String receipt, boolean pdf, int year, long date, String payee,
                        long amountCents, boolean income, String account, String action) {
        this.bookingId = bookingId;
        this.receipt = receipt;
        this.pdf = pdf;
        this.year = year;
        this.date = date;
        this.payee = payee == null ? "" : payee;
        this.amountCents = amountCents;
        this.income = income;
        this.account = account == null ? "" : account;
        this.action = action == null ? "" : action;
    }

    public String extension() {
        return pdf ? ".pdf" : ".jpg";
    }

    /** Name der ersten Seite, wie sie lokal und auf dem Server liegt. */
    public String firstPage() {
        return ReceiptFiles.buildFileName(receipt, extension());
    }

    /** true, wenn die erste Seite (oder bei Bildern die unnummerierte Datei) schon lokal liegt. */
    public boolean isLocal(Context context) {
        Context app = context.getApplicationContext();
        return ReceiptFiles.getReceiptFile(app, firstPage()).exists()
                || !pdf && ReceiptFiles.getReceiptFile(app, ReceiptNames.baseNameOf(receipt) + extension()).exists();
    }
}
