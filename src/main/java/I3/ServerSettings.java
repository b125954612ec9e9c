package I3;

import android.content.Context;

/**
 * Export-, Sicherungs- und Serverdaten des aktiven Profils (WebDAV/Nextcloud oder SMB, KMyMoney-
 * Datei, Exportordner). Grundlage von {@link AppSettings}.
 */
public class ServerSettings extends Prefs {
    public ServerSettings(Context ctx) {
        super(ctx);
    }

    // ---- Lesen ----

    protected String str(String key, String def) {
        String v = prefs.getString(prefKey(key), def);
        return v == null ? def : v;
    }

    protected boolean bool(String key, boolean def) {
        return prefs.getBoolean(prefKey(key), def);
    }

    public String getActiveProfileId() {
        return profileId;
    }

    // ---- Profil: Export und Sicherung ----

    /** "csv", "kmy_csv" oder "kmy"; mit kmy_database jeweils als SQLite-Variante. */
    public String getBackupFormat() {
        String v = str("export_mode", "csv");
        return "kmy".equals(v) || "kmy_csv".equals(v) ? v : "csv";
    }

    public String getExportMode() {
        return getBackupFormat();
    }

    /** Bei "kmy" wird direkt in eine KMyMoney-Datei geschrieben (kein Server-Passwort nötig). */
    public static boolean usesKmyFile(String format) {
        return "kmy".equals(format);
    }

    public static boolean requiresPassword(String format) {
        return !usesKmyFile(format);
    }

    public boolean usesKmyFile() {
        return usesKmyFile(getBackupFormat());
    }

    public boolean isKmyEnabled() {
        return getBackupFormat().startsWith("kmy");
    }

    public boolean isExportEnabled() {
        return isKmyEnabled();
    }

    public String getKmyPath() {
        return normalizePath(getPath());
    }

    public boolean hasExportTarget() {
        return !getKmyPath().isEmpty();
    }

    public boolean isExportConfigured() {
        return hasExportTarget();
    }

    /** Export ohne gewählten Ordner; {@link #setExportUri} wählt den Ordner. */
    public boolean usesInternal() {
        return !"folder".equals(str("export_location", "folder"));
    }

    /** Der Export der Einstellungen schreibt ohne Ordner in die KMyMoney-Datei. */
    public boolean usesDefaultExportLocation() {
        return usesKmyFile();
    }

    public String getExportFolder() {
        return str("export_folder", "");
    }

    public String getFolderPath() {
        return getExportFolder();
    }

    public boolean isFolderSet() {
        return !getExportFolder().isEmpty();
    }

    /** Speichert den gewählten Ordner und schaltet auf ihn um. */
    public void setExportUri(String uri) {
        prefs.edit().putString(prefKey("export_folder"), uri == null ? "" : uri)
                .putString(prefKey("export_location"), "folder").apply();
    }

    public void setExportFolder(String uri) {
        setExportUri(uri);
    }

    // ---- Profil: Server (WebDAV/Nextcloud oder SMB) ----

    public String nextcloudUrl() {
        return str("nextcloud_url", "").trim();
    }

    public String getHost() {
        return nextcloudUrl();
    }

    public String getPort() {
        return str("smb_port", "");
    }

    public String getPath() {
        return str("smb_path", "");
    }

    public String getAlias() {
        return str("alias", "");
    }

    public String getUsername() {
        return str("nextcloud_user", "").trim();
    }

    /** Passwort des Profils aus dem verschlüsselten Speicher. */
    public String getPassword() {
        String v = extraPrefs.getString(prefKey("nextcloud_password"), "");
        return v == null ? "" : v;
    }

    public String getSavedPassword() {
        return getPassword();
    }

    /** "smb" für eine smb://-Adresse, "webdav" für jede andere, ohne Adresse "none". */
    public String storageType() {
        String url = nextcloudUrl();
        if (url.isEmpty()) return "none";
        return url.regionMatches(true, 0, "smb://", 0, 6) ? "smb" : "webdav";
    }

    public boolean hasSmbTarget() {
        String[] p = splitSmbUrl(nextcloudUrl());
        return !p[0].isEmpty() && !p[1].isEmpty();
    }

    /** z. B. "server/freigabe/pfad". */
    public String smbTargetLabel() {
        String[] p = splitSmbUrl(nextcloudUrl());
        StringBuilder sb = new StringBuilder(p[0]);
        if (!p[3].isEmpty()) sb.append(':').append(p[3]);
        if (!p[1].isEmpty()) sb.append('/').append(p[1]);
        if (!p[2].isEmpty()) sb.append('/').append(p[2]);
        return sb.toString();
    }

    /** Server-Adresse und Benutzer sind gesetzt. */
    public boolean isConfigured() {
        return !nextcloudUrl().isEmpty() && ("smb".equals(storageType()) || !getUsername().isEmpty());
    }

    public boolean isSyncEnabled() {
        return isConfigured();
    }

    public boolean isCloudSyncEnabled() {
        return isConfigured();
    }

    /** Mit Server und KMyMoney-Format schreibt der Export in die KMyMoney-Datei des Pfads. */
    public boolean usesSyncExport() {
        return isConfigured() && usesKmyFile();
    }

    public boolean isUploadTarget() {
        return usesSyncExport();
    }

    public boolean canImport() {
        return isConfigured();
    }

    /** Ordner für Uploads: der Pfad des Profils ohne Schrägstriche an den Enden. */
    public String uploadFolder() {
        return normalizePath(getPath());
    }

    /**
     * Speichert die Server- und Sicherungsdaten des Profils. Das Passwort geht in den
     * verschlüsselten Speicher.
     */
    public void saveProfile(String user, String password, String alias, String host, String port,
            String place, String backupFormat, String path, boolean encryptBackup) {
        prefs.edit()
                .putString(prefKey("nextcloud_user"), user == null ? "" : user.trim())
                .putString(prefKey("alias"), alias == null ? "" : alias.trim())
                .putString(prefKey("nextcloud_url"), host == null ? "" : host.trim())
                .putString(prefKey("smb_port"), port == null ? "" : port.trim())
                .putString(prefKey("default_place"), place == null ? "" : place.trim())
                .putString(prefKey("export_mode"), backupFormat == null ? "csv" : backupFormat)
                .putString(prefKey("smb_path"), normalizePath(path))
                .putBoolean(prefKey("encrypt_backup"), encryptBackup)
                .apply();
        extraPrefs.edit().putString(prefKey("nextcloud_password"), password == null ? "" : password).apply();
    }

    /** Speichert Server-Adresse, Benutzer und Passwort (SMB-Einrichtung). */
    public void saveServer(String url, String user, String password) {
        prefs.edit().putString(prefKey("nextcloud_url"), url.trim()).putString(prefKey("nextcloud_user"), user.trim()).apply();
        extraPrefs.edit().putString(prefKey("nextcloud_password"), password).apply();
    }

    // ---- Hilfen ----

    /** Entfernt Leerraum, doppelte und führende/abschließende Schrägstriche: " /a//b/ " -> "a/b". */
    public static String normalizePath(String path) {
        if (path == null) return "";
        String p = path.trim().replace('\\', '/').replaceAll("/{2,}", "/");
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    /** Dateiname ohne Pfad und unerlaubte Zeichen; ohne Namen "ausgaben". */
    public static String normalizeFileName(String name) {
        String n = name == null ? "" : name.trim();
        int slash = Math.max(n.lastIndexOf('/'), n.lastIndexOf('\\'));
        if (slash >= 0) n = n.substring(slash + 1);
        n = n.replaceAll("[:*?\"<>|]", "_");
        return n.isEmpty() ? "ausgaben" : n;
    }

    /**
     * Zerlegt "smb://host:port/freigabe/pfad" (auch ohne "smb://" oder mit "\\host\freigabe") in
     * {host, freigabe, pfad, port}. Eine http(s)-Adresse oder ein leerer Text ergibt vier "".
     */
    public static String[] splitSmbUrl(String url) {
        String[] out = {"", "", "", ""};
        if (url == null) return out;
        String u = url.trim();
        if (u.isEmpty() || u.regionMatches(true, 0, "http", 0, 4)) return out;
        if (u.regionMatches(true, 0, "smb://", 0, 6)) u = u.substring(6);
        u = u.replace('\\', '/');
        while (u.startsWith("/")) u = u.substring(1);
        String[] seg = u.split("/", 3);
        String host = seg[0];
        int colon = host.lastIndexOf(':');
        if (colon >= 0) {
            out[3] = host.substring(colon + 1);
            host = host.substring(0, colon);
        }
        out[0] = host;
        if (seg.length > 1) out[1] = seg[1];
        if (seg.length > 2) out[2] = normalizePath(seg[2]);
        return out;
    }
    /** Wie {@link #normalizePath}. */
    public static String normalizeFolder(String folder) {
        return normalizePath(folder);
    }

    /** Wurzelordner auf dem Server: der Pfad, in den KMyMoney-Formaten der Ordner seiner Datei. */
    public String getRootPath() {
        return usesFilePath() ? app.files.PathUtils.getParentDirectory(getKmyPath()) : normalizePath(getPath());
    }

    /** Mit einer KMyMoney-Datei liegt alles neben dieser Datei. */
    public boolean usesFilePath() {
        return isKmyEnabled();
    }

    public String getFilePath() {
        return getKmyPath();
    }
}
