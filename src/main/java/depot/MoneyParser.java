package depot;

import app.text.NumberParser;

/** The amount of a statement line: its last number with two decimals, in cents. */
public final class MoneyParser {
    private MoneyParser() {
    }

    public static Long parse(String line) {
        if (line == null) return null;
        String[] words = line.trim().split("\\s+");
        for (int i = words.length - 1; i >= 0; i--) {
            Double value = NumberParser.parseAmount(words[i]);
            if (value != null) return NumberParser.toAmount(value);
        }
        return null;
    }
}
