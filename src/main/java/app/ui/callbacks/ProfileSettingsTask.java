/*
 * Runs one action on the profile settings screen, selected by mode. The actions are clearing an
 * input error, saving and opening the main screen, showing one of two completion toasts, fully
 * resetting the current profile and restarting the main activity, or reloading places.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.widget.Toast;

import I3.ColorUtil;
import I3.ProfileItem;
import app.state.StateStore;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.MainActivity;
import de.obrevik.ausgaben.ui.ProfileSettingsActivity;

/**
 * Aktionen der Profil-Einstellungen; {@link #mode} waehlt die Aktion.
 */
public final class ProfileSettingsTask implements Runnable {

    public final int mode;
    public final ProfileSettingsActivity activity;

    // mode 0: Fehleranzeige loeschen, 1: speichern und zur Hauptansicht, 2: Budget-Import fertig,
    //      3: Sicherung fertig, 4: zuruecksetzen und Hauptansicht neu starten, sonst: neu laden
    public ProfileSettingsTask(ProfileSettingsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                activity.dividendRateLayout.setError(null);
                break;
            }

            case 1: {
                ProfileSettingsActivity action = activity;
                // The settings are saved before the screen switches to the main view.
                action.saveSettings();
                action.openMain();
                break;
            }

            case 2: {
                ProfileSettingsActivity controller = activity;
                Toast.makeText(controller, R.string.budget_import_done, Toast.LENGTH_LONG).show();
                break;
            }

            case 3: {
                ProfileSettingsActivity controller2 = activity;
                Toast.makeText(controller2, R.string.backup_done, Toast.LENGTH_LONG).show();
                break;
            }

            case 4: {
                ProfileSettingsActivity callback = activity;
                // Daten und Einstellungen des aktiven Profils loeschen
                ProfileItem profile = callback.profileResolver.currentProfile();
                // With no current profile, only the stored state is rewritten.
                if (profile != null) {
                    ColorUtil.clearProfile(callback, profile);
                }
                // Writing under the StateStore class lock keeps this write from interleaving with
                // other code synchronized on the same lock.
                synchronized (StateStore.class) {
                    StateStore.write(callback, new ColorUtil(callback.getApplicationContext(), 1).snapshot());
                }
                Toast.makeText(callback, R.string.reset_done, Toast.LENGTH_LONG).show();
                Intent intent = new Intent(callback, MainActivity.class);
                // NEW_TASK combined with CLEAR_TASK drops the existing task's activities, so the
                // main activity starts fresh after the reset.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                callback.startActivity(intent);
                break;
            }

            // Any mode other than 0 to 4 reloads the places.
            default: {
                ProfileSettingsActivity activity00 = activity;
                activity00.refreshPlaces();
            }
        }
    }

}
