package de.obrevik.ausgaben;

import static de.obrevik.ausgaben.AppStartTest.collect;
import static de.obrevik.ausgaben.AppStartTest.textsWhen;
import static de.obrevik.ausgaben.AppStartTest.withText;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricManager;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import com.sun.net.httpserver.HttpServer;

import app.db.tasks.ParseState;
import app.db.tasks.TransactionRepository;
import de.obrevik.ausgaben.ui.*;
import de.obrevik.ausgaben.R;
import I3.*;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import java.util.zip.GZIPInputStream;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Before
    @After
    public void awaitWorkers() throws InterruptedException {
        AppStartTest.awaitAppWorkers();
    }

    static final String DAV = "/remote.php/dav/files/u/";
    static final byte[] FOLDER = {};

    /** Robolectric leaves the screens of other tests open; a mode change would recreate them. */
    @Before
    @After
    public void dayModeWithoutOldScreens() throws Exception {
        java.lang.reflect.Field screens = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        screens.setAccessible(true);
        ((Collection<?>) screens.get(null)).clear();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        AppCompatDelegate.setApplicationLocales(androidx.core.os.LocaleListCompat.getEmptyLocaleList());
    }

    static void save(String payee, long cents) throws Exception {
        ParseState booking = new ParseState();
        booking.label = "Girokonto";
        booking.name = payee;
        booking.title = "Lebensmittel";
        booking.position = System.currentTimeMillis();
        booking.length = cents;
        TransactionRepository repository = new TransactionRepository(RuntimeEnvironment.getApplication());
        CompletableFuture.runAsync(() -> repository.saveTransaction(booking)).get();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ausgaben_settings", 0);
    }

    /** value's answer (not null, not false) once the app's threads got there. */
    static <T> T when(Callable<T> value) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.call();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            Thread.sleep(25);
        }
        return value.call();
    }

    static AlertDialog dialog() throws Exception {
        return when(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
    }

    static void type(View view, List<String> texts) {
        if (view instanceof EditText) ((EditText) view).setText(texts.remove(0));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount() && !texts.isEmpty(); i++) {
            type(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Fills the shown dialog's text fields in order and presses its positive button. */
    static void confirm(String... texts) throws Exception {
        AlertDialog dialog = dialog();
        type(dialog.getWindow().getDecorView(), new ArrayList<>(List.of(texts)));
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the file picker the screen launched last with the file. */
    static void pick(Activity activity, File file) {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** The file name that the save dialog the screen launched last suggests. */
    static String suggested(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).peekNextStartedActivityForResult().intent.getStringExtra(Intent.EXTRA_TITLE);
    }

    /** The app's next start, once its workers are done. */
    static void restart() throws InterruptedException {
        ((AusgabenApp) RuntimeEnvironment.getApplication()).onCreate();
        AppStartTest.awaitAppWorkers();
    }

    @Test
    public void nightModeFontSizeAndLanguageAreApplied() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.switch_night_mode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, prefs().getInt("night_mode", 0));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        settings.fontDropdown.getOnItemClickListener().onItemClick(null, null, 2, 2);
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(1.15f, again.getResources().getConfiguration().fontScale, 0.001f);

        // An imported language is offered in the dropdown; picking it switches the app to it.
        File file = new File(again.getCacheDir(), "en.json");
        Files.writeString(file.toPath(), "{\"language\":\"en\",\"displayName\":\"English\"}");
        withText(again.getWindow().getDecorView(), "Sprache importieren").performClick();
        pick(again, file);
        assertEquals("Sprache English übertragen", when(ShadowToast::getTextOfLatestToast));
        int en = when(() -> code(again.items, "en"));
        again.sizeDropdown.getOnItemClickListener().onItemClick(null, null, en, en);
        assertEquals("en", prefs().getString("language", ""));
        assertEquals("en", AppCompatDelegate.getApplicationLocales().toLanguageTags());
    }

    @Test
    public void aNewProfileKeepsItsOwnBookingsAndNumberFormat() throws Exception {
        save("Bäckerei Kunz", 1250);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        withText(settings.getWindow().getDecorView(), "Neues Profil").performClick();
        assertEquals(OnboardingActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Profil 2", new ColorUtil(settings, 1).getActiveName());
        save("Tankstelle", 6000);
        ProfileSettingsActivity profile = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
        profile.numberFormatDropdown.getOnItemClickListener().onItemClick(null, null, 1, 1);
        withText(profile.getWindow().getDecorView(), "Speichern").performClick();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> texts = textsWhen(main, t -> t.contains("Tankstelle"));
        assertTrue(texts.toString(), texts.contains("-60.00 €") && !texts.contains("Bäckerei Kunz"));
        shadowOf(main).clickMenuItem(R.id.action_switch_profile);
        ((View) withText(dialog().getWindow().getDecorView(), "Profil 1").getParent()).performClick();
        texts = textsWhen(Robolectric.buildActivity(MainActivity.class).setup().get(), t -> t.contains("Bäckerei Kunz"));
        assertTrue(texts.toString(), texts.contains("-12,50 €") && !texts.contains("Tankstelle"));
    }

    @Test
    public void theLockScreenOnlyOpensOnSuccess() throws Exception {
        ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication()
                .getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.switch_app_lock).performClick();
        assertTrue(prefs().getBoolean("app_lock", false));
        AusgabenApp app = (AusgabenApp) settings.getApplication();
        app.unlocked = false;

        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Back leaves the app instead of passing the lock.
        lock.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(lock.isFinishing());
        assertFalse(app.unlocked);

        lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.unlocked);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void theWatchedAppsOpenOnADeviceWithoutBiometrics() throws Exception {
        ProfileSettingsActivity profile = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
        View apps = withText(profile.getWindow().getDecorView(), "Apps für Benachrichtigungen");
        assertTrue(apps.isShown());
        // The second target, which the page doesn't read, shows no empty dropdown.
        assertFalse(profile.findViewById(R.id.dropdown_secondary).isShown());
        apps.performClick();
        assertNotNull(withText(dialog().getWindow().getDecorView(), "Apps für Benachrichtigungen"));
    }

    @Test
    public void anEncryptedProfileBackupRestoresTheBookings() throws Exception {
        save("Bäckerei Kunz", 1250);
        AppSettings cfg = new AppSettings(RuntimeEnvironment.getApplication());
        cfg.prefs.edit().putLong(cfg.prefKey("dividend_tax_rate"), 2637500L).commit();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sicherung.abk");
        ProfileSettingsActivity profile = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
        profile.findViewById(R.id.button_backup_options).performClick();
        withText(dialog().getWindow().getDecorView(), "Sicherung verschlüsseln").performClick();
        confirm("geheim123", "geheim123");
        assertTrue(suggested(profile).endsWith(".abk"));
        pick(profile, file);
        when(() -> file.length() > 0);

        save("Tankstelle", 6000);
        profile.findViewById(R.id.button_restore).performClick();
        pick(profile, file);
        confirm("geheim123");
        confirm();
        when(() -> "Die Sicherung wurde zurückgespielt.".equals(ShadowToast.getTextOfLatestToast()));
        List<String> texts = textsWhen(Robolectric.buildActivity(MainActivity.class).setup().get(), t -> t.contains("Bäckerei Kunz"));
        assertTrue(texts.toString(), texts.contains("Bäckerei Kunz"));
        assertFalse(texts.contains("Tankstelle"));
        // The restored long setting keeps its type: the page opens again after its recreate.
        assertEquals(26.375, Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get().settings.getDividendRate(), 1e-9);
    }

    @Test
    public void theStandardortTakesATypedAccount() throws Exception {
        ProfileSettingsActivity profile = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
        BookingsTest.typeKeys(profile, R.id.dropdown_default_place, "Girokonto");
        withText(profile.getWindow().getDecorView(), "Speichern").performClick();
        assertEquals("Girokonto", Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get()
                .defaultPlaceDropdown.getText().toString());
    }

    @Test
    public void aSecondChangeOfTheFirstReceiptFolderMovesTheReceipts() throws Exception {
        ProfileSettingsActivity profile = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
        BookingsTest.typeKeys(profile, R.id.input_receipt_folder, "Belege");
        // "Importieren" saves the page and leaves it open; the first folder has nothing to move.
        profile.findViewById(R.id.button_check_sync).performClick();
        BookingsTest.typeKeys(profile, R.id.input_receipt_folder, " 2024");
        profile.findViewById(R.id.button_check_sync).performClick();
        assertTrue(ShadowToast.showedToast("Belege werden nach Belege 2024 verschoben …"));
    }

    /** Types the currency into the profile page and saves it. */
    static ProfileSettingsActivity currency(String currency) {
        ProfileSettingsActivity profile = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
        profile.currencyInput.setText(currency);
        withText(profile.getWindow().getDecorView(), "Speichern").performClick();
        return profile;
    }

    @Test
    public void aProfileBackupRestoredInTheOnboardingOfANewProfileGivesItTheSettings() throws Exception {
        save("Bäckerei Kunz", 1250);
        String first = new ColorUtil(RuntimeEnvironment.getApplication(), 1).getActiveProfileId();
        ProfileSettingsActivity profile = currency("CHF");
        File file = new File(profile.getCacheDir(), "profil.zip");
        // A password without the box gives an unencrypted backup.
        profile.findViewById(R.id.button_backup_options).performClick();
        confirm("geheim123", "geheim123");
        assertTrue(suggested(profile).endsWith(".zip"));
        pick(profile, file);
        when(() -> file.length() > 0);
        assertFalse(app.crypto.BackupCrypto.isEncrypted(Files.readAllBytes(file.toPath())));
        currency("USD");

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        withText(settings.getWindow().getDecorView(), "Neues Profil").performClick();
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertFalse(onboarding.findViewById(R.id.dropdown_secondary).isShown());
        withText(onboarding.getWindow().getDecorView(), "Sicherung einspielen").performClick();
        pick(onboarding, file);
        confirm();
        assertTrue(when(() -> "Die Sicherung wurde zurückgespielt.".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("USD", prefs().getString("p_" + first + "_currency", ""));
        // The restore set the profile up: the onboarding leads on to the main screen, in the restored currency.
        assertTrue(when(onboarding::isFinishing));
        Intent next = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        List<String> texts = textsWhen(Robolectric.buildActivity(MainActivity.class, next).setup().get(), t -> t.contains("Bäckerei Kunz"));
        assertTrue(texts.toString(), texts.contains("-12,50 CHF"));
    }

    /** The position of the language with that code in the list, once it is there. */
    static Integer code(List<?> languages, String code) {
        for (int i = 0; i < languages.size(); i++) if (((app.db.tasks.AccountEntry) languages.get(i)).code.equals(code)) return i;
        return null;
    }

    /** Imports a language file with the one text and picks the language: a new screen shows the text. */
    static void importLanguage(SettingsActivity settings, String code, String name, String key, String text) throws Exception {
        File file = new File(settings.getCacheDir(), code + ".json");
        Files.writeString(file.toPath(), "{\"language\":\"" + code + "\",\"displayName\":\"" + name + "\","
                + "\"strings\":{\"" + key + "\":{\"value\":\"" + text + "\"}}}");
        withText(settings.getWindow().getDecorView(), "Sprache importieren").performClick();
        pick(settings, file);
        assertEquals("Sprache " + name + " übertragen", when(ShadowToast::getTextOfLatestToast));
        int position = when(() -> code(settings.items, code));
        settings.sizeDropdown.getOnItemClickListener().onItemClick(null, null, position, position);
        assertNotNull(when(() -> withText(Robolectric.buildActivity(SettingsActivity.class).setup().get()
                .getWindow().getDecorView(), text)));
    }

    @Test
    public void anImportedLanguageShowsOnScreenAndItsExportHoldsTheStrings() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        importLanguage(settings, "fr", "Français", "settings_export_all", "Tout exporter");

        File out = new File(settings.getCacheDir(), "export-fr.json");
        withText(settings.getWindow().getDecorView(), "Sprache exportieren").performClick();
        pick(settings, out);
        when(() -> out.length() > 0);
        String json = Files.readString(out.toPath());
        assertTrue(json, json.contains("Tout exporter") && json.contains("settings_backup"));
    }

    @Test
    public void anImportedGermanTextSurvivesTheNextStart() throws Exception {
        importLanguage(Robolectric.buildActivity(SettingsActivity.class).setup().get(), "de", "Deutsch", "settings_night_mode", "Nachtmodus");
        restart();
        assertNotNull(withText(Robolectric.buildActivity(SettingsActivity.class).setup().get().getWindow().getDecorView(), "Nachtmodus"));
    }

    @Test
    public void theOnboardingImportsABankCsvWithItsOwnColumnsAndKeepsTheChosenFormat() throws Exception {
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        int en = when(() -> code(onboarding.currencyOptions, "en"));
        onboarding.accountDropdown.getOnItemClickListener().onItemClick(null, null, en, en);
        BookingsTest.typeKeys(onboarding, R.id.currencyDropdown, "Girokonto");
        onboarding.dateColumnInput.setText("Buchungstag");
        onboarding.amountColumnInput.setText("Umsatz");
        onboarding.payeeColumnInput.setText("Auftraggeber");
        onboarding.descriptionColumnInput.setText("Verwendungszweck");
        onboarding.dateFormatInput.setText("dd/MM/yyyy");
        onboarding.separatorDropdown.getOnItemClickListener().onItemClick(null, null, 1, 1);
        File csv = new File(onboarding.getCacheDir(), "umsaetze.csv");
        Files.writeString(csv.toPath(), "Buchungstag,Auftraggeber,Verwendungszweck,Umsatz\n01/03/2024,Bäckerei Kunz,Brötchen,\"-12,50\"\n"
                + "02/03/2024,Tankstelle,Super,\"-60,00\"\n28/03/2024,Arbeitgeber,Gehalt,\"2500,00\"\n");
        onboarding.findViewById(R.id.button_check_sync).performClick();
        pick(onboarding, csv);
        assertTrue(when(() -> "3 Buchungen importiert".equals(onboarding.statusText.getText().toString())));
        TransactionRepository repository = new TransactionRepository(onboarding);
        ParseState kunz = CompletableFuture.supplyAsync(() -> ((List<ParseState>) app.storage.QueryRunner.run((de.obrevik.ausgaben.db.AppDatabase_Impl)
                repository.database, true, false, new app.ledger.LedgerQueries(16))).stream().filter(b -> b.name.equals("Bäckerei Kunz")).findFirst().get()).get();
        assertEquals("Girokonto", kunz.label);
        assertEquals("Brötchen", kunz.summary);

        onboarding.findViewById(R.id.button_check_dividend).performClick();
        AppSettings cfg = new AppSettings(onboarding);
        assertEquals("$", cfg.getCurrency());
        assertEquals("en_group", cfg.prefs.getString(cfg.prefKey("number_format"), ""));
    }

    @Test
    public void theOnboardingImportsTheAccountsOfALocalKmyFile() throws Exception {
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        onboarding.databaseDropdown.getOnItemClickListener().onItemClick(null, null, 2, 2);
        File kmy = new File(onboarding.getCacheDir(), "depot.kmy");
        Files.write(kmy.toPath(), getClass().getResourceAsStream("/exchange/depot.kmy").readAllBytes());
        onboarding.findViewById(R.id.button_check_sync).performClick();
        pick(onboarding, kmy);
        // Its accounts are offered, not refused by the CSV reader; the ticked one's bookings are counted.
        AlertDialog choice = dialog();
        assertNotNull(withText(choice.getWindow().getDecorView(), "Girokonto"));
        find(choice.getWindow().getDecorView(), android.widget.ListView.class).performItemClick(null, 0, 0);
        choice.getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertTrue(when(() -> "3 Buchungen importiert".equals(onboarding.statusText.getText().toString())));
    }

    @Test
    public void theTagsOfAnImportedKmyFileCanBePutOnABooking() throws Exception {
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        onboarding.databaseDropdown.getOnItemClickListener().onItemClick(null, null, 2, 2);
        File kmy = new File(onboarding.getCacheDir(), "haushalt.kmy");
        Files.writeString(kmy.toPath(), new String(getClass().getResourceAsStream("/settings/haushalt.kmy").readAllBytes(), UTF_8)
                .replace("<PAYEES count=\"0\"/>", "<PAYEES count=\"0\"/><TAGS count=\"1\"><TAG id=\"G000001\" name=\"Urlaub\"/></TAGS>"));
        onboarding.findViewById(R.id.button_check_sync).performClick();
        pick(onboarding, kmy);
        AlertDialog choice = dialog();
        find(choice.getWindow().getDecorView(), android.widget.ListView.class).performItemClick(null, 0, 0);
        choice.getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertTrue(when(() -> "0 Buchungen importiert".equals(onboarding.statusText.getText().toString())));

        BookingEditActivity editor = Robolectric.buildActivity(BookingEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookingEditActivity.class)).setup().get();
        assertNotNull(when(() -> editor.findViewById(R.id.row_tags).isShown() ? true : null));
        editor.findViewById(R.id.button_tags_edit).performClick();
        AlertDialog tags = dialog();
        tags.findViewById(R.id.tag_input).performClick();
        android.widget.ListPopupWindow list = when(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow());
        list.getListView().performItemClick(null, 0, 0);
        confirm();
        assertEquals("Schlagwörter: Urlaub", ((TextView) editor.findViewById(R.id.text_tags)).getText().toString());
        BookingsTest.typeKeys(editor, R.id.input_amount, "12,50");
        ((android.widget.AutoCompleteTextView) editor.findViewById(R.id.input_source)).showDropDown();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView().performItemClick(null, 0, 0);
        editor.findViewById(R.id.btn_save).performClick();
        TransactionRepository repository = new TransactionRepository(editor);
        ParseState saved = when(() -> CompletableFuture.supplyAsync(() -> ((List<ParseState>) app.storage.QueryRunner.run(
                (de.obrevik.ausgaben.db.AppDatabase_Impl) repository.database, true, false, new app.ledger.LedgerQueries(16)))).get()
                .stream().findFirst().orElse(null));
        assertEquals("Girokonto", saved.label);
        assertEquals("Urlaub", saved.detail);
    }

    @Test
    public void aNewProfileCopiesAllOfAnotherProfileAndFertigKeepsIt() throws Exception {
        String first = new ColorUtil(RuntimeEnvironment.getApplication(), 1).getActiveProfileId();
        prefs().edit().putString("p_" + first + "_date_column", "Buchungstag").putString("p_" + first + "_csv_separator", ",")
                .putString("p_" + first + "_description_column", "Verwendungszweck").commit();
        SharedPreferences places = RuntimeEnvironment.getApplication().getSharedPreferences("ausgaben_places", 0);
        places.edit().putString("p_" + first + "_places_Girokonto", "[\"Markt\"]").commit();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        withText(settings.getWindow().getDecorView(), "Neues Profil").performClick();
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        String copy = onboarding.newProfileId;
        onboarding.findViewById(R.id.profileRow).performClick();
        View offered = dialog().getWindow().getDecorView();
        assertNotNull(withText(offered, "Profil 1"));
        find(offered, android.widget.ListView.class).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Buchungstag", onboarding.dateColumnInput.getText().toString());
        assertEquals("[\"Markt\"]", places.getString("p_" + copy + "_places_Girokonto", ""));
        onboarding.findViewById(R.id.button_check_dividend).performClick();
        assertEquals(",", prefs().getString("p_" + copy + "_csv_separator", ""));
        assertEquals("Buchungstag", prefs().getString("p_" + copy + "_date_column", ""));
        assertEquals("Verwendungszweck", prefs().getString("p_" + copy + "_description_column", ""));
    }

    @Test
    public void leavingTheKmyFormatWarnsOfItsPendingChanges() throws Exception {
        AppSettings cfg = new AppSettings(RuntimeEnvironment.getApplication());
        cfg.prefs.edit().putString(cfg.prefKey("export_mode"), "kmy").commit();
        save("Tankstelle", 6000);
        // A deleted booking and an edited one that the KMyMoney file still has to get.
        CompletableFuture.runAsync(() -> de.obrevik.ausgaben.db.AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getOpenHelper()
                .getWritableDatabase().execSQL("INSERT INTO kmy_pending_delete (account, signed_cents, created_at, payee, queued_at)"
                        + " VALUES ('Girokonto', -1250, 1, 'Bäckerei Kunz', 1)")).get();
        CompletableFuture.runAsync(() -> de.obrevik.ausgaben.db.AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getOpenHelper()
                .getWritableDatabase().execSQL("UPDATE booking SET exported = 1, edited = 1")).get();
        // A schedule whose date of the 1st was booked, moving it on to the 8th.
        CompletableFuture.runAsync(() -> {
            androidx.sqlite.db.SupportSQLiteDatabase db = de.obrevik.ausgaben.db.AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getOpenHelper().getWritableDatabase();
            db.execSQL("INSERT INTO scheduled_transaction (kmy_id, name, kind, next_due_ms, amount_cents, payee, account, counterparty,"
                    + " occurrence, occurrence_multiplier, end_ms, split, incoming) VALUES ('SCH1', 'Miete', 0, 1, 80000, 'Vermieter', 'Girokonto', 'Miete', 4, 1, 0, 0, 0)");
            db.execSQL("INSERT INTO scheduled_advance (kmy_id, from_due_ms, next_due_ms, last_payment_ms, updated_at) VALUES ('SCH1', 1, 8, 1, 1)");
        }).get();
        ProfileSettingsActivity profile = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
        profile.databaseDropdown.getOnItemClickListener().onItemClick(null, null, 0, 0);
        List<String> warning = new ArrayList<>();
        collect(dialog().getWindow().getDecorView(), warning);
        assertTrue(warning.toString(), warning.stream().anyMatch(t -> t.endsWith("\n• Gelöschte Buchungen: 1\n• Vorgemerkte Buchungen: 1\n• Geänderte Buchungen: 1")));
        confirm();
        assertTrue(when(() -> "csv".equals(cfg.prefs.getString(cfg.prefKey("export_mode"), ""))));
        // The booked date is not offered again: the schedule moved on to the advance's date.
        assertEquals(8L, (long) CompletableFuture.supplyAsync(() -> de.obrevik.ausgaben.db.AppDatabase.getInstance(RuntimeEnvironment.getApplication())
                .getOpenHelper().getReadableDatabase().compileStatement("SELECT next_due_ms FROM scheduled_transaction").simpleQueryForLong()).get());
        // "Verwerfen" left nothing for the KMyMoney file: leaving the format again asks nothing.
        profile.databaseDropdown.getOnItemClickListener().onItemClick(null, null, 2, 2);
        profile.databaseDropdown.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertTrue(when(() -> "csv".equals(cfg.prefs.getString(cfg.prefKey("export_mode"), ""))));
    }

    /** The first view of that type in the tree. */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w320dp-h470dp")
    public void aPickedSwatchColoursTheProfile() throws Exception {
        ProfileSettingsActivity profile = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
        profile.colorView.performClick();
        GridLayout grid = find(dialog().getWindow().getDecorView(), GridLayout.class);
        // The five columns fit the dialog of a 320 dp screen.
        assertTrue(grid.getChildAt(4).getRight() <= grid.getWidth() - grid.getPaddingRight());
        grid.getChildAt(3).performClick();
        assertEquals(ColorUtil.colorChoices[3], new ColorUtil(profile, 1).current().color);
    }

    /** Opens the popup of the profile's row in the profile dialog and picks the item. */
    static void profileMenu(String name, int item) throws Exception {
        ((ViewGroup) withText(dialog().getWindow().getDecorView(), name).getParent()).getChildAt(2).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePopupRenamesAndOpensAProfileAndItsPageDeletesIt() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        withText(settings.getWindow().getDecorView(), "Neues Profil").performClick();
        ColorUtil profiles = new ColorUtil(settings, 1);
        String first = profiles.getProfiles().get(0).id;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_switch_profile);
        profileMenu("Profil 1", 1);
        confirm("Haushalt");
        assertEquals("Haushalt", profiles.find(first).name);
        assertEquals("", prefs().getString("p_" + first + "_nextcloud_url", ""));

        profileMenu("Haushalt", 4);
        assertEquals(first, profiles.getActiveProfileId());
        assertEquals(ProfileSettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ProfileSettingsActivity page = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
        page.findViewById(R.id.button_change_profile).performClick();
        confirm();
        assertNull(profiles.find(first));
        assertEquals("Profil 2", profiles.getActiveName());
    }

    @Test
    public void theFullBackupBringsBackBookingsAndSettingsAfterTheResetUnencryptedWithoutTheBox() throws Exception {
        save("Bäckerei Kunz", 1250);
        currency("CHF");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.switch_gps).performClick();
        File file = new File(settings.getCacheDir(), "sicherung.zip");
        withText(settings.getWindow().getDecorView(), "Sicherung").performClick();
        confirm("geheim123", "geheim123");
        assertTrue(suggested(settings).endsWith(".zip"));
        pick(settings, file);
        when(() -> file.length() > 0);
        assertFalse(app.crypto.BackupCrypto.isEncrypted(Files.readAllBytes(file.toPath())));

        // The reset and the next start make a new profile, which the restore fills.
        resetAll(settings);
        restart();
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        withText(settings.getWindow().getDecorView(), "Wiederherstellen").performClick();
        pick(settings, file);
        List<String> offered = new ArrayList<>();
        collect(dialog().getWindow().getDecorView(), offered);
        assertTrue(offered.toString(), offered.contains("Daten und Einstellungen"));
        confirm();
        confirm();
        assertTrue(when(() -> "Die Sicherung wurde zurückgespielt.".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(prefs().getBoolean("gps_enabled", false));
        assertEquals("CHF", new AppSettings(settings).getCurrency());
        List<String> texts = textsWhen(Robolectric.buildActivity(MainActivity.class).setup().get(), t -> t.contains("Bäckerei Kunz"));
        assertTrue(texts.toString(), texts.contains("Bäckerei Kunz"));
    }

    @Test
    public void theSettingsBackupRestoredInTheOnboardingOfAFreshInstallBringsBackTheBookings() throws Exception {
        save("Bäckerei Kunz", 1250);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        File file = new File(settings.getCacheDir(), "sicherung.zip");
        withText(settings.getWindow().getDecorView(), "Sicherung").performClick();
        confirm("geheim123", "geheim123");
        pick(settings, file);
        when(() -> file.length() > 0);

        resetAll(settings);
        restart();
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        withText(onboarding.getWindow().getDecorView(), "Sicherung einspielen").performClick();
        pick(onboarding, file);
        confirm();
        assertTrue(when(() -> "Die Sicherung wurde zurückgespielt.".equals(ShadowToast.getTextOfLatestToast())));
        List<String> texts = textsWhen(Robolectric.buildActivity(MainActivity.class).setup().get(), t -> t.contains("Bäckerei Kunz"));
        assertTrue(texts.toString(), texts.contains("Bäckerei Kunz"));
    }

    @Test
    public void exportAllWritesTheFilesIntoThePickedFolder() throws Exception {
        Robolectric.setupContentProvider(ExchangeTest.PickedFolder.class, "test.docs");
        ExchangeTest.WRITTEN.clear();
        save("Bäckerei Kunz", 1250);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        withText(settings.getWindow().getDecorView(), "Alles exportieren").performClick();
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://test.docs/tree/root")));
        assertTrue(when(() -> "1 Buchungen in 1 Dateien gespeichert".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(ExchangeTest.WRITTEN.values().iterator().next().toString(UTF_8).contains("Bäckerei Kunz"));
    }

    @Test
    public void theSettingsBackupChecksItsPasswords() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SharedPreferences prefs = prefs();
        prefs.edit().putString("font_size", "gross").commit();
        File file = new File(settings.getCacheDir(), "einstellungen.abk");
        withText(settings.getWindow().getDecorView(), "Sicherung").performClick();
        confirm("geheim123", "geheim");
        assertEquals("Die Passwörter stimmen nicht überein", ShadowToast.getTextOfLatestToast());
        withText(dialog().getWindow().getDecorView(), "Sicherung verschlüsseln").performClick();
        confirm("geheim123", "geheim123");
        assertTrue(suggested(settings).endsWith(".abk"));
        pick(settings, file);
        when(() -> file.length() > 0);

        prefs.edit().putString("font_size", "klein").commit();
        withText(settings.getWindow().getDecorView(), "Wiederherstellen").performClick();
        pick(settings, file);
        confirm("falsch123");
        assertTrue(when(() -> "Falsches Passwort".equals(ShadowToast.getTextOfLatestToast())));
        confirm("geheim123");
        confirm();
        confirm();
        assertTrue(when(() -> "gross".equals(prefs.getString("font_size", ""))));
    }

    /** The full reset of the settings screen, confirmed. */
    static void resetAll(SettingsActivity settings) throws Exception {
        settings.findViewById(R.id.btn_reset_db).performClick();
        // The reset ends with Runtime.exit(0); the JVM refuses it here, after all its steps.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            assertEquals("exit 0", assertThrows(SecurityException.class, () -> {
                confirm();
                when(() -> false);
            }).getMessage());
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Test
    public void theResetsDeleteTheSettingsAndTheFullOneWipesAllAndExits() throws Exception {
        AppSettings cfg = new AppSettings(RuntimeEnvironment.getApplication());
        cfg.prefs.edit().putString(cfg.prefKey("currency"), "CHF").putString("font_size", "gross").commit();
        Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get().findViewById(R.id.button_reset_profile).performClick();
        confirm();
        assertTrue(when(() -> !prefs().contains(cfg.prefKey("currency"))));

        save("Bäckerei Kunz", 1250);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        String db = new ColorUtil(settings, 1).getCurrentProfile().databaseName;
        settings.getSharedPreferences("notify_seen_apps", 0).edit().putBoolean("com.bank", true).commit();
        resetAll(settings);
        assertEquals("Datenbank zurückgesetzt", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("font_size") || Arrays.asList(settings.databaseList()).contains(db));
        assertTrue(settings.getSharedPreferences("notify_seen_apps", 0).getAll().isEmpty());
    }

    /** A WebDAV share on this machine: file contents by path. */
    static HttpServer webDav(Map<String, byte[]> files) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(DAV, ex -> {
            String path = strip(ex.getRequestURI().getPath()), method = ex.getRequestMethod();
            byte[] in = ex.getRequestBody().readAllBytes();
            StringBuilder out = new StringBuilder("<multistatus xmlns=\"DAV:\">");
            int status = 201;
            if (method.equals("GET")) status = files.getOrDefault(path, FOLDER) != FOLDER ? 200 : 404;
            if (method.equals("PUT")) files.put(path, in);
            if (method.equals("MKCOL")) files.putIfAbsent(path, FOLDER);
            if (method.equals("DELETE")) files.remove(path);
            if (method.equals("MOVE")) files.put(strip(URI.create(ex.getRequestHeaders().getFirst("Destination")).getPath()), files.remove(path));
            if (method.equals("PROPFIND")) status = path.isEmpty() || files.containsKey(path) ? 207 : 404;
            files.forEach((k, v) -> {
                if (!k.equals(path) && !path.equals(k.replaceFirst("/?[^/]*$", ""))) return;
                out.append("<response><href>" + DAV + k + "</href><propstat><prop>" + (v == FOLDER
                        ? "<resourcetype><collection/></resourcetype>" : "<getetag>\"" + Arrays.hashCode(v) + "\"</getetag>") + "</prop></propstat></response>");
            });
            byte[] body = status == 200 ? files.get(path) : status == 207 ? (out + "</multistatus>").getBytes(UTF_8) : new byte[0];
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        return server;
    }

    static String strip(String path) {
        return path.substring(DAV.length()).replaceFirst("/$", "");
    }

    @Test
    public void theKmyExportKeepsABackupOfTheServerFile() throws Exception {
        byte[] original = getClass().getResourceAsStream("/settings/haushalt.kmy").readAllBytes();
        Map<String, byte[]> files = new ConcurrentSkipListMap<>(Map.of("finanzen", FOLDER, "finanzen/haushalt.kmy", original));
        HttpServer server = webDav(files);
        try {
            AppSettings cfg = new AppSettings(RuntimeEnvironment.getApplication());
            cfg.prefs.edit().putString(cfg.prefKey("nextcloud_url"), "http://127.0.0.1:" + server.getAddress().getPort() + DAV)
                    .putString(cfg.prefKey("nextcloud_user"), "u")
                    .putString(cfg.prefKey("smb_path"), "finanzen/haushalt.kmy").commit();
            ExchangeTest.format(2);
            save("Bäckerei Kunz", 1250);
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            withText(settings.getWindow().getDecorView(), "Alles exportieren").performClick();
            List<String> result = new ArrayList<>();
            collect(dialog().getWindow().getDecorView(), result);
            // The untouched server file is kept in Backup/ before the new one replaces it.
            String backup = files.keySet().stream().filter(k -> k.startsWith("finanzen/Backup/haushalt.kmy.bak-")).findFirst().orElse("");
            assertArrayEquals(original, files.get(backup));
            assertTrue(result.toString(), result.contains("1 Buchungen in haushalt.kmy geschrieben, 1 neue Empfänger.\nSicherung: " + backup.substring(9)));
            String written = new String(new GZIPInputStream(new ByteArrayInputStream(files.get("finanzen/haushalt.kmy"))).readAllBytes(), UTF_8);
            assertTrue(written.contains("Bäckerei Kunz"));
        } finally {
            server.stop(0);
        }
    }
}
