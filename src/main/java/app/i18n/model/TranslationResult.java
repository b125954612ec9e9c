package app.i18n.model;

import java.util.LinkedHashMap;

/**
 * The texts of one language set beside the German and English base texts, as a translator edits
 * them: per string key {German, English, translation}; info is the stored language row, or null for
 * a built-in language.
 */
public final class TranslationResult {
    public final Object info;
    public final LinkedHashMap<String, String[]> rows = new LinkedHashMap<>();

    public TranslationResult(Object info) {
        this.info = info;
    }

    /** The translation of a key, or null when the language has none. */
    public String translation(String key) {
        String[] row = rows.get(key);
        return row == null ? null : row[2];
    }

    /** Keys that have a German or English text but no translation yet. */
    public int missingCount() {
        int missing = 0;
        for (String[] row : rows.values()) {
            if (row[2] == null || row[2].isEmpty()) missing++;
        }
        return missing;
    }
}
