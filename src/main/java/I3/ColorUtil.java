package I3;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Zwei Rollen (kind): 0 = Kategorie-Farben ("category_colors" in den Einstellungen),
 * 1 = Profilverwaltung (Profilliste und aktives Profil in "ausgaben_profiles").
 */
public class ColorUtil extends ProfileManager {
    public static final String PROFILES_FILE = "ausgaben_profiles";

    /** Profilbezogene Texteinstellungen, die beim Anlegen des Alt-Profils übernommen werden. */
    public static final String[] stringKeys = {"nextcloud_url", "nextcloud_user", "storage_type",
            "export_folder", "export_mode", "kmy_path", "smb_host", "smb_port", "smb_path", "alias",
            "default_account", "default_place", "currency", "number_format", "csv_separator",
            "receipt_folder", "import_type", "date_column", "amount_column", "description_column",
            "note_column", "payee_column", "date_format", "import_currency", "notify_apps"};
    public static final String[] booleanKeys = {"show_currency", "dividend_gross", "budget_internal",
            "alias_prompt", "kmy_database", "encrypt_backup"};
    public static final String[] longKeys = {"account_group", "dividend_tax_rate"};

    /** Farbpalette für Kategorien (5 x 3 Felder). */
    public static final int[] palette = {0xFFE53935, 0xFFD81B60, 0xFF8E24AA, 0xFF5E35B1, 0xFF3949AB,
            0xFF1E88E5, 0xFF039BE5, 0xFF00ACC1, 0xFF00897B, 0xFF43A047, 0xFF7CB342, 0xFFC0CA33,
            0xFFFDD835, 0xFFFB8C00, 0xFF6D4C41};
    /** Auswahl der Profilfarben; der erste Wert ist die Standardfarbe neuer Profile. */
    public static final int[] colorChoices = {-14983648, 0xFF1565C0, 0xFF6A1B9A, 0xFFC62828,
            0xFFEF6C00, 0xFF00838F, 0xFF4E342E, 0xFF37474F};

    public final int kind;
    public final Context context;
    public final SharedPreferences prefs;
    /** Die Profil-Datei (auch in Rolle 0 erreichbar). */
    public final SharedPreferences profilePrefs;

    public ColorUtil(Context ctx, int kind) {
        this.kind = kind;
        this.context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        this.profilePrefs = context.getSharedPreferences(PROFILES_FILE, Context.MODE_PRIVATE);
        this.prefs = kind == 0 ? context.getSharedPreferences(AppSettings.FILE, Context.MODE_PRIVATE) : profilePrefs;
        if (kind == 0) colorMap();
    }

    // ---- Kategorie-Farben ----

    /** Zuletzt gelesene gespeicherte Kategorie-Farben. */
    static volatile JSONObject stored = new JSONObject();

    /** Gespeicherte Farbe der Kategorie, sonst eine feste Palettenfarbe (gleicher Name, gleiche Farbe). */
    public static int colorFor(String name) {
        JSONObject map = stored;
        if (name != null && map.has(name)) return (int) map.optLong(name);
        int h = name == null ? 0 : name.hashCode();
        return palette[Math.floorMod(h, palette.length)];
    }

    /** Gespeicherte Farben: Kategoriename -> ARGB als long. */
    public JSONObject colorMap() {
        try {
            return stored = new JSONObject(context.getSharedPreferences(AppSettings.FILE, Context.MODE_PRIVATE)
                    .getString("category_colors", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public JSONObject loadColors() {
        return colorMap();
    }

    // ---- Profile ----

    public static String databaseName(String id) {
        return "ausgaben_" + id + ".db";
    }

    public static String storageNameFor(String id) {
        return databaseName(id);
    }

    /** Datenbankname des aktiven Profils; ohne Profil die Alt-Datenbank. */
    public static String getDatabaseName(Context ctx) {
        ProfileItem p = new ColorUtil(ctx, 1).current();
        return p != null ? p.databaseName : "ausgaben.db";
    }

    public ArrayList<ProfileItem> loadProfiles() {
        ArrayList<ProfileItem> list = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(profilePrefs.getString("profiles", "[]"));
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                list.add(new ProfileItem(o.getString("id"), o.optString("name", ""),
                        o.optString("db", databaseName(o.getString("id"))),
                        o.optInt("color", colorChoices[0]), o.optLong("created", 0L)));
            }
        } catch (JSONException ignored) {
        }
        return list;
    }

    public ArrayList<ProfileItem> profiles() {
        return loadProfiles();
    }

    @Override
    public ArrayList<ProfileItem> getProfiles() {
        return loadProfiles();
    }

    public ArrayList<ProfileItem> snapshot() {
        return loadProfiles();
    }

    public void saveProfiles(List<ProfileItem> list) {
        JSONArray arr = new JSONArray();
        try {
            for (ProfileItem p : list) {
                arr.put(new JSONObject().put("id", p.id).put("name", p.name).put("db", p.databaseName)
                        .put("color", p.color).put("created", p.created));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        profilePrefs.edit().putString("profiles", arr.toString()).commit();
    }

    /** Id des aktiven Profils; fehlt sie, das erste Profil, sonst "legacy". */
    public String getActiveProfileId() {
        String id = profilePrefs.getString("active_profile_id", null);
        if (id != null && !id.isEmpty()) return id;
        ArrayList<ProfileItem> list = loadProfiles();
        return list.isEmpty() ? "legacy" : list.get(0).id;
    }

    public String getCurrentProfileId() {
        return getActiveProfileId();
    }

    public String currentKey() {
        return getActiveProfileId();
    }

    public String getKey() {
        return getActiveProfileId();
    }

    public String getAccountId() {
        return getActiveProfileId();
    }

    public String getUser() {
        return getActiveProfileId();
    }

    public String getDirectory() {
        return getActiveProfileId();
    }

    public ProfileItem find(String id) {
        for (ProfileItem p : loadProfiles()) if (p.id.equals(id)) return p;
        return null;
    }

    /** Das aktive Profil; ist die gespeicherte Id unbekannt, das erste, ohne Profile null. */
    public ProfileItem current() {
        ArrayList<ProfileItem> list = loadProfiles();
        String id = profilePrefs.getString("active_profile_id", "");
        for (ProfileItem p : list) if (p.id.equals(id)) return p;
        return list.isEmpty() ? null : list.get(0);
    }

    public ProfileItem getActiveItem() {
        return current();
    }

    public ProfileItem getActiveProfile() {
        return current();
    }

    public ProfileItem getCurrentProfile() {
        return current();
    }

    public ProfileItem currentProfile() {
        return current();
    }

    public String getActiveName() {
        ProfileItem p = current();
        return p != null ? p.name : "";
    }

    /** Ordnername des aktiven Profils (seine Id), wie {@link #getDirectory()}: dort liegen die Export-Diffs. */
    public String name() {
        return getActiveProfileId();
    }

    public void setActiveProfile(Context ctx, String id) {
        profilePrefs.edit().putString("active_profile_id", id).commit();
    }

    public void switchProfile(Context ctx, String id) {
        setActiveProfile(ctx, id);
    }

    /** Wechselt zum Profil mit dieser Id; eine unbekannte Id ändert nichts. */
    public void switchTo(Context ctx, String id) {
        for (ProfileItem p : loadProfiles()) {
            if (p.id.equals(id)) {
                setActiveProfile(ctx, p.id);
                return;
            }
        }
    }

    /** Ändert Name (null = bleibt) und Farbe (null = bleibt) eines Profils. */
    private void replace(String id, String name, Integer color) {
        ArrayList<ProfileItem> list = loadProfiles();
        for (int i = 0; i < list.size(); i++) {
            ProfileItem p = list.get(i);
            if (p.id.equals(id)) {
                list.set(i, new ProfileItem(p.id, name != null ? name : p.name, p.databaseName,
                        color != null ? color : p.color, p.created));
                saveProfiles(list);
                return;
            }
        }
    }

    public void renameProfile(String id, String name) {
        if (name != null && !name.trim().isEmpty()) replace(id, name.trim(), null);
    }

    public void updateProfile(String id, String name) {
        renameProfile(id, name);
    }

    /** Benennt das Profil mit dem Namen oldName um; ein leerer neuer Name ändert nichts. */
    public void rename(String oldName, String newName) {
        for (ProfileItem p : loadProfiles()) {
            if (p.name.equals(oldName)) {
                renameProfile(p.id, newName);
                return;
            }
        }
    }

    public void setColor(String id, int color) {
        replace(id, null, color);
    }

    /** Setzt die Farbe Nummer index aus {@link #colorChoices}. */
    public void setProfileColor(String id, int index) {
        if (index >= 0 && index < colorChoices.length) setColor(id, colorChoices[index]);
    }

    /** Setzt die Farbe Nummer index für das Profil mit diesem Namen. */
    public void setColorFor(String name, int index) {
        for (ProfileItem p : loadProfiles()) {
            if (p.name.equals(name)) {
                setProfileColor(p.id, index);
                return;
            }
        }
    }

    public String getSelectedName() {
        return getActiveName();
    }

    /** Schlüssel der bekannten Benachrichtigungs-Apps des aktiven Profils ("notify_known_apps"). */
    public String storageKey() {
        return getActiveProfileId();
    }

    public String selectedKey() {
        return getActiveProfileId();
    }

    public ProfileItem selectedProfile() {
        return current();
    }

    /** Zufällige Kennung dieser Installation, beim ersten Aufruf erzeugt. */
    public synchronized String value() {
        String id = profilePrefs.getString("install_id", null);
        if (id == null) {
            id = java.util.UUID.randomUUID().toString();
            profilePrefs.edit().putString("install_id", id).commit();
        }
        return id;
    }

    /** Der Umbenennen-Dialog des Profil-Menüs: gibt dem Profil den neuen Namen. */
    public void putString(String id, String name) {
        renameProfile(id, name);
    }

    /**
     * Entfernt ein Profil mit Datenbank und Einstellungen. War es aktiv, wird das erste
     * verbleibende Profil aktiv. Das letzte Profil wird nicht gelöscht.
     */
    public void deleteProfile(Context ctx, String id) {
        ArrayList<ProfileItem> list = loadProfiles();
        if (list.size() <= 1) return;
        ProfileItem removed = null;
        for (Iterator<ProfileItem> it = list.iterator(); it.hasNext(); ) {
            ProfileItem p = it.next();
            if (p.id.equals(id)) {
                removed = p;
                it.remove();
            }
        }
        if (removed == null) return;
        boolean wasActive = id.equals(getActiveProfileId());
        saveProfiles(list);
        if (wasActive) setActiveProfile(ctx, list.get(0).id);
        clearProfile(context, removed);
    }

    /** Löscht Einstellungen, Orte, Auszüge und Datenbank eines Profils (Löschen und Zurücksetzen). */
    public static void clearProfile(Context context, ProfileItem profile) {
        String prefix = "p_" + profile.id + "_";
        removePrefixed(context.getSharedPreferences(AppSettings.FILE, Context.MODE_PRIVATE), prefix);
        removePrefixed(AppSettings.getSecurePreferences(context), prefix);
        removePrefixed(context.getSharedPreferences("ausgaben_places", Context.MODE_PRIVATE), prefix);
        removePrefixed(context.getSharedPreferences("ausgaben_statements", Context.MODE_PRIVATE), prefix);
        deleteProfileData(context, profile.databaseName);
    }

    /** Entfernt die Orte aller Profile. */
    public void clearPlaces() {
        SharedPreferences places = context.getSharedPreferences("ausgaben_places", Context.MODE_PRIVATE);
        for (ProfileItem p : loadProfiles()) removePrefixed(places, "p_" + p.id + "_");
    }

    public static void removePrefixed(SharedPreferences sp, String prefix) {
        SharedPreferences.Editor e = sp.edit();
        for (String k : sp.getAll().keySet()) if (k.startsWith(prefix)) e.remove(k);
        e.apply();
    }

    /** Kopiert alle Einträge mit dem Präfix from auf das Präfix to (vorhandene werden überschrieben). */
    public static void copyPrefixed(SharedPreferences sp, String from, String to) {
        SharedPreferences.Editor e = sp.edit();
        for (Map.Entry<String, ?> en : sp.getAll().entrySet()) {
            String k = en.getKey();
            if (!k.startsWith(from)) continue;
            String nk = to + k.substring(from.length());
            Object v = en.getValue();
            if (v instanceof String) e.putString(nk, (String) v);
            else if (v instanceof Boolean) e.putBoolean(nk, (Boolean) v);
            else if (v instanceof Integer) e.putInt(nk, (Integer) v);
            else if (v instanceof Long) e.putLong(nk, (Long) v);
            else if (v instanceof Float) e.putFloat(nk, (Float) v);
            else if (v instanceof java.util.Set) e.putStringSet(nk, (java.util.Set<String>) v);
        }
        e.apply();
    }

    public static void deleteProfileDatabase(Context ctx, String databaseName) {
        ctx.getApplicationContext().deleteDatabase(databaseName);
    }

    /** Löscht die Datenbank eines Profils; die offene Instanz wird vorher geschlossen. */
    public static void deleteProfileData(Context ctx, String databaseName) {
        de.obrevik.ausgaben.db.AppDatabase.closeInstance();
        deleteProfileDatabase(ctx, databaseName);
    }
}
