/*
 * Answers getString and getText from Translations.strings when the map has an entry for the
 * resource's entry name, and from the normal resources otherwise. Each id's entry name is looked
 * up once and kept in a static cache shared by all instances. Other lookup methods are not
 * overridden and return their usual results.
 */
package app.i18n.model;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.IllegalFormatException;
import java.util.concurrent.ConcurrentHashMap;

public final class TranslatingResources extends Resources {

    // resource id -> resource entry name
    public static final ConcurrentHashMap<Integer, String> translationCache = new ConcurrentHashMap<>();

    public TranslatingResources(final AssetManager assets, final DisplayMetrics metrics, final Configuration config) {
        super(assets, metrics, config);
    }

    @Override
    public final String getString(final int id) {
        final String translated = lookupTranslation(id);
        return translated != null ? translated : super.getString(id);
    }

    @Override
    public final String getString(final int id, final Object... formatArgs) {
        final String translated = lookupTranslation(id);
        if (translated != null) {
            try {
                // Translated texts are formatted with Translations.currentLocale, so "Summe: %1$s"
                // with "12,50" gives "Summe: 12,50". Untranslated ones go to super, which uses the
                // resources' own configuration.
                return String.format(Translations.currentLocale, translated, formatArgs);
            } catch (IllegalFormatException ignored) {
                // A broken format string in a translation falls back to the
                // resource's own format string rather than crashing.
                final String fallback = super.getText(id).toString();
                return String.format(Translations.currentLocale, fallback, formatArgs);
            }
        }
        return super.getString(id, formatArgs);
    }

    @Override
    public final CharSequence getText(final int id) {
        final String translated = lookupTranslation(id);
        return translated != null ? translated : super.getText(id);
    }

    public final String lookupTranslation(final int id) {
        // A failed name lookup returns null without caching, so the default resource path handles
        // that id and the lookup is tried again next time. Successful names are cached, so later
        // calls skip getResourceEntryName.
        String name = translationCache.get(id);
        if (name == null) {
            try {
                name = getResourceEntryName(id);
            } catch (final Resources.NotFoundException ignored) {
                return null;
            }
            translationCache.put(id, name);
        }
        return Translations.strings.get(name);
    }
}
