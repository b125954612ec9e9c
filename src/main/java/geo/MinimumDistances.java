/*
 * Keeps the nearest distance seen for each name, and holds a fixed list of distance steps.
 */
package geo;

import java.util.HashMap;
import java.util.Locale;

public abstract class MinimumDistances {
    /**
     * Ascending steps in meters, from 0 up to 10 km.
     */
    public static final int[] STEP_METERS = {0, 100, 500, 1_000, 10_000};

    // Keeps the smallest distance per name, matching names case-insensitively.
    public static void putMinimum(HashMap<String, NamedValue> map, String name, double distance) {
        // Null or blank names are ignored, and keys are trimmed and lowercased with Locale.ROOT so
        // casing doesn't depend on the device locale. The first spelling seen stays as the name,
        // and only a strictly smaller distance replaces the value: "Cafe" at 300 then " cafe " at
        // 120 leave "Cafe" at 120.
        if (name == null || name.trim().isEmpty()) return;
        String trimmed = name.trim();
        String key = trimmed.toLowerCase(Locale.ROOT);
        NamedValue existing = map.get(key);
        if (existing == null) {
            map.put(key, new NamedValue(trimmed, distance));
        } else if (distance < existing.value) {
            existing.value = distance;
        }
    }
}
