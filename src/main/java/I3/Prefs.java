package I3;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Grundlage von {@link AppSettings}: die Einstellungsdatei, der verschlüsselte Speicher und die
 * Schlüssel des aktiven Profils ("p_<profil-id>_<schlüssel>").
 */
public abstract class Prefs {
    public static final String FILE = "ausgaben_settings";

    public final Context context;
    public final SharedPreferences prefs;
    public final SharedPreferences preferences;
    public final SharedPreferences mainPrefs;
    /** Verschlüsselter Speicher (Passwörter). */
    public final SharedPreferences extraPrefs;
    public final String profileId;

    protected Prefs(Context ctx) {
        Context appCtx = ctx.getApplicationContext();
        context = appCtx != null ? appCtx : ctx;
        prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        preferences = prefs;
        mainPrefs = prefs;
        extraPrefs = AppSettings.getSecurePreferences(context);
        profileId = new ColorUtil(context, 1).getActiveProfileId();
    }

    public String getProfileKey() {
        return profileId;
    }

    public String prefKey(String key) {
        return "p_" + profileId + "_" + key;
    }

    public String key(String key) {
        return prefKey(key);
    }

    public String profileKey(String key) {
        return prefKey(key);
    }

    public String prefixKey(String key) {
        return prefKey(key);
    }
}
