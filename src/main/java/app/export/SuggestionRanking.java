package app.export;

import app.db.tasks.CoordinateSet;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Ranks tag suggestions for a payee: the tags of its payee corrections (preferred ones first) and
 * the tags of its bookings. A map keyed by the lower-cased text keeps each tag text once, at its
 * first position.
 */
public final class SuggestionRanking {
    private SuggestionRanking() {
    }

    /** Adds the tags of the corrections whose preferred flag equals preferred, in list order. */
    public static void addRanked(LinkedHashMap ranked, List corrections, boolean preferred) {
        for (Object o : corrections) {
            CoordinateSet correction = (CoordinateSet) o;
            if (correction.ready == preferred) addName(ranked, correction.label);
        }
    }

    /** Adds a trimmed, non-empty text unless the same text in other case is already there. */
    public static void addName(LinkedHashMap ranked, String name) {
        String text = name == null ? "" : name.trim();
        if (!text.isEmpty()) ranked.putIfAbsent(text.toLowerCase(Locale.ROOT), text);
    }

    /** The tags of the first correction with the given preferred flag and tags, or "". */
    public static String best(List corrections, boolean preferred) {
        for (Object o : corrections) {
            CoordinateSet correction = (CoordinateSet) o;
            String tags = correction.label == null ? "" : correction.label.trim();
            if (correction.ready == preferred && !tags.isEmpty()) return tags;
        }
        return "";
    }
}
