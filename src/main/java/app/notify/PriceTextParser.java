package app.notify;

import app.text.CurrencyCodes;
import parsing.NumberParser;

import app.db.tasks.AccountDao;
import app.export.AppUtils;
import app.rules.NumberFormatting;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Extracts booking amounts from notification text by looking for price patterns.
 *
 * <p>A match must look like a price and still pass {@link NumberParser}. Lines are
 * split on spaces to strip parentheses. A price is kept only when a currency symbol
 * or code is attached to it or a free-standing currency token stands next to it.
 * Amounts are stored as absolute values. A trailing hyphen for prices without
 * cents is accepted, e.g. {@code 11,--}.
 */
public abstract class PriceTextParser {

    // A digit, a decimal separator (. or ,) and either two digits or one or two hyphens,
    // not followed by another digit.
    public static final Pattern PRICE_PATTERN = Pattern.compile("\\d[.,](\\d{2}|--?)(?!\\d)");

    /**
     * Return all amounts found in the text, as absolute values.
     */
    public static ArrayList<Long> parseAmounts(String text, NumberFormatting normalizer) {
        ArrayList<Long> result = new ArrayList<>();
        // Matching works on the output of cleanInput and the normalizer, not on the raw text.
        text = AccountDao.cleanInput(text);
        text = normalizer.normalize(text);
        String[] splits = text.split("\n");
        for (String split : splits) {
            String[] words = splitWords(split);
            for (int i = 0; i < words.length; i++) {
                final String candidate = words[i];
                // split(" ") yields empty words for consecutive spaces, and charAt(0) below needs
                // a non-empty word.
                if (candidate.isEmpty()) continue;
                // find() allows other text around the price, for example "EUR12,99". NumberParser
                // then decides whether the whole word is an amount.
                if (!PRICE_PATTERN.matcher(candidate).find()) continue;
                if (NumberParser.parseAmount(candidate) == null) continue;
                // Keep the amount if a currency symbol or code is attached directly to the price
                // ("€12.99", "12.99USD") or a free-standing currency token stands next to it.
                boolean skip = true;
                // Only the first and last character are checked, as in "€12.99" or "12.99$".
                if (isCurrencySymbol(words[i].charAt(0))
                        || isCurrencySymbol(words[i].charAt(words[i].length() - 1))) skip = false;
                // A length above 3 keeps both three-letter substrings inside the word and leaves
                // room for the price. "USD12.99" qualifies if CurrencyCodes knows "USD".
                if (words[i].length() > 3) {
                    if (CurrencyCodes.isKnownCode(words[i].substring(0, 3)) || CurrencyCodes.isKnownCode(words[i].substring(words[i].length() - 3))) {
                        skip = false;
                    }
                }
                // Neighbours are checked after parenthesis stripping, so "(12,99 EUR)" still
                // counts.
                if (i > 0 && isCurrencyToken(words[i - 1])) skip = false;
                if (i + 1 < words.length && isCurrencyToken(words[i + 1])) skip = false;
                if (skip) continue;
                // The sign is dropped; only the absolute value is stored.
                long cents = Math.abs(NumberParser.parseAmount(words[i]));
                result.add(cents);
            }
        }

        return result;
    }

/**
     * Parse amounts from both title and body, combined.
     */
    public static ArrayList<Long> parseAmountsFromBoth(String title, String body, NumberFormatting normalizer) {
        // Title amounts come first, then body amounts. Duplicates are kept.
        ArrayList<Long> amounts = parseAmounts(title, normalizer);
        amounts.addAll(parseAmounts(body, normalizer));
        return amounts;
    }

    /**
     * Returns true if a token is a known currency code or symbol.
     * @param token Token to check
     */
    public static boolean isCurrencyToken(String token) {
        // A single character is only tested as a symbol, never as a code.
        if (token.length() == 1) return isCurrencySymbol(token.charAt(0));
        if (CurrencyCodes.isKnownCode(token)) return true;
        // "euro" and "eur" in any case also count as currency tokens.
        String lower = token.toLowerCase(Locale.ROOT);
        return lower.equals("euro") || lower.equals("eur");
    }

    /**
     * Returns true if the character is a known currency symbol.
     * @param c Character to check
     * @return true if known currency symbol
     */
    public static boolean isCurrencySymbol(char c) {
        return c == '\u20AC' // €
                || c == '$'    // $
                || c == '\u00A3' // £
                || c == '\u00A5' // ¥
                || c == '\u20A3'; // ₣
    }

    /** Return true if texts have amounts
     *  @param title Title text
     *  @param body Body text
     *  @param normalizer Normalizes the text before parsing
     */
    public static boolean hasAmounts(String title, String body, NumberFormatting normalizer) {
        ArrayList<Long> amounts = parseAmountsFromBoth(title, body, normalizer);
        return !amounts.isEmpty();
    }

    /**
     * Maps a currency symbol or code to its currency code, or returns an empty string.
     */
    public static String normalizeCurrency(String word) {
        // null gives "". Trimming happens before the length check, so " $ " maps to "USD".
        if (word == null) return "";
        word = word.trim();
        if (word.length() == 1) {
            char c = word.charAt(0);
            switch (c) {
                case '\u20AC':
                    return "EUR";
                case '$':
                    return "USD";
                case '\u00A3':
                    return "GBP";
                case '\u00A5':
                    return "JPY";
                case '\u20A3':
                    return "CHF";
                default:
                    return "";
            }
        }
        // A known code is returned exactly as given, with its case unchanged.
        if (CurrencyCodes.isKnownCode(word)) return word;
        String lower = word.toLowerCase(Locale.ROOT);
        if (lower.equals("euro") || lower.equals("eur")) return "EUR";
        return "";
    }

    public static String[] splitWords(String text) {
        // Split on spaces and strip an unmatched opening or closing parenthesis.
        String[] words = text.split(" ");
        for (int i = 0; i < words.length; i++) {
            // Only unbalanced parentheses are stripped: "(12,99)" stays whole and "(12,99" becomes
            // "12,99". A lone "(" becomes an empty word.
            boolean prefix = words[i].startsWith("(");
            boolean suffix = words[i].endsWith(")");
            if (prefix && !suffix) {
                words[i] = words[i].substring(1);
            } else if (suffix && !prefix) {
                words[i] = AppUtils.trimSuffix(1, 0, words[i]);
            }
        }
        return words;
    }
}
