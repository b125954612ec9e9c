package app.i18n.model;

/**
 * A language's texts as an export file (JSON, one entry per German key with its German, English
 * and translated text), with how many keys still lack a translation out of all keys.
 */
public final class TranslationResult {
    public final int missingCount;
    public final int total;
    public final String json;

    public TranslationResult(int missingCount, int total, String json) {
        this.missingCount = missingCount;
        this.total = total;
        this.json = json;
    }
}
