package app.receipt;

import app.db.tasks.ParseState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Sammelt die Belege, die in den Notizen von Buchungen vermerkt sind ("BELEG: …", "BELEG (PDF): …"). */
public final class ReceiptCollector {
    private ReceiptCollector() {}

    /** Belege der Buchungen; ids schränkt auf diese Buchungen ein (null = alle). */
    public static ArrayList<ReceiptItem> collect(List bookings, Collection<Long> ids) {
        ArrayList<ReceiptItem> out = new ArrayList<>();
        for (Object o : bookings) {
            ParseState booking = (ParseState) o;
            if (ids != null && !ids.contains(booking.offset)) continue;
            String image = ReceiptNames.extractReceiptId(booking.summary, ReceiptNames.RECEIPT_PATTERN);
            if (image != null && !image.isEmpty()) out.add(new ReceiptItem(booking.offset, image, ReceiptNames.isPdf(image)));
            String pdf = ReceiptNames.extractReceiptId(booking.summary, ReceiptNames.PDF_RECEIPT_PATTERN);
            if (pdf != null && !pdf.isEmpty()) out.add(new ReceiptItem(booking.offset, pdf, true));
        }
        return out;
    }
}
