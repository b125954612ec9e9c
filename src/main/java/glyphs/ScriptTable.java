package glyphs;

import java.util.LinkedHashMap;

/** A GSUB script: its default language system (may be null) and the others by tag. */
public final class ScriptTable {
    public final LanguageSystem defaultLanguage;
    public final LinkedHashMap<String, LanguageSystem> languages;

    public ScriptTable(LanguageSystem defaultLanguage, LinkedHashMap<String, LanguageSystem> languages) {
        this.defaultLanguage = defaultLanguage;
        this.languages = languages;
    }
}
