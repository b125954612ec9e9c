package attach;

import app.receipt.ReceiptNames;

/** Ordnernummer eines Belegs aus seinem Dateinamen ("2024_..." → 2024), sonst -1. */
public final class BookingIds {
    private BookingIds() {}

    public static int parse(String fileName) {
        return ReceiptNames.parseLeadingNumber(fileName);
    }
}
