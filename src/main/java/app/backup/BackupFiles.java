package app.backup;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import I3.ColorUtil;
import I3.Prefs;

import android.content.ContentValues;

import androidx.sqlite.db.SupportSQLiteDatabase;

import de.obrevik.ausgaben.db.AppDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;

/** Prüft und schreibt die Datenbank einer Sicherung. */
public final class BackupFiles {
    private static final byte[] SQLITE_HEADER = "SQLite format 3\0".getBytes(StandardCharsets.US_ASCII);

    /** Zahl der beim letzten {@link #importBookings} übernommenen Buchungen. */
    public static volatile int lastImportCount;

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

    /**
     * Übernimmt die gesicherten Einstellungen; vorhandene Schlüssel werden überschrieben. Die des
     * gesicherten Profils gehören dem aktiven Profil, das die Daten empfängt; die anderer Profile
     * bleiben bei diesen.
     */
    public static void restoreSettings(Context context, BackupData backup) {
        if (!backup.hasSettings()) return;
        String source = backup.profile == null ? null : "p_" + backup.profile + "_";
        String target = "p_" + new ColorUtil(context, 1).getActiveProfileId() + "_";
        SharedPreferences.Editor editor = context.getApplicationContext()
                .getSharedPreferences(Prefs.FILE, Context.MODE_PRIVATE).edit();
        java.util.Iterator<String> keys = backup.settings.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = backup.settings.opt(key);
            if (source != null && key.startsWith(source)) key = target + key.substring(source.length());
            else if (source != null && key.startsWith("p_")) continue;
            if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
            else if (value instanceof Integer && java.util.Arrays.stream(ColorUtil.longKeys).noneMatch(key::endsWith)) editor.putInt(key, (Integer) value);
            else if (value instanceof Integer || value instanceof Long) editor.putLong(key, ((Number) value).longValue());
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

    /**
     * Übernimmt die Buchungen (samt Aufteilungen) der Sicherung in die Datenbank des aktiven
     * Profils. Eine Buchung, die dort schon steht (gleiche Zeit, gleiches Konto, gleicher Betrag,
     * gleiche Richtung, gleicher Empfänger), wird übersprungen. Gibt die Zahl neuer Buchungen.
     */
    public static int importBookings(Context context, BackupData backup) throws IOException {
        lastImportCount = 0;
        if (!backup.hasData()) return 0;
        byte[] database = (byte[]) backup.payload;
        checkDatabase(context, database);
        Context app = context.getApplicationContext();
        File temp = File.createTempFile("import", ".db", app.getCacheDir());
        int imported = 0;
        try {
            write(temp, database);
            SupportSQLiteDatabase target = AppDatabase.getInstance(app).getOpenHelper().getWritableDatabase();
            HashSet<String> columns = new HashSet<>();
            try (Cursor c = target.query("PRAGMA table_info(`booking`)")) {
                while (c.moveToNext()) columns.add(c.getString(1));
            }
            try (SQLiteDatabase source = SQLiteDatabase.openDatabase(temp.getPath(), null, SQLiteDatabase.OPEN_READONLY);
                 Cursor rows = source.rawQuery("SELECT * FROM `booking` ORDER BY `id`", null)) {
                target.beginTransaction();
                try {
                    while (rows.moveToNext()) {
                        ContentValues values = new ContentValues();
                        for (int i = 0; i < rows.getColumnCount(); i++) {
                            String name = rows.getColumnName(i);
                            if ("id".equals(name) || !columns.contains(name)) continue;
                            switch (rows.getType(i)) {
                                case Cursor.FIELD_TYPE_NULL: values.putNull(name); break;
                                case Cursor.FIELD_TYPE_INTEGER: values.put(name, rows.getLong(i)); break;
                                case Cursor.FIELD_TYPE_FLOAT: values.put(name, rows.getDouble(i)); break;
                                case Cursor.FIELD_TYPE_BLOB: values.put(name, rows.getBlob(i)); break;
                                default: values.put(name, rows.getString(i));
                            }
                        }
                        if (exists(target, values)) continue;
                        long newId = target.insert("booking", SQLiteDatabase.CONFLICT_ABORT, values);
                        long oldId = rows.getLong(rows.getColumnIndexOrThrow("id"));
                        try (Cursor splits = source.rawQuery("SELECT `category`, `amount_cents`, `category_is_income` FROM `booking_split` WHERE `booking_id` = ?",
                                new String[]{String.valueOf(oldId)})) {
                            while (splits.moveToNext()) {
                                ContentValues split = new ContentValues();
                                split.put("booking_id", newId);
                                split.put("category", splits.getString(0));
                                split.put("amount_cents", splits.getLong(1));
                                if (splits.isNull(2)) split.putNull("category_is_income");
                                else split.put("category_is_income", splits.getLong(2));
                                target.insert("booking_split", SQLiteDatabase.CONFLICT_ABORT, split);
                            }
                        }
                        imported++;
                    }
                    target.setTransactionSuccessful();
                } finally {
                    target.endTransaction();
                }
            } catch (RuntimeException e) {
                throw new IOException("Buchungen der Sicherung nicht lesbar", e);
            }
        } finally {
            temp.delete();
        }
        lastImportCount = imported;
        return imported;
    }

    private static boolean exists(SupportSQLiteDatabase db, ContentValues v) {
        try (Cursor c = db.query("SELECT 1 FROM `booking` WHERE `created_at` = ? AND `account` = ? AND `amount_cents` = ? AND `is_income` = ? AND `payee` = ? LIMIT 1",
                new Object[]{v.getAsLong("created_at"), v.getAsString("account"), v.getAsLong("amount_cents"), v.getAsLong("is_income"), v.getAsString("payee")})) {
            return c.moveToFirst();
        }
    }

    private static void write(File file, byte[] data) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            out.getFD().sync();
        }
    }
}
