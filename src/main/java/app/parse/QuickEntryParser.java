package app.parse;

import app.db.tasks.PlacesStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Splits a quick entry such as "Bäcker 3,50" or "12 Tanken" into its text and its amount in
 * cents, reading the amount in the profile's number format: "de_group" (1.234,56), "en_group"
 * (1,234.56), "plain_comma" (1234,56) or "plain_dot" (1234.56).
 */
public final class QuickEntryParser {
    private QuickEntryParser() {
    }

    /** prefs holds the text without the amount, cache the amount in cents or null. */
    public static PlacesStore parse(String input, String format) {
        if (input == null) return new PlacesStore("", (Long) null);
        ArrayList<String> words = new ArrayList<>(Arrays.asList(input.trim().split("\\s+")));
        Long amount = null;
        // The last word that reads as an amount wins, so "2 Brötchen 1,20" keeps "2 Brötchen".
        for (int i = words.size() - 1; i >= 0; i--) {
            Long cents = parseAmount(words.get(i), format);
            if (cents != null) {
                amount = cents;
                words.remove(i);
                // A currency word beside the amount ("12,50 Euro") goes with it.
                if (i < words.size() && words.get(i).matches("(?i)€|eur|euro")) words.remove(i);
                else if (i > 0 && words.get(i - 1).matches("(?i)€|eur|euro")) words.remove(i - 1);
                break;
            }
        }
        return new PlacesStore(String.join(" ", words).trim(), amount);
    }

    /** Cents of a word in the given format; a currency sign or code around it is dropped. */
    public static Long parseAmount(String word, String format) {
        String w = word.trim().replaceAll("(?i)^(€|eur|euro)|(€|eur|euro)$", "");
        if (w.isEmpty()) return null;
        char decimal = "en_group".equals(format) || "plain_dot".equals(format) ? '.' : ',';
        String group = "de_group".equals(format) ? "." : "en_group".equals(format) ? "," : null;
        String q = Pattern.quote(String.valueOf(decimal));
        String digits = group == null ? "\\d+" : "\\d{1,3}(?:" + Pattern.quote(group) + "\\d{3})*|\\d+";
        if (!w.matches("(?:" + digits + ")(?:" + q + "\\d{1,2})?|" + q + "\\d{1,2}")) return null;
        if (group != null) w = w.replace(group, "");
        w = w.replace(decimal, '.');
        try {
            return Math.round(Double.parseDouble(w.startsWith(".") ? "0" + w : w) * 100.0);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
