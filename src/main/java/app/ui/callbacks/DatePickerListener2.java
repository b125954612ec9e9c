/*
 * Copies the date chosen in a DatePickerDialog into a shared Calendar and writes its formatted
 * form into a text field, keeping the caller's Calendar and the visible text in step.
 */
package app.ui.callbacks;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.google.android.material.textfield.TextInputEditText;

import I3.DateFormats;

import java.util.Calendar;

public final class DatePickerListener2
        implements DatePickerDialog.OnDateSetListener {
    public final Calendar calendar;
    public final TextInputEditText dateField;

    // Gewaehltes Datum in den Kalender uebernehmen und im Feld anzeigen

    public DatePickerListener2(Calendar cal, TextInputEditText dateField) {
        this.calendar = cal;
        this.dateField = dateField;
    }

    @Override
    public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
        // Only year, month and day change, and the time of day already in the Calendar is kept;
        // month arrives zero-based, matching Calendar.MONTH.
        this.calendar.set(Calendar.YEAR, year);
        this.calendar.set(Calendar.MONTH, month);
        this.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        String formattedDate =
                DateFormats.formatDate(this.calendar.getTimeInMillis());
        this.dateField.setText(formattedDate);
    }
}
