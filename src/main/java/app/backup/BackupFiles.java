package app.backup;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import I3.ColorUtil;
import I3.Prefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Prüft und schreibt die Datenbank einer Sicherung. */
public final class BackupFiles {
    private static final byte[] SQLITE_HEADER = "SQLite format 3\0".getBytes(StandardCharsets.US_ASCII);

    private BackupFiles() {}

    /** Wirft, wenn die Daten keine lesbare, unbeschädigte SQLite-Datenbank sind. */
    public static void checkDatabase(Context context, byte[] database) throws IOException {
        if (database == null || database.length < SQLITE_HEADER.length) throw new IOException("Sicherung enthält keine Datenbank");
        for (int i = 0; i < SQLITE_HEADER.length; i++) {
            if (database[i] != SQLITE_HEADER[i]) throw new IOException("Sicherung enthält keine Datenbank");
        }
        File temp = File.createTempFile("restore", ".db", context.getCacheDir());
        try {
            write(temp, database);
            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(temp.getPath(), null, SQLiteDatabase.OPEN_READONLY);
                 Cursor cursor = db.rawQuery("PRAGMA integrity_check", null)) {
                if (!cursor.moveToFirst() || !"ok".equalsIgnoreCase(cursor.getString(0))) {
                    throw new IOException("Datenbank der Sicherung ist beschädigt");
                }
            } catch (IOException e) {
                throw e;
            } catch (RuntimeException e) {
                throw new IOException("Datenbank der Sicherung nicht lesbar", e);
            }
        } finally {
            temp.delete();
        }
    }

    /** Ersetzt die Datenbank des Profils; die offene Instanz muss vorher geschlossen sein. */
    public static void writeDatabase(Context context, String profileId, byte[] database) throws IOException {
        String name = profileId == null || profileId.isEmpty() ? "ausgaben.db" : ColorUtil.databaseName(profileId);
        File target = context.getDatabasePath(name);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        File temp = new File(target.getPath() + ".restore");
        write(temp, database);
        new File(target.getPath() + "-wal").delete();
        new File(target.getPath() + "-shm").delete();
        new File(target.getPath() + "-journal").delete();
        if (!temp.renameTo(target)) {
            temp.delete();
            throw new IOException("Datenbank nicht ersetzbar: " + target.getName());
        }
    }

    /** Übernimmt die gesicherten Einstellungen; vorhandene Schlüssel werden überschrieben. */
    public static void restoreSettings(Context context, BackupData backup) {
        if (!backup.hasSettings()) return;
        SharedPreferences.Editor editor = context.getApplicationContext()
                .getSharedPreferences(Prefs.FILE, Context.MODE_PRIVATE).edit();
        java.util.Iterator<String> keys = backup.settings.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = backup.settings.opt(key);
            if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
            else if (value instanceof Integer) editor.putInt(key, (Integer) value);
            else if (value instanceof Long) editor.putLong(key, (Long) value);
            else if (value instanceof Double) editor.putFloat(key, ((Double) value).floatValue());
            else if (value instanceof org.json.JSONArray) {
                java.util.HashSet<String> set = new java.util.HashSet<>();
                org.json.JSONArray array = (org.json.JSONArray) value;
                for (int i = 0; i < array.length(); i++) set.add(array.optString(i));
                editor.putStringSet(key, set);
            } else if (value != null && value != org.json.JSONObject.NULL) editor.putString(key, value.toString());
        }
        editor.commit();
    }

    public static void importSettings(Context context, BackupData backup) {
        restoreSettings(context, backup);
    }

    private static void write(File file, byte[] data) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            out.getFD().sync();
        }
    }
}
