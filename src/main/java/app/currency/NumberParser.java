package app.currency;

import java.util.ArrayList;

/** The readings that amount rules take from statement text; see {@link app.text.NumberParser}. */
public final class NumberParser {
    private NumberParser() {
    }

    /** The exact value of the words: a date in milliseconds or an amount in cents, or -1. */
    public static long parseAmount(String text) {
        return app.text.NumberParser.parseLong(text);
    }

    public static Double parseNumber(String text) {
        return app.text.NumberParser.parseNumber(text);
    }

    public static ArrayList numberTokens(String text) {
        return app.text.NumberParser.numberTokens(text);
    }

    public static Long toAmount(double value) {
        return app.text.NumberParser.toAmount(value);
    }
}
