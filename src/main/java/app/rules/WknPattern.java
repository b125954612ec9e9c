package app.rules;

import java.util.regex.Pattern;

/** Nine-character security ids: eight of 0-9, A-Z, *, @, #, then a check digit. */
public final class WknPattern {
    public static final Pattern pattern = Pattern.compile("(?<![A-Z0-9*@#])([0-9A-Z*@#]{8}[0-9])(?![A-Z0-9*@#])");

    private WknPattern() {
    }
}
