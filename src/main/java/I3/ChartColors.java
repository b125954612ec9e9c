package I3;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Währungen des aktiven Profils: die Standardwährung und die Währung je Konto (Kontoname ->
 * Code). Die Kontowährungen füllt ein Hintergrundlauf aus der Datenbank.
 */
public final class ChartColors {
    public static volatile String defaultCurrency = "EUR";
    /** Dieselbe Standardwährung unter den Namen, unter denen Aufrufer sie lesen. */
    public static volatile String DEFAULT = "EUR";
    public static volatile String currency = "EUR";
    public static volatile String currencyFormat = "EUR";
    /** Datumsmuster der Anzeige (wie {@link DateFormats#DATE_PATTERN}). */
    public static volatile String dateFormat = "dd.MM.yyyy";
    public static volatile Map<String, String> currencyByAccount = new HashMap<>();

    private ChartColors() {
    }

    /** Liest Standardwährung und Datumsmuster aus den Einstellungen des aktiven Profils. */
    public static void init(Context ctx) {
        DateFormats.init(ctx);
        AppSettings s = new AppSettings(ctx);
        String c = s.getCurrency();
        if (c.isEmpty()) c = "EUR";
        defaultCurrency = c;
        DEFAULT = c;
        currency = c;
        currencyFormat = c;
        app.format.CurrencyInfo.symbol = R5.AmountFormatter.symbol(c);
        dateFormat = DateFormats.DATE_PATTERN;
    }

    public static void reload(Context ctx) {
        init(ctx);
    }

    /** Nach einem Profilwechsel: Kontowährungen verwerfen, Standardwerte neu lesen. */
    public static void reset(Context ctx) {
        currencyByAccount = new HashMap<>();
        init(ctx);
    }

    /** Währung des Kontos; ohne eigene Währung die Standardwährung. */
    public static String forAccount(String account) {
        String c = account == null ? null : currencyByAccount.get(account);
        return c == null || c.isEmpty() ? defaultCurrency : c;
    }

    public static String currencyFor(String account) {
        return forAccount(account);
    }

    public static String lookup(String account) {
        return forAccount(account);
    }

    public static String keyFor(String account) {
        return forAccount(account);
    }
}
