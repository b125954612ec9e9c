package backup;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import I3.ColorUtil;
import I3.Prefs;
import I3.ProfileItem;

import app.backup.BackupData;
import app.backup.BackupFiles;
import app.crypto.BackupCrypto;

import de.obrevik.ausgaben.db.AppDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.Set;

/**
 * Schreibt und liest Sicherungen ({@link BackupData}); mit Passwort wird die ganze Sicherung
 * verschlüsselt ({@link BackupCrypto}) und lässt sich nur mit diesem Passwort wieder lesen.
 */
public final class BackupCodec {
    private BackupCodec() {}

    /** Datenbank und Einstellungen eines Profils (null = aktives Profil). */
    public static byte[] exportProfile(Context context, ProfileItem profile, String password)
            throws IOException, GeneralSecurityException {
        Context app = context.getApplicationContext();
        ProfileItem p = profile != null ? profile : new ColorUtil(app, 1).current();
        String dbName = p != null ? p.databaseName : ColorUtil.getDatabaseName(app);
        BackupData backup = new BackupData();
        backup.scope = "all";
        backup.payload = snapshot(app, app.getDatabasePath(dbName));
        if (backup.payload != null) listNames(app.getDatabasePath(dbName), backup);
        backup.settings = settings(app, p == null ? null : "p_" + p.id + "_");
        backup.profile = p == null ? null : p.id;
        return seal(backup, password);
    }

    /** Die Datenbank des aktiven Profils und die Einstellungen aller Profile; scope sagt, was die Sicherung umfasst. */
    public static byte[] exportSettings(Context context, Object scope, String password)
            throws IOException, GeneralSecurityException {
        Context app = context.getApplicationContext();
        File dbFile = app.getDatabasePath(ColorUtil.getDatabaseName(app));
        BackupData backup = new BackupData();
        backup.scope = scope != null ? scope.toString() : dbFile.exists() ? "all" : "settings";
        backup.payload = snapshot(app, dbFile);
        if (backup.payload != null) listNames(dbFile, backup);
        backup.settings = settings(app, null);
        backup.profile = new ColorUtil(app, 1).getActiveProfileId();
        return seal(backup, password);
    }

    /**
     * Stellt eine Sicherung wieder her (Datenbank des aktiven Profils und Einstellungen). source ist
     * byte[], File, Uri oder InputStream. Ein falsches Passwort wirft eine BadPaddingException.
     */
    public static void importBackup(Context context, Object source, String password)
            throws IOException, GeneralSecurityException {
        Context app = context.getApplicationContext();
        BackupData backup = open(read(app, source), password);
        if (backup.hasData()) {
            byte[] database = (byte[]) backup.payload;
            BackupFiles.checkDatabase(app, database);
            String profileId = new ColorUtil(app, 1).getActiveProfileId();
            AppDatabase.closeInstance();
            try {
                BackupFiles.writeDatabase(app, profileId, database);
            } finally {
                AppDatabase.getInstance(app);
            }
        }
        BackupFiles.restoreSettings(app, backup);
    }

    /** Entschlüsselt bei Bedarf und liest die Sicherung. */
    public static BackupData open(byte[] data, String password) throws IOException, GeneralSecurityException {
        if (BackupCrypto.isEncrypted(data)) data = BackupCrypto.decrypt(password, data);
        return BackupData.fromBytes(data);
    }

    private static byte[] seal(BackupData backup, String password) throws IOException, GeneralSecurityException {
        byte[] plain = backup.toBytes();
        return password == null || password.isEmpty() ? plain : BackupCrypto.encrypt(password, plain);
    }

    /** Stimmiger Stand der Datenbankdatei samt WAL (VACUUM INTO in eine Zwischendatei). */
    private static byte[] snapshot(Context context, File dbFile) throws IOException {
        if (!dbFile.exists()) return null;
        File temp = new File(context.getCacheDir(), "backup-" + System.nanoTime() + ".db");
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            db.execSQL("VACUUM INTO ?", new Object[]{temp.getPath()});
            return Files.readAllBytes(temp.toPath());
        } catch (RuntimeException e) {
            throw new IOException("Datenbank nicht lesbar: " + dbFile.getName(), e);
        } finally {
            temp.delete();
        }
    }

    /** Konten und Kategorien (Name, Einnahme) der Datenbank, die eine Wiederherstellung ergänzt. */
    private static void listNames(File dbFile, BackupData backup) throws IOException {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor accounts = db.rawQuery("SELECT `name` FROM `account` ORDER BY `sort_pos`", null);
             Cursor categories = db.rawQuery("SELECT `category`, `is_income` FROM `category_type`", null)) {
            while (accounts.moveToNext()) backup.accounts.add(accounts.getString(0));
            while (categories.moveToNext()) {
                backup.categories.add(new JSONObject().put("name", categories.getString(0))
                        .put("income", categories.getInt(1) != 0));
            }
        } catch (RuntimeException | JSONException e) {
            throw new IOException("Datenbank nicht lesbar: " + dbFile.getName(), e);
        }
    }

    /** Einstellungen (ohne die verschlüsselt gespeicherten Passwörter); prefix beschränkt die Schlüssel. */
    private static JSONObject settings(Context context, String prefix) throws IOException {
        SharedPreferences prefs = context.getSharedPreferences(Prefs.FILE, Context.MODE_PRIVATE);
        JSONObject out = new JSONObject();
        try {
            for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
                if (prefix != null && !e.getKey().startsWith(prefix)) continue;
                Object v = e.getValue();
                out.put(e.getKey(), v instanceof Set ? new JSONArray((Set<?>) v) : v);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        return out;
    }

    private static byte[] read(Context context, Object source) throws IOException {
        if (source instanceof byte[]) return (byte[]) source;
        if (source instanceof File) return Files.readAllBytes(((File) source).toPath());
        if (source instanceof Uri) {
            try (InputStream in = context.getContentResolver().openInputStream((Uri) source)) {
                if (in == null) throw new IOException("Sicherung nicht lesbar");
                return readAll(in);
            }
        }
        if (source instanceof InputStream) return readAll((InputStream) source);
        throw new IOException("Keine Sicherung angegeben");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
