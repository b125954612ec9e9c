package app.i18n;

import app.db.tasks.StringPair;
import app.i18n.model.TranslationResult;

import java.util.List;

/** Lays the stored translation rows of one language beside the German and English base rows. */
public final class TranslationMerger {
    private TranslationMerger() {
    }

    /**
     * Keys keep the order German, then English, then the language's own rows. A null language
     * list (a built-in language) leaves every translation empty; info stays as given.
     */
    public static TranslationResult merge(List de, List en, List lang, Object info) {
        TranslationResult result = new TranslationResult(info);
        put(result, de, 0);
        put(result, en, 1);
        if (lang != null) put(result, lang, 2);
        return result;
    }

    private static void put(TranslationResult result, List rows, int column) {
        if (rows == null) return;
        for (Object o : rows) {
            StringPair row = (StringPair) o;
            if (row == null || row.key == null) continue;
            String[] texts = result.rows.get(row.key);
            if (texts == null) {
                texts = new String[3];
                result.rows.put(row.key, texts);
            }
            texts[column] = row.value;
        }
    }
}
