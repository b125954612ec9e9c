/*
 * Date picker callback for two editors. The month comes in zero-based, as Calendar.MONTH expects,
 * so each branch stores y, m and d as given.
 */
package app.ui.callbacks;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import de.obrevik.ausgaben.ui.BookingEditActivity;
import de.obrevik.ausgaben.ui.SecurityTxEditActivity;

import java.util.Calendar;

/**
 * Übernimmt das gewählte Datum in die Buchungs- ({@code kind} 0) oder Wertpapierbuchungsmaske.
 */
public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final int kind;
    public final ScaledFontActivity owner;

    public DateSetListener(ScaledFontActivity owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onDateSet(DatePicker v, int y, int m, int d) {
        switch (kind) {
            case 0:
                BookingEditActivity a = (BookingEditActivity) owner;
                Calendar c = a.bookingDate;
                // Only year, month and day are set; the time of day already in bookingDate is
                // kept.
                c.set(Calendar.YEAR, y);
                c.set(Calendar.MONTH, m);
                c.set(Calendar.DAY_OF_MONTH, d);
                a.dateConfirmed = true;
                a.updateDateField();
                break;
            default:
                SecurityTxEditActivity s = (SecurityTxEditActivity) owner;
                // The three-argument set also leaves hour, minute and second unchanged.
                s.calendar.set(y, m, d);
                TransactionFilter state = s.filter;
                // Cached price and rate are cleared and filterTransfers is set before
                // reloadEntries, so the reload starts with both caches null.
                state.cachedPrice = null;
                state.cachedRate = null;
                state.filterTransfers = true;
                s.reloadEntries();
                break;
        }
    }
}
