package matching;

import java.util.List;
import java.util.Locale;

/**
 * Finds the known name a typed name most likely means: the one with the smallest edit distance,
 * ignoring case, if that distance is at most a third of the name's length (at least 1).
 */
public final class ClosestMatch {
    private ClosestMatch() {
    }

    /** The closest different name of the list, or null when none is close enough. */
    public static String find(String name, List candidates) {
        if (name == null || candidates == null) return null;
        String key = name.trim().toLowerCase(Locale.ROOT);
        if (key.isEmpty()) return null;
        int limit = Math.max(1, key.length() / 3);
        String best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (Object o : candidates) {
            if (!(o instanceof String)) continue;
            String candidate = (String) o;
            String other = candidate.trim().toLowerCase(Locale.ROOT);
            if (other.isEmpty() || other.equals(key)) continue;
            if (Math.abs(other.length() - key.length()) > limit) continue;
            int d = distance(key, other);
            if (d <= limit && d < bestDistance) {
                best = candidate;
                bestDistance = d;
            }
        }
        return best;
    }

    /** Levenshtein distance: insertions, deletions and substitutions each count 1. */
    static int distance(String a, String b) {
        int[] prev = new int[b.length() + 1];
        int[] cur = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) prev[j] = j;
        for (int i = 1; i <= a.length(); i++) {
            cur[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                cur[j] = Math.min(Math.min(cur[j - 1] + 1, prev[j] + 1), prev[j - 1] + cost);
            }
            int[] t = prev;
            prev = cur;
            cur = t;
        }
        return prev[b.length()];
    }
}
