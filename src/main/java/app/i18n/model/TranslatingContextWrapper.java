/*
 * Wraps a base context so that getResources returns a TranslatingResources built from the base's
 * assets, display metrics and configuration, routing string lookups through the translation map.
 */
package app.i18n.model;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

/**
 * Context wrapper that returns a {@link TranslatingResources} instance.
 */
public final class TranslatingContextWrapper extends ContextWrapper {

    public TranslatingResources translatingResources;

    public TranslatingContextWrapper(final Context base) {
        super(base);
    }

    @Override
    public final Resources getResources() {
        // The instance is built on the first call and reused afterwards, so it keeps the
        // configuration the base had at that moment.
        if (translatingResources == null) {
            final Resources original = super.getResources();
            translatingResources = new TranslatingResources(
                    original.getAssets(),
                    original.getDisplayMetrics(),
                    original.getConfiguration());
        }
        return translatingResources;
    }
}
