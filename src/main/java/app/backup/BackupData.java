package app.backup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Inhalt einer Sicherung (ZIP): "backup.json" mit Umfang, Einstellungen, Konten und Kategorien,
 * dazu "database.db" mit der Datenbank des Profils. Verschlüsselt wird die ganze ZIP-Datei
 * ({@link app.crypto.BackupCrypto}).
 */
public final class BackupData {
    public static final String META = "backup.json";
    public static final String DATABASE = "database.db";

    /** "all" für Daten und Einstellungen, sonst "settings" oder "data". */
    public Object scope;
    /** Die Datenbank des Profils, null ohne Daten. */
    public Object payload;
    /** Gesicherte Einstellungen (Schlüssel → Wert), null ohne Einstellungen. */
    public JSONObject settings;
    /** Id des Profils, dessen Daten und Einstellungen ("p_<id>_…") die Sicherung enthält. */
    public String profile;
    public final ArrayList accounts = new ArrayList();
    public final ArrayList categories = new ArrayList();

    public boolean hasData() {
        return payload instanceof byte[] && ((byte[]) payload).length > 0;
    }

    public boolean hasSettings() {
        return settings != null && settings.length() > 0;
    }

    public boolean hasAccounts() {
        return !accounts.isEmpty();
    }

    public boolean hasCategories() {
        return !categories.isEmpty();
    }

    /** Schreibt die Sicherung als ZIP. */
    public byte[] toBytes() throws IOException {
        JSONObject meta = new JSONObject();
        try {
            meta.put("scope", scope == null ? "" : scope.toString());
            if (settings != null) meta.put("settings", settings);
            if (profile != null) meta.put("profile", profile);
            meta.put("accounts", new JSONArray(accounts));
            meta.put("categories", new JSONArray(categories));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(META));
            zip.write(meta.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            if (hasData()) {
                zip.putNextEntry(new ZipEntry(DATABASE));
                zip.write((byte[]) payload);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** Liest eine unverschlüsselte Sicherung; ohne "backup.json" ist es keine. */
    public static BackupData fromBytes(byte[] data) throws IOException {
        BackupData backup = new BackupData();
        boolean found = false;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = zip.read(buffer)) > 0) out.write(buffer, 0, n);
                if (META.equals(entry.getName())) {
                    found = true;
                    JSONObject meta = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
                    backup.scope = meta.optString("scope", "");
                    backup.settings = meta.optJSONObject("settings");
                    backup.profile = meta.optString("profile", null);
                    addAll(backup.accounts, meta.optJSONArray("accounts"));
                    addAll(backup.categories, meta.optJSONArray("categories"));
                } else if (DATABASE.equals(entry.getName())) {
                    backup.payload = out.toByteArray();
                }
            }
        } catch (JSONException e) {
            throw new IOException("Sicherung beschädigt", e);
        }
        if (!found) throw new IOException("Keine Sicherung dieser App");
        return backup;
    }

    private static void addAll(ArrayList list, JSONArray array) {
        if (array == null) return;
        for (int i = 0; i < array.length(); i++) list.add(array.opt(i));
    }
}
