package app.rules;

import java.util.regex.Pattern;

/** ISIN candidates: two letters, nine letters or digits, one check digit. */
public final class IsinPattern {
    public static final Pattern pattern = Pattern.compile("(?<![A-Z0-9])([A-Z]{2}[A-Z0-9]{9}[0-9])(?![A-Z0-9])");

    private IsinPattern() {
    }
}
