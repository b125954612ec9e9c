package app.receipt;

import app.db.tasks.ParseState;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Baut aus Buchungen die Liste der zu exportierenden Belege. */
public final class ReceiptEntries {
    private ReceiptEntries() {}

    /**
     * Je Beleg einer Buchung ein Eintrag. actionLabels ordnet Buchungs-Ids die Beschriftung ihrer
     * Wertpapierbuchung zu ({beschriftung, wertpapier}).
     */
    public static ArrayList<ReceiptEntry> buildEntries(List bookings, Map actionLabels) {
        ArrayList<ReceiptEntry> out = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        for (Object o : bookings) {
            ParseState b = (ParseState) o;
            cal.setTimeInMillis(b.position);
            int year = cal.get(Calendar.YEAR);
            String[] label = actionLabels == null ? null : (String[]) actionLabels.get(b.offset);
            String action = label == null ? "" : label.length > 1 && label[1] != null && !label[1].isEmpty() ? label[0] + " " + label[1] : label[0];
            for (ReceiptItem item : ReceiptCollector.collect(Collections.singletonList(b), null)) {
                out.add(new ReceiptEntry(b.offset, item.name, item.pdf, year, b.position, b.name, b.length, b.isCompressed, b.label, action));
            }
        }
        return out;
    }
}
