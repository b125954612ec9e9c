package app.text;

import java.util.Currency;
import java.util.HashSet;
import java.util.Set;

/** ISO 4217 currency codes, written in capitals as on statements and in notifications. */
public final class CurrencyCodes {
    private static Set<String> codes;

    private CurrencyCodes() {
    }

    private static synchronized Set<String> codes() {
        if (codes == null) {
            HashSet<String> set = new HashSet<>();
            for (Currency c : Currency.getAvailableCurrencies()) set.add(c.getCurrencyCode());
            // Codes that banks still print although the JDK may lack them.
            for (String c : new String[]{"EUR", "USD", "GBP", "CHF", "JPY", "DEM", "ATS", "SEK", "NOK", "DKK", "PLN", "CZK", "HUF", "CAD", "AUD"})
                set.add(c);
            codes = set;
        }
        return codes;
    }

    /** Whether the text is exactly a three-letter ISO code in capitals, such as "EUR". */
    public static boolean isCurrencyCode(String text) {
        if (text == null || text.length() != 3) return false;
        for (int i = 0; i < 3; i++) {
            char c = text.charAt(i);
            if (c < 'A' || c > 'Z') return false;
        }
        return codes().contains(text);
    }

    public static boolean isKnownCode(String text) {
        return isCurrencyCode(text);
    }
}
