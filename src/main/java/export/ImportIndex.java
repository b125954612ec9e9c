package export;

import java.util.HashMap;
import java.util.LinkedHashSet;

/** The names found in each imported file, in the order they were read. */
public final class ImportIndex {
    private final HashMap<String, LinkedHashSet<String>> names = new HashMap<>();

    public void add(String file, String name) {
        if (name == null || name.trim().isEmpty()) return;
        names.computeIfAbsent(file, k -> new LinkedHashSet<>()).add(name.trim());
    }

    /** The names of the file joined by ", "; empty when none were found. */
    public String namesFor(String file) {
        LinkedHashSet<String> set = names.get(file);
        return set == null ? "" : String.join(", ", set);
    }
}
