package app.i18n;

import app.biometric.util.ViewUtils;
import app.db.tasks.AccountEntry;
import app.i18n.model.TranslationResult;

import java.util.List;

/** Lays the stored translation rows of one language beside the German and English base rows. */
public final class TranslationMerger {
    private TranslationMerger() {
    }

    /** A null language list (a built-in language) leaves every translation empty. */
    public static TranslationResult merge(List de, List en, List lang, Object info) throws org.json.JSONException {
        return ViewUtils.buildTranslationJson(de, en, lang, (AccountEntry) info);
    }
}
