package app.csv;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Writes CSV rows for the booking export: fields joined by the delimiter, and a field quoted
 * (with inner quotes doubled) when it holds the delimiter, a quote, a line break or outer spaces.
 */
public final class CsvWriter {
    public char delimiter = ';';
    /** Date column of the rows. */
    public final Object dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY);
    /** Date and time stamp in export file names, sortable as text. */
    public final Object fileDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.ROOT);

    public String formatRow(String[] fields) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) sb.append(delimiter);
            sb.append(quote(fields[i]));
        }
        return sb.toString();
    }

    public String quote(String field) {
        if (field == null) return "";
        boolean needs = field.indexOf(delimiter) >= 0 || field.indexOf('"') >= 0 || field.indexOf('\n') >= 0
                || field.indexOf('\r') >= 0 || (!field.isEmpty() && (field.charAt(0) == ' ' || field.charAt(field.length() - 1) == ' '));
        return needs ? '"' + field.replace("\"", "\"\"") + '"' : field;
    }
}
