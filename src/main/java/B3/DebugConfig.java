package B3;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.StrictMode;

/** Diagnose-Einstellungen: nur in einer debugfähigen Version aktiv. */
public final class DebugConfig {
    public static volatile boolean enabled;

    private DebugConfig() {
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
