package app.compat;

import androidx.appcompat.app.AppCompatDelegate;

/** Applies the night mode to the whole app. */
public final class NightModeHelper {

    private NightModeHelper() {
    }

    public static void applyMode(int nightMode) {
        AppCompatDelegate.setDefaultNightMode(nightMode);
    }
}
