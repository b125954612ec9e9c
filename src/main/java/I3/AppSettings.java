package I3;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Die Einstellungen der App ("ausgaben_settings"). Globale Schlüssel stehen ohne Präfix, die des
 * aktiven Profils unter "p_<profil-id>_<schlüssel>"; Passwörter liegen im verschlüsselten Speicher.
 */
public class AppSettings extends ServerSettings {
    public static final String FILE = Prefs.FILE;

    /** true, wenn der verschlüsselte Speicher nicht geöffnet werden konnte und der einfache dient. */
    public static volatile boolean secretFallback;
    static volatile SharedPreferences secretStore;

    public AppSettings(Context ctx) {
        super(ctx);
    }

    // ---- Speicher ----

    /**
     * Der verschlüsselte Speicher (Schlüssel im AndroidKeyStore). Lässt er sich nicht öffnen, dient
     * die einfache Datei "ausgaben_secret2_plain" und {@link #secretFallback} wird gesetzt.
     */
    public static synchronized SharedPreferences getSecurePreferences(Context ctx) {
        if (secretStore != null) return secretStore;
        Context appCtx = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        try {
            secretStore = app.export.AppUtils.getOrCreateSecretStore(appCtx);
            secretFallback = false;
        } catch (Exception | LinkageError e) {
            Log.w("AppSettings", "Verschlüsselter Speicher nicht verfügbar", e);
            secretFallback = true;
            secretStore = appCtx.getSharedPreferences("ausgaben_secret2_plain", Context.MODE_PRIVATE);
        }
        return secretStore;
    }

    public static SharedPreferences getPreferences(Context ctx) {
        return getSecurePreferences(ctx);
    }

    /** Öffnet den Speicher (falls noch nicht geschehen), damit {@link #secretFallback} gilt. */
    public static void checkSecretStore(Context ctx) {
        getSecurePreferences(ctx);
    }

    /** Öffnet den Speicher neu, z. B. nach einem Profilwechsel oder einer Sicherung. */
    public static synchronized void refreshSettings(Context ctx) {
        secretStore = null;
        getSecurePreferences(ctx);
    }

    // ---- Sprache und Darstellung ----

    /** Gespeicherte Sprach-Tags ("" = Systemsprache). */
    public String getLanguageTags() {
        String v = prefs.getString("language", "");
        return v == null ? "" : v.trim();
    }

    /** Sprachcode der App, z. B. "de"; ohne Auswahl der des Systems. */
    public String getLanguage() {
        String tags = getLanguageTags();
        if (tags.isEmpty()) return Locale.getDefault().getLanguage();
        String first = tags.split(",")[0].trim();
        return Locale.forLanguageTag(first).getLanguage();
    }

    public String getSelectedCode() {
        return getLanguageTags();
    }

    public void setSelectedCode(String tags) {
        prefs.edit().putString("language", tags == null ? "" : tags.trim()).apply();
    }

    public String getLanguageCode() {
        return getLanguage();
    }

    /** BCP-47-Tag für die Spracherkennung, z. B. "de-DE". */
    public String getLanguageTag() {
        String tags = getLanguageTags();
        if (tags.isEmpty()) return Locale.getDefault().toLanguageTag();
        return Locale.forLanguageTag(tags.split(",")[0].trim()).toLanguageTag();
    }

    /** "klein", "normal", "gross" oder "sehr_gross". */
    public String getFontSizeSetting() {
        String v = prefs.getString("font_size", "normal");
        return v == null ? "normal" : v;
    }

    // ---- globale Schalter ----

    public boolean isLocationEnabled() {
        return prefs.getBoolean("gps_enabled", false);
    }

    public boolean isEnabled() {
        return isLocationEnabled();
    }

    public boolean recordsLocation() {
        return isLocationEnabled();
    }

    public boolean isScheduledEnabled() {
        return prefs.getBoolean("scheduled_enabled", true);
    }

    public boolean isRemindersAllowed() {
        return isScheduledEnabled();
    }

    public boolean isAdvancedModeEnabled() {
        return prefs.getBoolean("advanced_mode", false);
    }

    public boolean isHistoryEnabled() {
        return prefs.getBoolean("balance_history", true);
    }

    public boolean getHistoryMode() {
        return isHistoryEnabled();
    }

    public boolean isRepeatCopyEnabled() {
        return prefs.getBoolean("repeat_copy", true);
    }

    public boolean snapshot() {
        return isRepeatCopyEnabled();
    }

    /** App-Sperre eingeschaltet. */
    public boolean isSecure() {
        return prefs.getBoolean("app_lock", false);
    }

    /** Buchungslisten zeigen auch Splits und Zusatzzeilen. */
    public boolean includeExtras() {
        return prefs.getBoolean("show_extras", true);
    }

    /** Mit Netz: die Ortsvorschläge dürfen online nachgeschlagen werden. */
    public boolean isOnline() {
        return prefs.getBoolean("online_lookup", true);
    }

    // ---- Benachrichtigungen ----

    /** Liest eine durch Zeilenumbrüche getrennte Paketliste. */
    public static HashSet<String> stringToSet(String s) {
        HashSet<String> set = new HashSet<>();
        if (s == null) return set;
        for (String p : s.split("[\n,]")) if (!p.trim().isEmpty()) set.add(p.trim());
        return set;
    }

    /** Profil-Id -> Pakete, deren Benachrichtigungen für das Profil gelesen werden. */
    public static Map<String, Set<String>> getAllSets(Context ctx) {
        HashMap<String, Set<String>> map = new HashMap<>();
        SharedPreferences sp = ctx.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> e : sp.getAll().entrySet()) {
            String k = e.getKey();
            if (k.startsWith("p_") && k.endsWith("_notify_apps") && e.getValue() instanceof String) {
                map.put(k.substring(2, k.length() - "_notify_apps".length()), stringToSet((String) e.getValue()));
            }
        }
        return map;
    }

    public static Map<String, Set<String>> getPackageAccounts(Context ctx) {
        return getAllSets(ctx);
    }

    /** Speichert die gewählten Pakete für das aktive Profil. */
    public static void saveExcludedNotifyApps(Context ctx, Set<String> apps) {
        Context appCtx = ctx.getApplicationContext();
        String id = new ColorUtil(appCtx, 1).getActiveProfileId();
        appCtx.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
                .putString("p_" + id + "_notify_apps", String.join("\n", new java.util.TreeSet<>(apps))).apply();
    }

    /** Benachrichtigungen werden gelesen, sobald ein Profil Pakete gewählt hat. */
    public static boolean isEnabled(Context ctx) {
        for (Set<String> s : getAllSets(ctx).values()) if (!s.isEmpty()) return true;
        return false;
    }

    public static boolean notificationsEnabled(Context ctx) {
        return isEnabled(ctx);
    }

    /** Aus Korrekturen an Benachrichtigungs-Buchungen lernen. */
    public static boolean isLearningEnabled(Context ctx) {
        return ctx.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE)
                .getBoolean("notify_learn", true);
    }

    // ---- Profil: Konten, Währung, Zahlen ----

    public String getDefaultAccount() {
        return str("default_account", "");
    }

    public String getAccount() {
        return getDefaultAccount();
    }

    public String defaultAccount() {
        return getDefaultAccount();
    }

    /** Das zuletzt in der Hauptansicht gewählte Konto ("" = alle): das Standardkonto. */
    public String getSelectedAccount() {
        return getDefaultAccount();
    }

    /** Gewählte Kontengruppe des Profils (für profilbezogene Vorschläge). */
    public long getProfileId() {
        return selectedId();
    }

    public String getDefaultPlace() {
        return str("default_place", "");
    }

    /** Gewählte Kontengruppe, -1 ohne. */
    public long selectedId() {
        return prefs.getLong(prefKey("account_group"), -1L);
    }

    public long currentAccountId() {
        return selectedId();
    }

    public String getCurrency() {
        return str("currency", "EUR").trim();
    }

    /** The profile's currency, which a notification's entry line carries after its amount ("7,99 EUR"). */
    public String getProfile() {
        return getCurrency();
    }

    public String getDefaultCurrency() {
        return getCurrency();
    }

    /** "de_group", "en_group", "plain_comma" oder "plain_dot". */
    public String getNumberFormat() {
        return str("number_format", "plain_comma");
    }

    public String getNumberFormatName() {
        return getNumberFormat();
    }

    public String getQuickEntryMode() {
        return getNumberFormat();
    }

    public String getVoiceOptions() {
        return getNumberFormat();
    }

    public boolean isDividendGross() {
        return bool("dividend_gross", false);
    }

    public boolean showsGrossDividends() {
        return isDividendGross();
    }

    public boolean getSummaryOption() {
        return isDividendGross();
    }

    /** Steuersatz auf Dividenden in Prozent (gespeichert mal 100000). */
    public double getDividendRate() {
        return prefs.getLong(prefKey("dividend_tax_rate"), 0L) / 100000.0;
    }

    public String getCsvSeparator() {
        return ",".equals(str("csv_separator", ";")) ? "," : ";";
    }

    public char csvDelimiter() {
        return getCsvSeparator().charAt(0);
    }

    // ---- Profil: Import ----

    public String getImportType() {
        return str("import_type", "csv");
    }

    public String getDateColumn() {
        return str("date_column", "");
    }

    public String getAmountColumn() {
        return str("amount_column", "");
    }

    public String getDescriptionColumn() {
        return str("description_column", "");
    }

    public String getNoteColumn() {
        return str("note_column", "");
    }

    public String getPayeeColumn() {
        return str("payee_column", "");
    }

    public String getDateFormat() {
        return str("date_format", "dd.MM.yyyy");
    }

    /** Die beim Import gewählte Währung (Eintrags-Id). */
    public String getSelectedAccountId() {
        return str("import_currency", "");
    }

    /** Nur der CSV-Import hat Spalten. */
    public static boolean hasColumns(String importType) {
        return "csv".equals(importType) || "kmy_csv".equals(importType);
    }

    public void saveImportSettings(String dateColumn, String amountColumn, String descriptionColumn,
            String noteColumn, String payeeColumn, String currency, String importType, String dateFormat,
            Object options) {
        SharedPreferences.Editor e = prefs.edit()
                .putString(prefKey("date_column"), dateColumn)
                .putString(prefKey("amount_column"), amountColumn)
                .putString(prefKey("description_column"), descriptionColumn)
                .putString(prefKey("note_column"), noteColumn)
                .putString(prefKey("payee_column"), payeeColumn)
                .putString(prefKey("import_currency"), currency == null ? "" : currency.trim())
                .putString(prefKey("import_type"), importType == null ? "csv" : importType)
                .putString(prefKey("date_format"), dateFormat);
        if (options instanceof String) e.putString(prefKey("import_options"), (String) options);
        e.apply();
    }

}
