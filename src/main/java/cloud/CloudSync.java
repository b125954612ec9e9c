package cloud;

import I3.AppSettings;
import I3.Prefs;

import android.os.Handler;
import android.os.Looper;

import app.ui.util.ViewUtils;

/** The confirmed change away from the KMyMoney format (BackgroundTask 10, after its warning). */
public final class CloudSync {
    private CloudSync() {}

    /**
     * Stores the chosen export format, as ViewUtils.changeExportMode does without pending changes;
     * onDone, which updates the screen, runs on the main thread.
     */
    public static void upload(Prefs prefs, String mode, Runnable onDone) {
        new Handler(Looper.getMainLooper()).post(() -> ViewUtils.saveExportMode((AppSettings) prefs, mode, onDone));
    }
}
