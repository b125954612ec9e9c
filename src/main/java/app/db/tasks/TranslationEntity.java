package app.db.tasks;

/** A row of the `translation` table: one text of one language. */
public final class TranslationEntity {
    public String lang = "";
    public String key = "";
    public String value = "";

    public TranslationEntity() {
    }

    public TranslationEntity(String lang, String key, String value) {
        this.lang = lang;
        this.key = key;
        this.value = value;
    }
}
