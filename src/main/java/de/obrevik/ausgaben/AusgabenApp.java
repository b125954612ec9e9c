/*
 * Sets up app-wide state when the process starts: it creates a first profile if none exists,
 * builds the shared AppSettings, runs further initialisers and then registers for activity
 * lifecycle events. Those callbacks count started activities, record when the app went to the
 * background, and start LockActivity on resume while the app lock is on and the user is not
 * unlocked.
 */
package de.obrevik.ausgaben;

import B3.DebugConfig;

import H3.ReceiptExporter;

import I3.AppSettings;
import app.i18n.model.DeferredUiTask;
import I3.ChartColors;
import I3.ColorUtil;
import I3.DateFormats;
import I3.ProfileItem;

import M3.FileReader2;

import app.receipt.BackgroundTask;
import app.util2.AppUtils;

import R5.AmountFormatter;

import support.Lists;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;

import com.google.crypto.tink.shaded.protobuf.r0_2;

import de.obrevik.ausgaben.ui.LockActivity;
import de.obrevik.ausgaben.ui.VoiceCaptureActivity;

import f.q_2;

import java.util.ArrayList;
import java.util.UUID;
import locales.AppLocaleStore;

/**
 * Application-Klasse: hält die AppSettings, legt beim ersten Start ein Profil an
 * (aus der Alt-Datenbank, falls vorhanden) und steuert die App-Sperre.
 */
public class AusgabenApp extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Settings of the active profile; onActivityResumed reads "app_lock" from its prefs, so it
     * must be set before callbacks run.
     */
    public AppSettings mProfiles;

    /**
     * Whether the user has passed the lock screen in this process; it is cleared when the app goes
     * to the background, subject to lockCheckPending.
     */
    public boolean unlocked = false;
    /**
     * Set once LockActivity is started, so later resumes start no second one while this stays
     * true.
     */
    public boolean lockShown = false;

    // App-Sperre: Geht die App in den Hintergrund, wird die Entsperrung verworfen,
    // außer lockCheckPending ist gesetzt. Dann wird beim nächsten Fortsetzen nur
    // gesperrt, wenn die App mindestens 5 Minuten im Hintergrund war.
    private static final long AUTO_LOCK_MS = 5 * 60 * 1000L;
    public int startedActivities = 0;
    /**
     * elapsedRealtime value when the last activity stopped, or 0 when none is recorded;
     * onActivityResumed treats 0 as no background phase.
     */
    public long stoppedAt = 0L;
    public boolean lockCheckPending = false;

    @Override
    public final void onCreate() {
        super.onCreate();
        // Runs before AppSettings is created, so on first launch the profile list and
        // active_profile_id are already written.
        migrateProfiles(this);
        ReceiptExporter.init(this);

        mProfiles = new AppSettings(this);
        DebugConfig.init(this, true);
        // The translations of the chosen language, after the base languages are seeded (once, into
        // an empty table).
        new Thread(new DeferredUiTask(0, this, true)).start();
        q_2.l(I.e_2.a(mProfiles.getLanguageTags()));
        q_2.p(mProfiles.prefs.getInt("night_mode", -1));
        ChartColors.init(this);
        AmountFormatter.init(this);
        DateFormats.init(this);
        AppUtils.updateFontScale(this);
        r0_2.a(this);

        // Registered last, after mProfiles is assigned, because onActivityResumed reads its prefs.
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The process's first activity hands the stored app language to the platform (API 33+).
        if (!AppLocaleStore.initialized) new BackgroundTask(getApplicationContext(), 4).run();
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        startedActivities++;
        // globaler Zähler gestarteter Activities; Wartende werden benachrichtigt
        Object lock = FileReader2.lock;
        // The shared counter changes under FileReader2.lock, and notifyAll wakes any thread
        // waiting on that lock.
        synchronized (lock) {
            FileReader2.startedCount++;
            lock.notifyAll();
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        if (lockCheckPending) {
            // Erlaubte Hintergrundphase: Sperre nur, wenn sie mindestens AUTO_LOCK_MS dauerte.
            long stopped = stoppedAt;
            // Example: stopped at 1,000 ms and resumed at 301,000 ms gives 300,000 ms, equal to
            // AUTO_LOCK_MS, so the user must unlock again; resumed at 300,999 ms the user stays
            // unlocked.
            if (stopped != 0 && SystemClock.elapsedRealtime() - stopped >= AUTO_LOCK_MS) {
                unlocked = false;
            }
            lockCheckPending = false;
            stoppedAt = 0L;
        }

        if (activity instanceof LockActivity) {
            return; // LockActivity selbst nicht sperren
        }
        if (activity instanceof VoiceCaptureActivity) {
            // VoiceCaptureActivity läuft ohne Sperrbildschirm.
            return;
        }
        boolean lockEnabled = mProfiles.prefs.getBoolean("app_lock", false);
        // For any other activity the lock appears only when enabled in prefs (default off), the
        // user is not unlocked, and no lock screen was started yet.
        if (lockEnabled && !unlocked && !lockShown) {
            lockShown = true;
            Intent lockIntent = new Intent(activity, LockActivity.class);
            lockIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.startActivity(lockIntent);
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        startedActivities--;
        synchronized (FileReader2.lock) {
            int count = FileReader2.startedCount;
            // The shared count never goes below zero, so a stop without a matching counted start
            // leaves it at 0.
            if (count > 0) {
                count--;
                FileReader2.startedCount = count;
            }
        }
        // A stop caused by a configuration change such as rotation is followed by a new start, so
        // it is not treated as going to the background.
        if (startedActivities <= 0 && !activity.isChangingConfigurations()) {
            // Letzte Activity gestoppt: App ist im Hintergrund.
            startedActivities = 0;
            stoppedAt = SystemClock.elapsedRealtime();
            // Without a pending check, leaving the app drops the unlock at once; with one,
            // onActivityResumed decides by elapsed time.
            if (!lockCheckPending) unlocked = false;
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }

    static void migrateProfiles(Context ctx) {
        ColorUtil profiles = new ColorUtil(ctx, 1);
        if (!profiles.loadProfiles().isEmpty()) return; //Profile bereits vorhanden

        Context appCtx = ctx.getApplicationContext();
        if (appCtx.getDatabasePath("ausgaben.db").exists()) { //create profile from db
            SharedPreferences oldPrefs = appCtx.getSharedPreferences("ausgaben_settings", MODE_PRIVATE);
            String oldUser = oldPrefs.getString("nextcloud_user", "");
            // A blank or missing legacy user name gives "Standard"; otherwise the trimmed name is
            // used, so " kasse " becomes "kasse".
            String name = oldUser == null || oldUser.trim().isEmpty() ? "Standard" : oldUser.trim();
            ProfileItem def = new ProfileItem("legacy", name, "ausgaben.db",
                    -14983648, System.currentTimeMillis());
            ArrayList<ProfileItem> list = profiles.loadProfiles();
            list.add(def);
            profiles.saveProfiles(list);
            profiles.prefs.edit().putString("active_profile_id", "legacy").apply();

            SharedPreferences.Editor e = oldPrefs.edit();
            // Each old setting present is copied under a "p_legacy_" prefix in the same prefs
            // file. The originals stay, and the defaults are never used because contains is
            // checked first.
            for (String key : ColorUtil.stringKeys) {
                if (oldPrefs.contains(key))
                    e.putString(Lists.concat("p_legacy_", key), oldPrefs.getString(key, ""));
            }
            for (String key : ColorUtil.booleanKeys) {
                if (oldPrefs.contains(key))
                    e.putBoolean(Lists.concat("p_legacy_", key), oldPrefs.getBoolean(key, true));
            }
            for (String key : ColorUtil.longKeys) {
                if (oldPrefs.contains(key)) {
                    e.putLong(Lists.concat("p_legacy_", key), oldPrefs.getLong(key, 0));
                }
            }
            e.apply();
            //Globaler PW
            SharedPreferences globalPrefs = AppSettings.getSecurePreferences(appCtx);
            // The password is moved, not copied: one edit writes it under the prefixed key and
            // removes the old key.
            if (globalPrefs.contains("nextcloud_password"))
                globalPrefs.edit().putString("p_legacy_nextcloud_password", globalPrefs.getString("nextcloud_password", ""))
                        .remove("nextcloud_password").apply();
            //Places zu Accounts
            SharedPreferences placesPrefs = appCtx.getSharedPreferences("ausgaben_places", MODE_PRIVATE);
            if (placesPrefs.contains("accounts_v2"))
                placesPrefs.edit().putString("p_legacy_accounts_v2", placesPrefs.getString("accounts_v2", "{}")).apply();
            //Kontoauszüge
            SharedPreferences smsPrefs = appCtx.getSharedPreferences("ausgaben_statements", MODE_PRIVATE);
            SharedPreferences.Editor smsEditor = smsPrefs.edit();
            if (smsPrefs.contains("templates"))
                smsEditor.putString("p_legacy_templates", smsPrefs.getString("templates", "[]"));
            if (smsPrefs.contains("isins"))
                smsEditor.putString("p_legacy_isins", smsPrefs.getString("isins", "{}"));
            smsEditor.apply();

        } else { //erstelle Standard-Profil
            // Without a legacy database, a new profile with a random UUID id, the name "Profil 1"
            // and its own database name becomes the active profile.
            String newId = UUID.randomUUID().toString();
            ProfileItem item = new ProfileItem(newId,
                    "Profil 1", ColorUtil.databaseName(newId),
                    -14983648, System.currentTimeMillis());
            ArrayList<ProfileItem> all = profiles.loadProfiles();
            all.add(item);
            profiles.saveProfiles(all);
            profiles.prefs.edit().putString("active_profile_id", newId).apply();
        }
    }
}
