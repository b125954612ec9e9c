/*
 * Action 0 wipes all app data and restarts the app; any other action only shows a backup-done
 * toast. The wipe clears both settings files, every profile database, the profile list, stored
 * places, receipt files, the notification buffer and several preference files, then relaunches the
 * app and ends the process.
 */
package app.ui.callbacks;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import app.notify.NotificationBufferDb;
import I3.AppSettings;
import I3.ColorUtil;
import I3.ProfileItem;
import app.receipt.ReceiptFiles;
import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.db.AppDatabase;
import de.obrevik.ausgaben.ui.SettingsActivity;

public final class SettingsResetTask implements Runnable {
    public final int action;
    public final SettingsActivity activity;

    public SettingsResetTask(SettingsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
        SettingsActivity settingsActivity = this.activity;
        AppSettings settingsStore = settingsActivity.settingsStore;
        // commit writes synchronously, so the cleared values are on disk before the process exits
        // below.
        settingsStore.mainPrefs.edit().clear().commit();
        settingsStore.extraPrefs.edit().clear().commit();
        ColorUtil profiles = new ColorUtil(settingsActivity, 1);
        // The shared database instance is closed before the loop deletes the profile database
        // files.
        AppDatabase.closeInstance();
        // The profile list is read here, before profilePrefs is cleared further down.
        java.util.Iterator<ProfileItem> it = profiles.loadProfiles().iterator();
        while (it.hasNext()) {
            ProfileItem pi = (ProfileItem) it.next();
            ColorUtil.deleteProfileDatabase(settingsActivity, pi.databaseName);
        }
        profiles.profilePrefs.edit().clear().commit();
        Context appCtx = settingsActivity.getApplicationContext();
        SharedPreferences placeStore = appCtx.getSharedPreferences("ausgaben_places", 0);
        new ColorUtil(appCtx, 1).clearPlaces();
        placeStore.edit().clear().commit();
        // Holds the ReceiptFiles class lock, the same one any static synchronized method of that
        // class takes, while the folder and its preferences are removed.
        synchronized (ReceiptFiles.class) {
            ReceiptFiles.deleteRecursively(ReceiptFiles.getReceiptsDir(settingsActivity));
            settingsActivity.getApplicationContext().getSharedPreferences("receipts", 0).edit().clear().commit();
        }
        NotificationBufferDb.getInstance(settingsActivity).clearAll();
        settingsActivity.getApplicationContext().getSharedPreferences("notify_known_apps", 0).edit().clear().commit();
        settingsActivity.getApplicationContext().getSharedPreferences("notify_seen_apps", 0).edit().clear().commit();
        settingsActivity.getSharedPreferences("widget_selection", 0).edit().clear().commit();
        Toast.makeText(settingsActivity, R.string.reset_done, 1).show();
        Intent intent = settingsActivity.getPackageManager().getLaunchIntentForPackage(settingsActivity.getPackageName());
        // Without a launch intent the app is still closed, just not restarted.
        if (intent != null) {
            intent.addFlags(268468224);
            settingsActivity.startActivity(intent);
        }
        settingsActivity.finishAffinity();
        // Ending the process drops any state still held in memory, so the relaunched app starts
        // from the wiped storage.
        Runtime.getRuntime().exit(0);
                return;
            }
            default: {
        SettingsActivity activity = this.activity;
        Toast.makeText(activity, R.string.backup_done, 1).show();
                return;
            }
        }
    }
}
