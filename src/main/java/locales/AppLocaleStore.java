package locales;

import android.content.Context;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import localelist.AppLocales;

/** AppCompatDelegate's app-locale state: cachedLocales are the locales asked for before API 33. */
public final class AppLocaleStore {
    public static AppLocales cachedLocales;
    /** Set once the stored app locales have been handed to the platform (API 33+). */
    public static boolean initialized;

    private AppLocaleStore() {
    }

    /** The application locales AppCompat reports, as the platform LocaleList. */
    public static Object getSystemLocaleList() {
        return AppCompatDelegate.getApplicationLocales().unwrap();
    }

    /** Before API 33 the locales asked for are handed to AppCompat; from 33 the platform keeps them. */
    public static void syncLocales(Context context) {
        if (Build.VERSION.SDK_INT >= 33 || cachedLocales == null) {
            return;
        }
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.wrap(cachedLocales.wrapper.list));
    }
}
