/*
 * Holds a reference to one settings screen and nothing else.
 */
package app.ui.callbacks;

import de.obrevik.ausgaben.ui.SettingsActivity;

public final class SettingsHolder {
    public final SettingsActivity activity;

    public SettingsHolder(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }
}
