package I3;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Datumsformate der Anzeige nach der App-Sprache: Deutsch "dd.MM.yyyy", sonst "yyyy-MM-dd";
 * mit Uhrzeit jeweils " HH:mm" angehängt.
 */
public final class DateFormats {
    public static volatile String DATE_PATTERN = "dd.MM.yyyy";
    public static volatile Locale LOCALE = Locale.GERMANY;
    static volatile DateFormats current = new DateFormats();

    public final SimpleDateFormat date;
    public final SimpleDateFormat dateTime;
    /** Dasselbe wie {@link #dateTime}. */
    public final SimpleDateFormat dateTimeFormat;

    private DateFormats() {
        date = new SimpleDateFormat(DATE_PATTERN, LOCALE);
        dateTime = new SimpleDateFormat(DATE_PATTERN + " HH:mm", LOCALE);
        dateTimeFormat = dateTime;
    }

    public static void init(Context ctx) {
        String lang = new AppSettings(ctx).getLanguage();
        boolean de = "de".equals(lang);
        LOCALE = de ? Locale.GERMANY : Locale.forLanguageTag(lang);
        DATE_PATTERN = de ? "dd.MM.yyyy" : "yyyy-MM-dd";
        current = new DateFormats();
    }

    public static void reload(Context ctx) {
        init(ctx);
    }

    public static void reset(Context ctx) {
        init(ctx);
    }

    public static DateFormats instance() {
        return current;
    }

    public static DateFormats getInstance() {
        return current;
    }

    /** SimpleDateFormat ist nicht threadsicher, daher unter der Sperre der Instanz. */
    public static String formatDate(long millis) {
        DateFormats f = current;
        synchronized (f) {
            return f.date.format(new Date(millis));
        }
    }

    public static String format(long millis) {
        return formatDate(millis);
    }
}
