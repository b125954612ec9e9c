package de.obrevik.ausgaben;

import static de.obrevik.ausgaben.AppStartTest.textsWhen;
import static de.obrevik.ausgaben.AppStartTest.withText;
import static de.obrevik.ausgaben.ExchangeTest.ctx;
import static de.obrevik.ausgaben.ExchangeTest.dialogTexts;
import static de.obrevik.ausgaben.ExchangeTest.mainShowing;
import static de.obrevik.ausgaben.ExchangeTest.save;
import static de.obrevik.ausgaben.ExchangeTest.when;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import I3.AppSettings;
import app.receipt.ReceiptCleanup;
import app.receipt.ReceiptFiles;
import app.smb2.HostDiscovery;
import de.obrevik.ausgaben.ui.DepotActivity;
import de.obrevik.ausgaben.ui.MainActivity;
import de.obrevik.ausgaben.ui.ProfileSettingsActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The SMB jobs against the tests' own Samba server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SmbTest.LoopbackOnly.class, instrumentedPackages = "app.smb2")
public class SmbTest {
    SmbServer smb;

    /** The network scan sees no interface but loopback, so discovery sends nothing beyond 127.0.0.1. */
    @Implements(HostDiscovery.class)
    public static class LoopbackOnly {
        @Implementation
        protected static List<?> getLocalIpv4Addresses() {
            return Collections.emptyList();
        }
    }

    @Before
    public void start() throws Exception {
        AppStartTest.awaitAppWorkers();
        // The password store is held statically; an earlier test's would outlive its app.
        AppSettings.refreshSettings(ctx());
        smb = new SmbServer();
    }

    @After
    public void stop() throws Exception {
        AppStartTest.awaitAppWorkers();
        smb.close();
    }

    /** The profile's server is the share's folder "ausgaben"; a given test file lies there as the profile's path. */
    File server(String file) throws Exception {
        File folder = new File(smb.share, "ausgaben");
        folder.mkdir();
        AppSettings s = new AppSettings(ctx());
        s.saveServer(smb.url("/ausgaben"), SmbServer.USER, SmbServer.PASSWORD);
        if (file == null) return folder;
        if (file.endsWith(".sqlite")) {
            // A KMyMoney SQLite file, built from its SQL as KMyMoney lays out its tables.
            File built = new File(smb.dir, file);
            try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(built, null)) {
                for (String sql : new String(ExchangeTest.class.getResourceAsStream("/exchange/" + file.replace(".sqlite", ".sql"))
                        .readAllBytes(), UTF_8).split(";\n")) db.execSQL(sql);
            }
            Files.copy(built.toPath(), new File(folder, file).toPath());
        } else Files.write(new File(folder, file).toPath(), ExchangeTest.class.getResourceAsStream("/exchange/" + file).readAllBytes());
        s.prefs.edit().putString(s.prefKey("smb_path"), file).commit();
        return new File(folder, file);
    }

    @Test
    public void kmyExportWritesTheBookingIntoTheKmyFileOnTheShare() throws Exception {
        File kmy = server("haushalt.kmy");
        ExchangeTest.format(2);
        save("Girokonto", "Baumarkt", "Haushalt", 4999, false, "Dübel");
        mainShowing("Baumarkt").onOptionsItemSelected(new RoboMenuItem(R.id.action_export));
        List<String> result = dialogTexts("Export beendet");
        assertTrue(result.toString(), result.stream().anyMatch(t -> t.contains("1 Buchungen in haushalt.kmy geschrieben")));
        String text = new String(new GZIPInputStream(new ByteArrayInputStream(Files.readAllBytes(kmy.toPath()))).readAllBytes(), UTF_8);
        assertTrue(text.contains("name=\"Baumarkt\"") && text.contains("Dübel"));
        android.app.Dialog first = ShadowDialog.getLatestDialog();
        // With one backup to keep, the next export (a second later, so its backup has a name of its
        // own) prunes the older one, and the month's backup stays the first.
        ProfileSettingsActivity profile = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
        profile.backupKeepInput.setText("1");
        SettingsTest.find(profile.findViewById(R.id.toolbar), android.widget.ImageButton.class).performClick();
        Thread.sleep(1100);
        save("Girokonto", "Metzgerei Roth", "Haushalt", 830, false, "");
        mainShowing("Metzgerei Roth").onOptionsItemSelected(new RoboMenuItem(R.id.action_export));
        when(() -> ShadowDialog.getLatestDialog() != first ? true : null);
        assertNotNull(dialogTexts("Export beendet"));
        File backups = new File(kmy.getParentFile(), "Backup");
        assertEquals(1, backups.list((d, n) -> n.startsWith("haushalt.kmy.bak-")).length);
        assertEquals(1, new File(backups, "Monatlich").list().length);
    }

    /** The profile page's "Importieren": the file's bank accounts are offered, the first is ticked and imported. */
    static String importFirstAccount(ProfileSettingsActivity screen) throws Exception {
        screen.findViewById(R.id.button_check_sync).performClick();
        View choice = SettingsTest.dialog().getWindow().getDecorView();
        assertTrue(withText(choice, "Girokonto") != null && withText(choice, "Sparbuch") != null);
        SettingsTest.find(choice, ListView.class).performItemClick(null, 0, 0);
        withText(choice, "Auswahl importieren").performClick();
        TextView result = screen.findViewById(R.id.progress_text);
        return when(() -> result.getText().toString().endsWith("importiert") ? result.getText().toString() : null);
    }

    @Test
    public void sqliteDatabaseIsImportedAndTheExportWritesTheBookingIntoIt() throws Exception {
        File db = server("haushalt.sqlite");
        assertEquals("2 Buchungen importiert", importFirstAccount(ExchangeTest.format(4)));
        save("Girokonto", "Baumarkt", "Haushalt", 4999, false, "Dübel");
        mainShowing("Baumarkt").onOptionsItemSelected(new RoboMenuItem(R.id.action_export));
        List<String> result = dialogTexts("Export beendet");
        assertTrue(result.toString(), result.stream().anyMatch(t -> t.contains("1 Buchungen in haushalt.sqlite geschrieben")));
        // The booking is a transaction of the database with its splits; the old file lies in Backup beside it.
        List<String> splits = new java.util.ArrayList<>();
        try (SQLiteDatabase kmm = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = kmm.rawQuery("SELECT t.memo, s.accountId, s.value FROM kmmTransactions t JOIN kmmSplits s ON s.transactionId = t.id"
                     + " JOIN kmmPayees p ON p.id = s.payeeId WHERE p.name = 'Baumarkt' ORDER BY s.splitId", null)) {
            while (c.moveToNext()) splits.add(c.getString(0) + " " + c.getString(1) + " " + c.getString(2));
        }
        assertEquals(List.of("Dübel A000001 -4999/100", "Dübel A000004 4999/100"), splits);
        String[] backups = new File(db.getParentFile(), "Backup").list();
        assertTrue(List.of(backups).toString(), List.of(backups).stream().anyMatch(n -> n.startsWith("haushalt.sqlite.bak-")));
        // Read back, the booking shows as exported.
        MainActivity main = mainShowing("Baumarkt");
        View row = (View) withText(main.getWindow().getDecorView(), "Baumarkt").getParent();
        assertNotNull(when(() -> withText(row, "exportiert")));
        // A journal beside the database: KMyMoney is writing it, and the export stops.
        assertTrue(new File(db.getParentFile(), "haushalt.sqlite-journal").createNewFile());
        save("Girokonto", "Baumarkt", "Haushalt", 1500, false, "Schrauben");
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_export));
        assertNotNull(dialogTexts("Die Datenbank haushalt.sqlite hat ein offenes Journal. Bitte KMyMoney schließen."));
    }

    @Test
    public void sqliteAndCsvImportsTheDatabasesBookings() throws Exception {
        server("haushalt.sqlite");
        assertEquals("2 Buchungen importiert", importFirstAccount(ExchangeTest.format(3)));
    }

    @Test
    public void importAllReadsTheChosenCsvFromTheShare() throws Exception {
        server("Sparkonto.csv");
        MainActivity main = ExchangeTest.importAllOfSparkonto();
        assertTrue(textsWhen(main, t -> t.contains("Zinsgutschrift")).contains("Stadtwerke"));
    }

    @Test
    public void theDepotsImportAllReadsTheKmyFileInKmyAndCsv() throws Exception {
        ExchangeTest.format(1);
        server("depot.kmy");
        DepotActivity depot = Robolectric.buildActivity(DepotActivity.class, new Intent(ctx(), DepotActivity.class)
                .putExtra("depot", "Depot Test")).setup().get();
        shadowOf(depot).clickMenuItem(R.id.action_import_all);
        List<String> texts = textsWhen(depot, t -> t.contains(DepotTest.BETA));
        assertTrue(ShadowToast.getTextOfLatestToast() + texts, texts.contains(DepotTest.BETA));
    }

    @Test
    public void wizardFindsTheServerLogsInListsItsShareAndSavesTheAddress() throws Exception {
        // A server the wizard knew before; the scan of the network adds none here.
        AppSettings s = new AppSettings(ctx());
        ((android.content.SharedPreferences) s.preferences).edit()
                .putString("smb_known_hosts", "Testserver|127.0.0.1||" + smb.port).commit();
        ProfileSettingsActivity screen = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
        screen.findViewById(R.id.smb_button_scan).performClick();
        RadioGroup hosts = screen.findViewById(R.id.smbHostRadioGroup);
        assertEquals(1, hosts.getChildCount());
        // The scan ends after about 6 s: its spinner stops and the list is kept.
        assertNotNull(when(() -> screen.findViewById(R.id.smbHostsLoading).getVisibility() == View.GONE ? true : null));
        // The server is typed in: host and port each in their field.
        ((TextView) screen.findViewById(R.id.smbHostInput)).setText("127.0.0.1");
        ((TextView) screen.findViewById(R.id.smbServerInput)).setText(String.valueOf(smb.port));
        ((TextView) screen.findViewById(R.id.smbUsernameInput)).setText(SmbServer.USER);
        // A wrong password is refused in plain words.
        ((TextView) screen.findViewById(R.id.smbPasswordInput)).setText("falsch");
        screen.findViewById(R.id.smbTestButton).performClick();
        TextView hint = screen.findViewById(R.id.smbHintText);
        String refused = when(() -> hint.getVisibility() == View.VISIBLE ? hint.getText().toString() : null);
        assertTrue(refused, refused.startsWith("Anmeldung abgelehnt: Benutzername oder Passwort falsch") && !refused.contains("@"));
        ((TextView) screen.findViewById(R.id.smbPasswordInput)).setText(SmbServer.PASSWORD);
        screen.findViewById(R.id.smbTestButton).performClick();
        // After the login the server's share is listed and, the only one, chosen.
        RadioGroup shares = screen.findViewById(R.id.smbAuthGroup);
        assertNotNull(when(() -> shares.getChildCount() > 0 ? true : null));
        assertEquals("daten", ((TextView) shares.getChildAt(0)).getText().toString());
        ((TextView) screen.findViewById(R.id.smbPathInput)).setText("daten/ausgaben");
        // The button that stores the share (its label is another issue's).
        screen.findViewById(R.id.smbDisconnectButton).performClick();

        assertEquals("Gespeichert: " + smb.url("/ausgaben"), ((TextView) screen.findViewById(R.id.smbSavedText)).getText().toString());
        AppSettings saved = new AppSettings(ctx());
        assertEquals(smb.url("/ausgaben"), saved.nextcloudUrl());
        assertEquals(SmbServer.USER, saved.getUsername());
        assertEquals(SmbServer.PASSWORD, saved.getPassword());
        assertTrue(saved.canImport());
    }

    @Test
    public void connectionCheckTakesTheServerOnTheScreenAndFindsTheKmyFile() throws Exception {
        File folder = new File(smb.share, "ausgaben");
        folder.mkdir();
        Files.write(new File(folder, "haushalt.kmy").toPath(), ExchangeTest.class.getResourceAsStream("/exchange/haushalt.kmy").readAllBytes());
        // Nothing saved yet: the check takes what the user typed; in "KMyMoney-Datenbank und CSV" Pfad names the file.
        ProfileSettingsActivity screen = ExchangeTest.format(1);
        screen.hostInput.setText(smb.url(""));
        screen.usernameInput.setText(SmbServer.USER);
        screen.passwordInput.setText(SmbServer.PASSWORD);
        screen.pathInput.setText("ausgaben/haushalt.kmy");
        screen.findViewById(R.id.button_server_apply).performClick();
        // Every step passed: the success dialog offers the report.
        assertTrue(dialogTexts("Bericht anzeigen").contains("SMB-Verbindungsprüfung"));
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Bericht anzeigen").performClick();
        String report = when(() -> {
            List<String> texts = new java.util.ArrayList<>();
            AppStartTest.collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
            return texts.stream().filter(x -> x.contains("(KMySync)")).findFirst().orElse(null);
        });
        // The steps (in the device's language) found the share "daten" and the file, and none failed.
        assertTrue(report, report.contains("daten") && report.contains("haushalt.kmy") && !report.contains("\u2717"));
    }

    @Test
    public void aWrongPasswordIsRefusedInWordsWithoutJavaObjectNames() throws Exception {
        server("haushalt.kmy");
        new AppSettings(ctx()).saveServer(smb.url("/ausgaben"), SmbServer.USER, "falsch");
        String refused = "STATUS_LOGON_FAILURE (0xc000006d): Authentication failed for '" + SmbServer.USER + "'";
        // The profile page's connection check, with the saved server and password.
        ExchangeTest.format(2).findViewById(R.id.button_server_apply).performClick();
        String report = dialogTexts("SMB-Verbindungsprüfung").get(1);
        assertTrue(report, report.endsWith(": " + refused));
        // The KMyMoney export.
        save("Girokonto", "Baumarkt", "Haushalt", 4999, false, "Dübel");
        mainShowing("Baumarkt").onOptionsItemSelected(new RoboMenuItem(R.id.action_export));
        List<String> result = dialogTexts("Export beendet");
        assertTrue(result.toString(), result.contains("Export fehlgeschlagen: " + refused));
        // The main menu's import, whose list of the server's files is refused.
        mainShowing("Baumarkt").onOptionsItemSelected(new RoboMenuItem(R.id.action_import_all));
        assertEquals("Import fehlgeschlagen: " + refused, ExchangeTest.toastAfter("Dateien werden geladen …"));
    }

    @Test
    public void aReceiptKeptOfflineIsUploadedBesideTheKmyFileWhenTheAppOpensAndZipped() throws Exception {
        ExchangeTest.format(1);
        server("haushalt.kmy");
        // In "KMyMoney-Datenbank und CSV" Pfad names the KMyMoney file: the receipt folder "Belege" lies beside it.
        ProfileSettingsActivity profile = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
        profile.receiptFolderInput.setText("Belege");
        profile.findViewById(R.id.button_check_dividend).performClick();
        save("Girokonto", "Baumarkt", "Haus", 8999, false, "BELEG: bon1.jpg");
        String name = ReceiptFiles.buildFileName("bon1.jpg", ".jpg");
        byte[] jpeg = "JFIF Kassenbon".getBytes(UTF_8);
        Files.write(ReceiptFiles.getReceiptFile(ctx(), name).toPath(), jpeg);
        // As the booking editor leaves a receipt that it could not upload.
        int year = java.time.Year.now().getValue();
        ReceiptFiles.addPending(year, ctx(), name);
        MainActivity main = mainShowing("Baumarkt");
        // The file shows on the share when the upload opens it; it is read once it is whole.
        File uploaded = new File(smb.share, "ausgaben/Belege/" + year + "/" + name);
        assertNotNull(when(() -> uploaded.length() == jpeg.length ? true : null));
        assertArrayEquals(jpeg, Files.readAllBytes(uploaded.toPath()));
        // Without the phone's copy the receipt ZIP takes it from there.
        assertTrue(ReceiptFiles.getReceiptFile(ctx(), name).delete());
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        List<String> result = ExchangeTest.zipReceipts(main, zip, true);
        assertTrue(result.toString(), result.contains("Fertig"));
        assertArrayEquals(jpeg, ExchangeTest.firstJpeg(zip));
    }

    @Test
    public void anOrphanReceiptCleanedUpOfflineGoesToTheSharesTrashLater() throws Exception {
        save("Girokonto", "Baumarkt", "Haus", 8999, false, "");
        String name = ReceiptFiles.buildFileName("alt.jpg", ".jpg");
        File local = ReceiptFiles.getReceiptFile(ctx(), name);
        Files.write(local.toPath(), "JFIF alt".getBytes(UTF_8));
        File year = new File(smb.share, "ausgaben/2026");
        year.mkdirs();
        Files.write(new File(year, name).toPath(), "JFIF alt".getBytes(UTF_8));
        int closed;
        try (java.net.ServerSocket free = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            closed = free.getLocalPort();
        }
        AppSettings s = new AppSettings(ctx());
        for (String url : new String[]{"smb://127.0.0.1:" + closed + "/daten/ausgaben", smb.url("/ausgaben")}) {
            // Each start of the app runs the clean-up once.
            s.saveServer(url, SmbServer.USER, SmbServer.PASSWORD);
            ReceiptCleanup.started.set(false);
            mainShowing("Baumarkt");
            ReceiptCleanup.executor.submit(() -> { }).get();
            // Offline the orphan stays; with the share reached it moves to the share's trash.
            assertEquals(url, url.contains(":" + closed + "/"), local.exists());
        }
        assertTrue(new File(smb.share, "ausgaben/Papierkorb/2026/" + name).exists());
    }
}
