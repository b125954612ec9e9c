package B3;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.StrictMode;

/** Diagnose-Einstellungen: nur in einer debugfähigen Version aktiv. */
public final class DebugConfig {
    public static volatile boolean enabled;

    /**
     * Rows of key, German, English and Spanish text that the debug seeding adds beside the string
     * resources; their texts are not part of this source, so the table is empty here.
     */
    public static final String[][] extraStrings = new String[0][];

    private DebugConfig() {
    }

    /** The context with its resources in the given language. */
    public static Context localizedContext(Context ctx, java.util.Locale locale) {
        android.content.res.Configuration config = new android.content.res.Configuration(ctx.getResources().getConfiguration());
        config.setLocale(locale);
        return ctx.createConfigurationContext(config);
    }

    /**
     * Schaltet die Diagnose ein, wenn sie erlaubt ist und die App debugfähig gebaut wurde; dann
     * meldet StrictMode Platten- und Netzzugriffe im Hauptthread im Log.
     */
    public static void init(Context ctx, boolean allowed) {
        enabled = allowed && (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (enabled) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
        }
    }
}
