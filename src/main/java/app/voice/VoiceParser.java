package app.voice;

import app.db.tasks.PlacesStore;
import app.parse.QuickEntryParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a spoken booking such as "12 Euro 50 bei Bäcker Müller" or "Tanken 40 Komma 5": the amount
 * goes to cache (cents, null when none was heard), the payee to prefs ("" when none).
 */
public final class VoiceParser {
    /** "12 Euro 50", "12 € 50", "12 Komma 50" or "12 Punkt 5". */
    private static final Pattern SPLIT_AMOUNT = Pattern.compile(
            "(?iu)(\\d+)\\s*(?:euro|eur|€|komma|punkt|point|comma)\\s*(\\d{1,2})(?!\\d)(?:\\s*(?:cent|ct))?");
    private static final Pattern CURRENCY_WORD = Pattern.compile("(?iu)(?<=\\d)\\s*(?:euro|eur|€)(?=\\s|$)|(?<=\\s|^)(?:euro|eur|€)(?=\\s|$)");
    private static final Pattern FILLER = Pattern.compile("(?iu)^(?:bei|beim|an|für|fuer|im|in|zu|zum|at|for)\\s+|\\s+(?:bei|beim|an|für|fuer|im|in|zu|zum|at|for)$");

    private VoiceParser() {
    }

    public static PlacesStore parse(String spokenText, String format) {
        if (spokenText == null) return new PlacesStore("", (Long) null);
        char decimal = "en_group".equals(format) || "plain_dot".equals(format) ? '.' : ',';
        Matcher m = SPLIT_AMOUNT.matcher(spokenText.trim());
        StringBuffer joined = new StringBuffer();
        while (m.find()) {
            String cents = m.group(2).length() == 1 ? m.group(2) + "0" : m.group(2);
            m.appendReplacement(joined, Matcher.quoteReplacement(m.group(1) + decimal + cents));
        }
        m.appendTail(joined);
        String text = CURRENCY_WORD.matcher(joined.toString()).replaceAll(" ").trim().replaceAll("\\s+", " ");
        PlacesStore parsed = QuickEntryParser.parse(text, format);
        String payee = (String) parsed.prefs;
        String previous;
        do {
            previous = payee;
            payee = FILLER.matcher(payee).replaceAll("").trim();
        } while (!payee.equals(previous));
        return new PlacesStore(payee, (Long) parsed.cache);
    }
}
