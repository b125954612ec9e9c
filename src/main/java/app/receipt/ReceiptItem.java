package app.receipt;

/** Ein im Notiztext einer Buchung vermerkter Beleg. */
public final class ReceiptItem {
    public final long bookingId;
    public final String name;
    public final boolean pdf;

    public ReceiptItem(long bookingId, String name, boolean pdf) {
        this.bookingId = bookingId;
        this.name = name;
        this.pdf = pdf;
    }
}
