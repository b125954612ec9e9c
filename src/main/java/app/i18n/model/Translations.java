package app.i18n.model;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

/**
 * App-wide translation map (resource entry name to text) and the current locale.
 */
public abstract class Translations {
    /**
     * Starts empty, so until the loader replaces it every lookup falls back to the packaged
     * resources.
     */
    public static volatile Map<String, String> strings = Collections.emptyMap();
    public static volatile Locale currentLocale = Locale.ENGLISH;
}
