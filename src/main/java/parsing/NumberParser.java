package parsing;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/** Numbers, amounts and dates of statement and notification text; see {@link app.text.NumberParser}. */
public final class NumberParser {
    /** Date notation of German statements. */
    public static final String dateFormat = "dd.MM.yyyy";

    private NumberParser() {
    }

    public static Double parse(String text) {
        return app.text.NumberParser.parseNumber(text);
    }

    /** The number of an optional decimal field: an empty field counts as 0, other text as parse reads it. */
    public static Double parseDecimal(String text) {
        return text == null || text.trim().isEmpty() ? Double.valueOf(0) : parse(text);
    }

    public static Double parseDouble(String text) {
        return app.text.NumberParser.parseNumber(text);
    }

    /** The amount in cents, or null when the text is no number. */
    public static Long parseAmount(String text) {
        return app.text.NumberParser.parseCents(text);
    }

    /** The number words of the text, left to right. */
    public static ArrayList findNumbers(String text) {
        return app.text.NumberParser.numberTokens(text);
    }

    /** The date in the given notation in milliseconds, or -1 when the text is not one. */
    public static long parseDate(String text, String pattern) {
        if (text == null) return -1;
        String s = text.trim();
        while (s.endsWith(",") || s.endsWith(":") || s.endsWith(";")) s = s.substring(0, s.length() - 1);
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.GERMANY);
        format.setLenient(false);
        java.text.ParsePosition position = new java.text.ParsePosition(0);
        java.util.Date date = format.parse(s, position);
        return date == null || position.getIndex() != s.length() ? -1 : date.getTime();
    }
}
