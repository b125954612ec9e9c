package app.translation;

/** The languages whose texts ship with the app: German and English need no stored translation. */
public final class TranslationChecker {
    private TranslationChecker() {
    }

    public static boolean isDefaultLanguage(String lang) {
        return "de".equals(lang) || "en".equals(lang);
    }
}
