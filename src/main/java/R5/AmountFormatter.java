package R5;

import android.content.Context;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;

import I3.AppSettings;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

/**
 * Beträge und Zahlen im Zahlenformat des aktiven Profils: "de_group" 1.234,56, "en_group" 1,234.56,
 * "plain_comma" 1234,56, "plain_dot" 1234.56. Beträge kommen in Cent.
 */
public final class AmountFormatter {
    public static volatile String numberFormat = "plain_comma";
    public static volatile boolean showCurrency = true;
    public static volatile char decimalSeparator = ',';
    public static volatile char groupSeparator = '.';

    private AmountFormatter() {
    }

    public static void init(Context ctx) {
        AppSettings s = new AppSettings(ctx);
        String f = s.getNumberFormat();
        numberFormat = f;
        showCurrency = s.prefs.getBoolean(s.prefKey("show_currency"), true);
        boolean dot = "en_group".equals(f) || "plain_dot".equals(f);
        decimalSeparator = dot ? '.' : ',';
        groupSeparator = dot ? ',' : '.';
    }

    public static void reload(Context ctx) {
        init(ctx);
    }

    public static void reloadFormat(Context ctx) {
        init(ctx);
    }

    static boolean grouped() {
        String f = numberFormat;
        return "de_group".equals(f) || "en_group".equals(f);
    }

    /** Zahl mit minFrac bis maxFrac Nachkommastellen, gruppiert nach dem Profilformat. */
    public static String formatNumber(double value, int minFrac, int maxFrac) {
        return number(value, minFrac, maxFrac, grouped());
    }

    static String number(double value, int minFrac, int maxFrac, boolean grouping) {
        DecimalFormatSymbols sym = new DecimalFormatSymbols(Locale.ROOT);
        sym.setDecimalSeparator(decimalSeparator);
        sym.setGroupingSeparator(groupSeparator);
        sym.setMinusSign('-');
        DecimalFormat df = new DecimalFormat("0", sym);
        df.setGroupingUsed(grouping);
        df.setGroupingSize(3);
        df.setMinimumFractionDigits(minFrac);
        df.setMaximumFractionDigits(maxFrac);
        return df.format(value);
    }

    public static String format(double value, int minFrac, int maxFrac) {
        return formatNumber(value, minFrac, maxFrac);
    }

    public static String formatDecimal(double value, int minFrac, int maxFrac) {
        return formatNumber(value, minFrac, maxFrac);
    }

    public static String formatPercent(double value, int minFrac, int maxFrac) {
        return formatNumber(value, minFrac, maxFrac);
    }

    /** Stückzahl mit bis zu sechs Nachkommastellen. */
    public static String formatShares(double shares) {
        return formatNumber(shares, 0, 6);
    }

    /** Cent-Betrag als Zahl mit zwei Nachkommastellen; gruppiert nur mit grouping und passendem Format. */
    public static String formatCents(long cents, boolean grouping) {
        return number(cents / 100.0, 2, 2, grouping && grouped());
    }

    public static String format(long cents, boolean grouping) {
        return formatCents(cents, grouping);
    }

    public static String formatAmount(long cents, boolean grouping) {
        return formatCents(cents, grouping);
    }

    /** Cent-Betrag als Kommazahl (z. B. ein Mittelwert), auf ganze Cent gerundet. */
    public static String formatAmount(double cents, boolean grouping) {
        return formatCents(Math.round(cents), grouping);
    }

    /** Anzeigezeichen einer Währung ("EUR" -> "€"); unbekannte Codes bleiben, wie sie sind. */
    public static String symbol(String currency) {
        if (currency == null || currency.trim().isEmpty()) return "";
        String c = currency.trim();
        try {
            return Currency.getInstance(c.toUpperCase(Locale.ROOT)).getSymbol(Locale.GERMANY);
        } catch (IllegalArgumentException e) {
            return c;
        }
    }

    /** Betrag in Cent mit Währung (sofern im Profil eingeschaltet), z. B. "1.234,56 €". */
    public static String format(String currency, long cents) {
        String s = number(cents / 100.0, 2, 2, grouped());
        String sym = symbol(currency);
        return showCurrency && !sym.isEmpty() ? s + " " + sym : s;
    }

    public static String formatAmount(String currency, long cents) {
        return format(currency, cents);
    }

    /** Betrag in Währungseinheiten (nicht Cent) mit Währung. */
    public static String formatAmount(String currency, double amount) {
        return format(currency, Math.round(amount * 100.0));
    }

    public static String formatWithCurrency(String currency, long cents) {
        return format(currency, cents);
    }

    public static String formatCurrency(String currency, long cents) {
        return format(currency, cents);
    }

    /** Datum nach dem Muster; ohne Zeitpunkt (0 oder kleiner) leer. */
    public static String dateText(String pattern, long millis) {
        if (millis <= 0) return "";
        return new SimpleDateFormat(pattern, Locale.GERMANY).format(new Date(millis));
    }

    /** Betragsfeld: nur Ziffern, Minus und das Dezimaltrennzeichen des Profils. */
    public static void applyAmountFormat(EditText edit) {
        edit.setKeyListener(DigitsKeyListener.getInstance("0123456789-" + decimalSeparator));
    }
}
