package app.progress;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shares of the progress bar for the stages of an import, in their order: a stage's range runs
 * from the weight of the stages before it to that weight plus its own, mapped onto 45..99.
 */
public final class StagePlan {
    private final LinkedHashMap<String, Double> weights = new LinkedHashMap<>();

    /** Adds a stage at the end, or replaces the weight of a known stage in its place. */
    public void add(String key, double weight) {
        weights.put(key, Math.max(0.0, weight));
    }

    public int start(String key) {
        return end(key, false);
    }

    /** Progress reached before the stage, or after it when {@code inclusive}; 99 for an unknown stage. */
    public int end(String key, boolean inclusive) {
        double total = 0.0;
        for (double w : weights.values()) total += w;
        if (total <= 0.0 || !weights.containsKey(key)) return 99;
        double before = 0.0;
        for (Map.Entry<String, Double> e : weights.entrySet()) {
            if (e.getKey().equals(key)) {
                if (inclusive) before += e.getValue();
                break;
            }
            before += e.getValue();
        }
        return (int) Math.round(before * 54.0 / total) + 45;
    }
}
