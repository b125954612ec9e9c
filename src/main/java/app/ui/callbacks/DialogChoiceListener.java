package app.ui.callbacks;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.ArrayList;

import I3.AppSettings;
import I3.ColorUtil;
import I3.ProfileItem;

import de.obrevik.ausgaben.ui.OnboardingActivity;

/**
 * Picks an entry of a choice dialog. Kind 5 (onboarding, "copy profile"): the settings of the
 * chosen profile (the texts, switches and numbers a profile keeps, and its server password) are
 * copied into the current profile, and the form shows them.
 */
public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    public final OnboardingActivity activity;
    public final ArrayList profiles;
    public final String currentId;
    public final int kind;

    public DialogChoiceListener(OnboardingActivity activity, ArrayList profiles, String currentId, int kind) {
        this.activity = activity;
        this.profiles = profiles;
        this.currentId = currentId;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind != 5) throw new IllegalStateException("kind " + kind);
        if (which < 0 || which >= profiles.size()) return;
        String from = "p_" + ((ProfileItem) profiles.get(which)).id + "_";
        String to = "p_" + currentId + "_";
        SharedPreferences prefs = activity.getSharedPreferences(AppSettings.FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : ColorUtil.stringKeys) {
            if (prefs.contains(from + key)) editor.putString(to + key, prefs.getString(from + key, ""));
        }
        for (String key : ColorUtil.booleanKeys) {
            if (prefs.contains(from + key)) editor.putBoolean(to + key, prefs.getBoolean(from + key, false));
        }
        for (String key : ColorUtil.longKeys) {
            if (prefs.contains(from + key)) editor.putLong(to + key, prefs.getLong(from + key, 0));
        }
        editor.commit();
        SharedPreferences secure = AppSettings.getSecurePreferences(activity);
        String password = from + "nextcloud_password";
        if (secure.contains(password)) {
            secure.edit().putString(to + "nextcloud_password", secure.getString(password, "")).apply();
        }
        dialog.dismiss();
        activity.fillFieldsFromSettings();
    }
}
