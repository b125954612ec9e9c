package f;

import android.os.Build;
import android.os.LocaleList;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

/** Statics of AppCompatDelegate: night mode and the app's own locales. */
public final class q_2 {

    /** The locales last requested through {@link #l}; null until then. */
    public static I.e_2 e_3;

    private q_2() {
    }

    /** AppCompatDelegate.setApplicationLocales. */
    public static void l(I.e_2 locales) {
        e_3 = locales;
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.wrap(locales.a.a));
    }

    /** AppCompatDelegate.setDefaultNightMode. */
    public static void p(int mode) {
        AppCompatDelegate.setDefaultNightMode(mode);
    }

    /** The platform locale list of the app (API 33+), or null where there is none. */
    public static Object c() {
        if (Build.VERSION.SDK_INT < 33) {
            return null;
        }
        Object list = AppCompatDelegate.getApplicationLocales().unwrap();
        return list instanceof LocaleList ? list : null;
    }
}
