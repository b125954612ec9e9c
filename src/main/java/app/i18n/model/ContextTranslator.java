package app.i18n.model;

import android.content.Context;

/** Gives a context whose resources answer with the loaded translations (see Translations). */
public final class ContextTranslator {
    private ContextTranslator() {
    }

    public static TranslatingContextWrapper wrap(Context context) {
        return context instanceof TranslatingContextWrapper
                ? (TranslatingContextWrapper) context : new TranslatingContextWrapper(context);
    }
}
