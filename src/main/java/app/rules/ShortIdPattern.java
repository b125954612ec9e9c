package app.rules;

import java.util.regex.Pattern;

/** Seven-character security ids: six digits or consonants, then a check digit. */
public final class ShortIdPattern {
    public static final Pattern pattern = Pattern.compile("(?<![A-Z0-9])([0-9B-DF-HJ-NP-TV-Z]{6}[0-9])(?![A-Z0-9])");
    /** Weights of the six leading characters in the check sum. */
    public static final int[] weights = {1, 3, 1, 7, 3, 9};

    private ShortIdPattern() {
    }
}
