package localeapi;

import android.app.LocaleManager;
import android.os.LocaleList;

/** AppCompatDelegate.Api33Impl: the application locales of the platform LocaleManager. */
public final class LocaleApi {
    private LocaleApi() {
    }

    /** A LocaleManager's application locales; a LocaleList is taken as it is. */
    public static LocaleList toLocaleList(Object source) {
        return source instanceof LocaleList ? (LocaleList) source
                : ((LocaleManager) source).getApplicationLocales();
    }

    public static void setSystemLocales(Object localeManager, LocaleList locales) {
        ((LocaleManager) localeManager).setApplicationLocales(locales);
    }
}
