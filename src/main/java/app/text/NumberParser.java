package app.text;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Reads numbers, amounts and dates as bank statements and notifications print them: German
 * ("1.234,56", "12,-", "1.234,56-") and English ("1,234.56") notation, with a currency symbol or
 * code attached ("€12,99", "12.99USD") and unpaired brackets dropped. Dates are read as
 * "12.03.2024", "12.03.24", "2024-03-12", "12/03/2024", "12. März 2024" or "March 12 2024" and
 * returned as milliseconds at local midnight.
 */
public final class NumberParser {
    private static final String[][] MONTHS = {
            {"jan", "januar", "january", "jän", "jänner"}, {"feb", "februar", "february"},
            {"mär", "mar", "märz", "maerz", "march"}, {"apr", "april"}, {"mai", "may"},
            {"jun", "juni", "june"}, {"jul", "juli", "july"}, {"aug", "august"},
            {"sep", "sept", "september"}, {"okt", "oct", "oktober", "october"},
            {"nov", "november"}, {"dez", "dec", "dezember", "december"}};

    private NumberParser() {
    }

    /** The number a word stands for, or null when it is none. */
    public static Double parse(String text) {
        return parseNumber(text);
    }

    /** An amount: a number with a decimal part of two digits (or "-", "--"); null otherwise. */
    public static Double parseAmount(String text) {
        String core = strip(text);
        if (core == null) return null;
        int sep = Math.max(core.lastIndexOf(','), core.lastIndexOf('.'));
        if (sep < 0) return null;
        String decimals = core.substring(sep + 1);
        if (decimals.endsWith("-") && !decimals.equals("-") && !decimals.equals("--"))
            decimals = decimals.substring(0, decimals.length() - 1);
        if (!(decimals.length() == 2 && Character.isDigit(decimals.charAt(0)) && Character.isDigit(decimals.charAt(1)))
                && !decimals.equals("-") && !decimals.equals("--")) return null;
        return parseNumber(text);
    }

    /**
     * The exact value of a word as a long: a date in milliseconds, otherwise an amount in cents
     * read from its digits, so "1.234,56" and "1,234.56" both give 123456 and "12,50" gives 1250;
     * -1 when the word is neither.
     */
    public static long parseLong(String text) {
        long date = parseDate(text);
        if (date != -1) return date;
        String core = strip(text);
        if (core == null) return -1;
        boolean negative = core.startsWith("-");
        if (negative || core.startsWith("+")) core = core.substring(1);
        if (core.endsWith("-") && !negative) {
            negative = true;
            core = core.substring(0, core.length() - 1);
        }
        if (!core.matches("\\d[\\d.,']*") || core.endsWith(".") || core.endsWith(",")) return -1;
        String digits = core.replaceAll("[^0-9]", "");
        if (digits.length() > 15) return -1;
        long value = Long.parseLong(digits);
        return negative ? -value : value;
    }

    public static long parseValue(String text) {
        return parseLong(text);
    }

    /** Cents of an amount in currency units, rounded half away from zero. */
    public static Long toAmount(double value) {
        return value < 0 ? -Math.round(-value * 100.0) : Math.round(value * 100.0);
    }

    /** Cents of the number in the word, or null. */
    public static Long parseCents(String text) {
        Double value = parseNumber(text);
        return value == null ? null : toAmount(value);
    }

    /** The words of the text that read as numbers, decorations removed, left to right. */
    public static ArrayList<String> numberTokens(String text) {
        ArrayList<String> out = new ArrayList<>();
        if (text == null) return out;
        for (String word : text.trim().split("\\s+")) {
            String core = strip(word);
            if (core != null && parseNumber(core) != null) out.add(core);
        }
        return out;
    }

    /** Removes brackets, a currency symbol or code on either side and surrounding punctuation. */
    private static String strip(String text) {
        if (text == null) return null;
        String s = text.trim();
        if (s.startsWith("(") && s.endsWith(")")) s = s.substring(1, s.length() - 1);
        else if (s.startsWith("(")) s = s.substring(1);
        else if (s.endsWith(")")) s = s.substring(0, s.length() - 1);
        while (s.endsWith(":") || s.endsWith(";") || s.endsWith("*")) s = s.substring(0, s.length() - 1);
        String sign = "";
        if (s.startsWith("-") || s.startsWith("+")) {
            sign = s.substring(0, 1);
            s = s.substring(1);
        }
        if (!s.isEmpty() && isSymbol(s.charAt(0))) s = s.substring(1);
        else if (s.length() > 3 && CurrencyCodes.isCurrencyCode(s.substring(0, 3)) && !Character.isLetter(s.charAt(3))) s = s.substring(3);
        if (!s.isEmpty() && isSymbol(s.charAt(s.length() - 1))) s = s.substring(0, s.length() - 1);
        else if (s.length() > 3 && CurrencyCodes.isCurrencyCode(s.substring(s.length() - 3)) && !Character.isLetter(s.charAt(s.length() - 4)))
            s = s.substring(0, s.length() - 3);
        s = s.trim();
        if (sign.isEmpty() && (s.startsWith("-") || s.startsWith("+"))) {
            sign = s.substring(0, 1);
            s = s.substring(1);
        }
        return s.isEmpty() ? null : sign + s;
    }

    private static boolean isSymbol(char c) {
        return c == '\u20ac' || c == '$' || c == '\u00a3' || c == '\u00a5' || c == '\u20a3';
    }

    /** The number a word stands for, or null; see the class comment for the notations. */
    public static Double parseNumber(String text) {
        String s = strip(text);
        if (s == null) return null;
        boolean negative = false;
        if (s.startsWith("-")) {
            negative = true;
            s = s.substring(1);
        } else if (s.startsWith("+")) {
            s = s.substring(1);
        }
        if (s.endsWith("--")) s = s.substring(0, s.length() - 2) + "00";
        else if (s.length() > 1 && s.endsWith("-")) {
            char before = s.charAt(s.length() - 2);
            if (before == ',' || before == '.') s = s.substring(0, s.length() - 1) + "00";
            else if (!negative) {
                negative = true;
                s = s.substring(0, s.length() - 1);
            } else return null;
        }
        if (s.isEmpty() || !Character.isDigit(s.charAt(0)) && s.charAt(0) != ',' && s.charAt(0) != '.') return null;
        int commas = 0, dots = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == ',') commas++;
            else if (c == '.') dots++;
            else if (c == '\'' || c == '\u2019') continue;
            else if (!Character.isDigit(c)) return null;
        }
        s = s.replace("'", "").replace("\u2019", "");
        char decimal;
        if (commas > 0 && dots > 0) decimal = s.lastIndexOf(',') > s.lastIndexOf('.') ? ',' : '.';
        else if (commas > 1) decimal = '.';
        else if (dots > 1) decimal = ',';
        else if (dots == 1) {
            int at = s.indexOf('.');
            // "1.234" is a thousand group in German notation, "0.125" and "12.5" are decimals.
            decimal = s.length() - at - 1 == 3 && at > 0 && at <= 3 && s.charAt(0) != '0' ? ',' : '.';
        } else decimal = ',';
        char group = decimal == ',' ? '.' : ',';
        String[] parts = s.split(java.util.regex.Pattern.quote(String.valueOf(decimal)), -1);
        if (parts.length > 2) return null;
        String integer = parts[0];
        if (integer.indexOf(group) >= 0) {
            String[] groups = integer.split(java.util.regex.Pattern.quote(String.valueOf(group)), -1);
            if (groups[0].isEmpty() || groups[0].length() > 3) return null;
            for (int i = 1; i < groups.length; i++) if (groups[i].length() != 3) return null;
            integer = integer.replace(String.valueOf(group), "");
        }
        String fraction = parts.length == 2 ? parts[1] : "";
        if (integer.isEmpty() && fraction.isEmpty()) return null;
        try {
            double v = Double.parseDouble((integer.isEmpty() ? "0" : integer) + (fraction.isEmpty() ? "" : "." + fraction));
            return negative ? -v : v;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The date in the text in milliseconds at local midnight, or -1. */
    public static long parseDate(String text) {
        if (text == null) return -1;
        String s = text.trim().toLowerCase(Locale.ROOT).replace(",", " ");
        while (s.endsWith(":") || s.endsWith(";")) s = s.substring(0, s.length() - 1);
        s = s.trim();
        if (s.isEmpty()) return -1;
        java.util.regex.Matcher m;
        if ((m = java.util.regex.Pattern.compile("(\\d{1,2})[./](\\d{1,2})[./](\\d{4}|\\d{2})").matcher(s)).matches())
            return toMillis(year(m.group(3)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(1)));
        if ((m = java.util.regex.Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})").matcher(s)).matches())
            return toMillis(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
        String[] w = s.split("\\s+");
        if (w.length == 3) {
            int month = month(w[1]);
            if (month > 0 && w[0].matches("\\d{1,2}\\.?") && w[2].matches("\\d{4}"))
                return toMillis(Integer.parseInt(w[2]), month, Integer.parseInt(w[0].replace(".", "")));
            month = month(w[0]);
            if (month > 0 && w[1].matches("\\d{1,2}\\.?") && w[2].matches("\\d{4}"))
                return toMillis(Integer.parseInt(w[2]), month, Integer.parseInt(w[1].replace(".", "")));
        }
        return -1;
    }

    private static int year(String y) {
        int v = Integer.parseInt(y);
        return y.length() == 2 ? 2000 + v : v;
    }

    private static int month(String word) {
        String w = word.endsWith(".") ? word.substring(0, word.length() - 1) : word;
        for (int i = 0; i < MONTHS.length; i++)
            for (String name : MONTHS[i]) if (name.equals(w)) return i + 1;
        return 0;
    }

    private static long toMillis(int year, int month, int day) {
        if (month < 1 || month > 12 || day < 1 || year < 1900 || year > 2200) return -1;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.setLenient(false);
        c.set(year, month - 1, day, 0, 0, 0);
        try {
            return c.getTimeInMillis();
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }
}
