package de.obrevik.ausgaben;

import static de.obrevik.ausgaben.AppStartTest.collect;
import static de.obrevik.ausgaben.AppStartTest.textsWhen;
import static de.obrevik.ausgaben.AppStartTest.withText;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.db.tasks.LabelTask;
import app.db.tasks.ParseState;
import app.db.tasks.TransactionRepository;
import app.receipt.ReceiptFiles;
import I3.AppSettings;
import de.obrevik.ausgaben.ui.BookingEditActivity;
import de.obrevik.ausgaben.ui.ExportDiffActivity;
import de.obrevik.ausgaben.ui.DepotActivity;
import de.obrevik.ausgaben.ui.MainActivity;
import de.obrevik.ausgaben.ui.ProfileSettingsActivity;
import de.obrevik.ausgaben.ui.ScheduledActivity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import java.util.zip.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {
    @Before
    @After
    public void awaitWorkers() throws InterruptedException {
        AppStartTest.awaitAppWorkers();
    }

    static final Map<String, ByteArrayOutputStream> WRITTEN = new ConcurrentHashMap<>();

    static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /** A folder picked in the system's document picker; its new documents' bytes land in WRITTEN. */
    public static class PickedFolder extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] cols, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(cols);
            c.addRow(new Object[]{cols[0].equals("flags") ? 8 : "vnd.android.document/directory"});
            return c;
        }
        @Override public Bundle call(String method, String arg, Bundle extras) {
            String name = extras.getString("_display_name");
            Bundle out = new Bundle();
            out.putParcelable("uri", Uri.parse("content://test.docs/tree/root/document/" + name));
            WRITTEN.put(name, new ByteArrayOutputStream());
            shadowOf(getContext().getContentResolver()).registerOutputStream(out.getParcelable("uri"), WRITTEN.get(name));
            return out;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A Nextcloud WebDAV share on this machine, its files held in memory by path. */
    static final class Dav {
        static final String ROOT = "/remote.php/dav/files/u";
        final Map<String, byte[]> files = new ConcurrentHashMap<>();
        final HttpServer server;

        Dav(String file) throws IOException {
            files.put(ROOT + "/" + file, ExchangeTest.class.getResourceAsStream("/exchange/" + file).readAllBytes());
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", this::answer);
            server.start();
            AppSettings s = new AppSettings(ctx());
            s.prefs.edit().putString(s.prefKey("nextcloud_url"), "http://localhost:" + server.getAddress().getPort() + ROOT)
                    .putString(s.prefKey("nextcloud_user"), "u").putString(s.prefKey("smb_path"), file).commit();
        }

        void answer(HttpExchange x) throws IOException {
            String path = x.getRequestURI().getPath().replaceAll("/$", ""), m = x.getRequestMethod();
            byte[] file = files.get(path), body = file != null && m.equals("GET") ? file : new byte[0];
            int code = m.equals("GET") ? (file == null ? 404 : 200) : 201;
            if (m.equals("PUT")) files.put(path, x.getRequestBody().readAllBytes());
            if (m.equals("DELETE")) code = files.remove(path) == null ? 404 : 204;
            if (m.equals("MOVE") || m.equals("COPY")) {
                String to = URI.create(x.getRequestHeaders().getFirst("Destination")).getPath();
                if (file == null || "F".equals(x.getRequestHeaders().getFirst("Overwrite")) && files.containsKey(to)) code = 412;
                else if (files.put(to, file) != null) code = 204;
                if (code != 412 && m.equals("MOVE")) files.remove(path);
            }
            if (m.equals("PROPFIND")) {
                StringBuilder xml = new StringBuilder("<d:multistatus xmlns:d=\"DAV:\">");
                entry(xml, file != null ? path : path + "/", file);
                for (String p : file != null ? List.<String>of() : files.keySet()) {
                    if (p.startsWith(path + "/") && p.indexOf('/', path.length() + 1) < 0) entry(xml, p, files.get(p));
                }
                body = xml.append("</d:multistatus>").toString().getBytes(UTF_8);
                code = 207;
            }
            x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            x.getResponseBody().write(body);
            x.close();
        }

        static void entry(StringBuilder xml, String href, byte[] file) {
            xml.append("<d:response><d:href>").append(href).append("</d:href><d:resourcetype>")
                    .append(file == null ? "<d:collection/></d:resourcetype>" : "</d:resourcetype><d:getcontentlength>"
                            + file.length + "</d:getcontentlength><d:getetag>\"" + Arrays.hashCode(file) + "\"</d:getetag>")
                    .append("</d:response>");
        }
    }

    static void save(String account, String payee, String category, long cents, boolean income, String note) throws Exception {
        ParseState b = new ParseState();
        b.label = account;
        b.name = payee;
        b.title = category;
        b.position = System.currentTimeMillis();
        b.length = cents;
        b.isCompressed = income;
        b.summary = note;
        Thread save = new Thread(() -> new TransactionRepository(ctx()).saveTransaction(b));
        save.start();
        save.join();
    }

    /** The probe's first non-null answer once the app's threads have posted back. */
    static <T> T when(Supplier<T> probe) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = probe.get();
            if (value != null) return value;
            Thread.sleep(25);
        }
        return null;
    }

    /** True once a progress banner is hidden; it hides a moment after its end, so time moves on. */
    static boolean bannerEnds(View banner) throws InterruptedException {
        return when(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return banner.getVisibility() == View.GONE ? true : null;
        }) != null;
    }

    static String toastAfter(String first) throws InterruptedException {
        return when(() -> first.equals(ShadowToast.getTextOfLatestToast()) ? null : ShadowToast.getTextOfLatestToast());
    }

    static List<String> dialogTexts(String title) throws InterruptedException {
        return when(() -> {
            List<String> texts = new ArrayList<>();
            if (ShadowDialog.getLatestDialog() != null) collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
            return texts.contains(title) ? texts : null;
        });
    }

    static ListView listIn(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (listIn(((ViewGroup) view).getChildAt(i)) != null) return listIn(((ViewGroup) view).getChildAt(i));
        }
        return view instanceof ListView ? (ListView) view : null;
    }

    static MainActivity mainShowing(String text) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        textsWhen(main, t -> t.stream().anyMatch(s -> s.startsWith(text)));
        return main;
    }

    /** The profile page with the export format picked from its list (2 "KMyMoney-Datenbank"). */
    static ProfileSettingsActivity format(int position) {
        ProfileSettingsActivity profile = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
        profile.databaseDropdown.getOnItemClickListener().onItemClick(null, null, position, position);
        return profile;
    }

    @Test
    public void exportWritesOneCsvPerAccountIntoThePickedFolder() throws Exception {
        Robolectric.setupContentProvider(PickedFolder.class, "test.docs");
        WRITTEN.clear();
        // A server is saved, in the format "CSV-Dateien": its KMyMoney file stays as it was.
        Dav dav = new Dav("haushalt.kmy");
        byte[] kmy = dav.files.get(Dav.ROOT + "/haushalt.kmy");
        save("Girokonto", "Bäckerei Kunz", "Lebensmittel", 1250, false, "");
        save("Girokonto", "Arbeitgeber", "Gehalt", 250000, true, "");
        MainActivity main = mainShowing("Bäckerei Kunz");
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_export));
        // No folder yet: the app asks for one with the system's folder picker.
        assertEquals("Bitte zuerst einen Exportordner wählen", ShadowToast.getTextOfLatestToast());
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.docs/tree/root")));

        assertEquals("2 Buchungen in 1 Dateien gespeichert", toastAfter("Export läuft …"));
        String name = WRITTEN.keySet().iterator().next();
        assertTrue(WRITTEN.keySet().toString(), WRITTEN.size() == 1 && name.matches("Girokonto-\\d{8}-\\d{6}\\.csv"));
        String csv = WRITTEN.get(name).toString(UTF_8).replaceAll("\\d\\d\\.\\d\\d\\.20\\d\\d;", "");
        assertEquals("Kontotyp:Girokonto\r\n\r\nDatum;Empfänger;Konto;Typ;Betrag;Notiz;Kategorie\r\nBäckerei Kunz;Girokonto;"
                + "Ausgabe;-12,50;;Lebensmittel\r\nArbeitgeber;Girokonto;Einnahme;2500,00;;Gehalt\r\n", csv);
        assertSame(kmy, dav.files.get(Dav.ROOT + "/haushalt.kmy"));
        dav.server.stop(0);
    }

    @Test
    public void kmyExportWritesTheServersKmyMoneyFileAndItsChangesAreListed() throws Exception {
        Dav dav = new Dav("haushalt.kmy");
        ProfileSettingsActivity profile = format(2);
        save("Girokonto", "Baumarkt", "Haushalt", 4999, false, "Dübel");
        mainShowing("Baumarkt").onOptionsItemSelected(new RoboMenuItem(R.id.action_export));
        List<String> result = dialogTexts("Export beendet");
        assertTrue(result.toString(), result.stream().anyMatch(t -> t.contains("1 Buchungen in haushalt.kmy geschrieben")));
        String kmy = new String(new GZIPInputStream(new ByteArrayInputStream(dav.files.get(Dav.ROOT + "/haushalt.kmy"))).readAllBytes(), UTF_8);
        for (String part : new String[]{"<TRANSACTIONS count=\"1\">", "name=\"Baumarkt\"", "account=\"A000003\"", "\"-4999/100\"", "Dübel"}) {
            assertTrue(part + "\n" + kmy, kmy.contains(part));
        }
        assertTrue(dav.files.keySet().toString(), dav.files.keySet().stream().anyMatch(p -> p.contains("/Backup/haushalt.kmy.bak-")));

        // The profile page's "Export vergleichen" lists the export's changes to the file.
        profile.findViewById(R.id.button_compare_export).performClick();
        ExportDiffActivity list = Robolectric.buildActivity(ExportDiffActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        String row = textsWhen(list, t -> t.stream().anyMatch(s -> s.endsWith("(Vergleich mit haushalt.kmy)"))).stream()
                .filter(t -> t.endsWith("(Vergleich mit haushalt.kmy)")).findFirst().orElse("no export listed");
        assertTrue(row, row.matches("\\d+ hinzugefügt, \\d+ entfernt \\(Vergleich mit haushalt.kmy\\)"));
        ((View) withText(list.getWindow().getDecorView(), row).getParent()).performClick();
        ExportDiffActivity changes = Robolectric.buildActivity(ExportDiffActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        String added = "+   <PAYEE id=\"P000002\" name=\"Baumarkt\" matchingenabled=\"0\" email=\"\" reference=\"\">";
        List<String> texts = textsWhen(changes, t -> t.contains(added));
        assertTrue(texts.toString(), texts.contains(row) && texts.contains(added));

        // With the app lock on, an exported booking opens unlocked. Changed with its mark left on and
        // saved, it is an edit, which the next export writes in place of the transaction written before.
        ctx().getSharedPreferences("ausgaben_settings", 0).edit().putBoolean("app_lock", true).commit();
        BookingEditActivity editor = exportedEditor("Baumarkt");
        ((EditText) editor.findViewById(R.id.input_amount)).setText("12,90");
        saveAndExport(editor, "bearbeitet");
        kmy = new String(new GZIPInputStream(new ByteArrayInputStream(dav.files.get(Dav.ROOT + "/haushalt.kmy"))).readAllBytes(), UTF_8);
        assertTrue(kmy, kmy.contains("<TRANSACTIONS count=\"1\">") && kmy.contains("\"-129/10\"") && !kmy.contains("\"-4999/100\""));

        // Unmarked and saved, the booking is written again by the next export.
        BookingEditActivity unmarking = exportedEditor("Baumarkt");
        unmarking.scheduleSwitch.performClick();
        result = saveAndExport(unmarking, "Baumarkt");
        assertTrue(String.valueOf(result), result.stream().anyMatch(t -> t.contains("1 Buchungen in haushalt.kmy geschrieben")));
        dav.server.stop(0);
    }

    @Test
    public void anEditedBookingWithoutPayeeIsWrittenOverItsOwnTransactionNotAnotherAccountsOfThatDay() throws Exception {
        Dav dav = new Dav("haushalt.kmy");
        format(2);
        // On one day the server's file has -12,50 on the Kreditkarte, then -12,50 without payee on the Girokonto.
        String path = Dav.ROOT + "/haushalt.kmy", today = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        String tx = "  <TRANSACTION id=\"T00000000000000000%d\" postdate=\"" + today + "\" commodity=\"EUR\">\n   <SPLITS>\n"
                + "    <SPLIT id=\"S0001\" payee=\"\" account=\"%s\" value=\"-25/2\"/>\n"
                + "    <SPLIT id=\"S0002\" payee=\"\" account=\"A000003\" value=\"25/2\"/>\n   </SPLITS>\n  </TRANSACTION>\n";
        dav.files.put(path, new String(dav.files.get(path), UTF_8)
                .replace(" </ACCOUNTS>", "  <ACCOUNT id=\"A000005\" name=\"Kreditkarte\" parentaccount=\"AStd::Asset\" type=\"4\" currency=\"EUR\"/>\n </ACCOUNTS>")
                .replace(" <TRANSACTIONS count=\"0\"/>", " <TRANSACTIONS count=\"2\">\n" + String.format(tx, 1, "A000005")
                        + String.format(tx, 2, "A000001") + " </TRANSACTIONS>").getBytes(UTF_8));
        // The Girokonto booking, typed into the app as well, is marked exported there by hand.
        save("Girokonto", "", "Haushalt", 1250, false, "");
        MainActivity main = mainShowing("Haushalt");
        BookingsTest.rowWith(main, "Haushalt").performLongClick();
        BookingEditActivity marking = Robolectric.buildActivity(BookingEditActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        assertTrue(when(() -> marking.booking != null ? true : null));
        marking.scheduleSwitch.performClick();
        marking.findViewById(R.id.btn_save_open_dialog).performClick();
        assertTrue(when(() -> marking.isFinishing() ? true : null));
        // Opened again (app lock on, so unlocked), a 1 typed before its 12,50 makes it 112,50.
        ctx().getSharedPreferences("ausgaben_settings", 0).edit().putBoolean("app_lock", true).commit();
        BookingEditActivity editor = exportedEditor("Haushalt");
        BookingsTest.typeKeys(editor, R.id.input_amount, "1");
        List<String> result = saveAndExport(editor, "Haushalt");
        // The export writes 112,50 over the Girokonto transaction; the Kreditkarte one stays as it was.
        String kmy = new String(new GZIPInputStream(new ByteArrayInputStream(dav.files.get(path))).readAllBytes(), UTF_8);
        assertTrue(result + "\n" + kmy, kmy.contains("account=\"A000005\" value=\"-25/2\"") && kmy.contains("\"-225/2\""));
        dav.server.stop(0);
    }

    /** The editor of the listed booking with that payee once it shows the booking marked exported. */
    static BookingEditActivity exportedEditor(String payee) throws InterruptedException {
        MainActivity main = mainShowing(payee);
        BookingsTest.rowWith(main, payee).performLongClick();
        BookingEditActivity editor = Robolectric.buildActivity(BookingEditActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        assertTrue(when(() -> editor.booking != null && editor.scheduleSwitch.isChecked() ? true : null));
        return editor;
    }

    /** Saves the editor's booking and exports from the main screen once it shows the text; the result dialog's texts. */
    static List<String> saveAndExport(BookingEditActivity editor, String shown) throws InterruptedException {
        editor.findViewById(R.id.btn_save_open_dialog).performClick();
        assertTrue(when(() -> editor.isFinishing() ? true : null));
        ShadowDialog.reset();
        MainActivity main = mainShowing(shown);
        assertTrue(withText(main.getWindow().getDecorView(), shown) != null);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_export));
        return dialogTexts("Export beendet");
    }

    /** "Alles importieren" on the main screen, with the server folder's Sparkonto.csv chosen. */
    static MainActivity importAllOfSparkonto() throws Exception {
        MainActivity main = mainShowing("Noch keine Buchungen");
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_import_all));
        // The server folder's CSV files are offered.
        ListView files = when(() -> ShadowDialog.getLatestDialog() == null ? null
                : listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        assertEquals("Sparkonto.csv", files.getAdapter().getItem(0));
        files.performItemClick(null, 0, 0);
        assertEquals("2 Buchungen importiert", toastAfter("Dateien werden geladen …"));
        return main;
    }

    @Test
    public void importAllReadsTheChosenServerCsvIntoTheBookingList() throws Exception {
        Dav dav = new Dav("Sparkonto.csv");
        MainActivity main = importAllOfSparkonto();
        List<String> texts = textsWhen(main, t -> t.contains("Stadtwerke") && t.contains("Zinsgutschrift"));
        assertTrue(texts.toString(), texts.contains("Zinsgutschrift") && texts.stream().anyMatch(x -> x.contains("45,90")));
        dav.server.stop(0);
    }

    @Test
    public void profileImportInTheCsvFormatOffersTheCsvFilesOfPfadsFolder() throws Exception {
        Dav dav = new Dav("Sparkonto.csv");
        dav.files.put(Dav.ROOT + "/konten/Sparkonto.csv", dav.files.remove(Dav.ROOT + "/Sparkonto.csv"));
        // "CSV-Dateien" with the server saved; Pfad is the folder of the CSV files.
        ProfileSettingsActivity profile = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
        profile.pathInput.setText("konten");
        profile.findViewById(R.id.button_check_sync).performClick();
        ListView files = when(() -> ShadowDialog.getLatestDialog() == null ? null
                : listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        assertEquals("Sparkonto.csv", files.getAdapter().getItem(1));
        files.performItemClick(null, 1, 1);
        assertNotNull(when(() -> profile.progressText.getText().toString().equals("2 Buchungen importiert") ? true : null));
        dav.server.stop(0);
    }

    @Test
    public void receiptExportZipsTheShownBookingsReceiptsIntoTheCreatedFile() throws Exception {
        save("Girokonto", "Baumarkt", "Haus", 8999, false, "BELEG: bon1.jpg");
        byte[] jpeg = "JFIF Kassenbon".getBytes(UTF_8);
        Files.write(ReceiptFiles.getReceiptFile(ctx(), ReceiptFiles.buildFileName("bon1.jpg", ".jpg")).toPath(), jpeg);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        List<String> result = zipReceipts(mainShowing("Baumarkt"), zip, false);
        assertTrue(result.toString(), result.contains("Fertig"));
        assertArrayEquals(jpeg, firstJpeg(zip));
    }

    /** The main screen's receipt export into the created ZIP file zip: the texts of its closing dialog. */
    static List<String> zipReceipts(MainActivity main, ByteArrayOutputStream zip, boolean onServer) throws Exception {
        Uri uri = Uri.parse("content://test.docs/document/belege.zip");
        shadowOf(ctx().getContentResolver()).registerOutputStream(uri, zip);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_export_receipts));
        // A receipt that is not on the phone is loaded from the server when the user agrees.
        if (onServer) {
            dialogTexts("Alle laden");
            withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Alle laden").performClick();
        }
        // The screen that asks for the file to create (a screen started before it is passed over).
        Intent create = when(() -> Optional.ofNullable(shadowOf(main).getNextStartedActivityForResult()).map(r -> r.intent)
                .filter(i -> Intent.ACTION_CREATE_DOCUMENT.equals(i.getAction())).orElse(null));
        assertTrue(create.getStringExtra(Intent.EXTRA_TITLE).matches("belege-\\d{8}-\\d{6}\\.zip"));
        shadowOf(main).receiveResult(create, Activity.RESULT_OK, new Intent().setData(uri));
        return when(() -> {
            List<String> texts = new ArrayList<>();
            if (ShadowDialog.getLatestDialog() != null) collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
            return texts.contains("Belege exportieren") && !texts.contains("Alle laden") ? texts : null;
        });
    }

    static byte[] firstJpeg(ByteArrayOutputStream zip) throws IOException {
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.toByteArray()));
        for (ZipEntry e = in.getNextEntry(); !e.getName().endsWith(".jpg"); e = in.getNextEntry()) { }
        return in.readAllBytes();
    }

    @Test
    public void kmyDatabaseExportWritesIntoThePickedFolder() throws Exception {
        Robolectric.setupContentProvider(PickedFolder.class, "test.docs");
        WRITTEN.clear();
        AppSettings s = new AppSettings(ctx());
        s.prefs.edit().putString(s.prefKey("export_mode"), "kmy").commit();
        save("Girokonto", "Bäckerei Kunz", "Lebensmittel", 1250, false, "");
        MainActivity main = mainShowing("Bäckerei Kunz");
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_export));
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.docs/tree/root")));
        assertEquals("1 Buchungen in 1 Dateien gespeichert", toastAfter("Export läuft …"));
        assertEquals(1, WRITTEN.size());
    }

    @Test
    public void depotImportReadsTheProfilesKmyFileAndItsBannerEnds() throws Exception {
        Dav dav = new Dav("haushalt.kmy");
        AppSettings s = new AppSettings(ctx());
        s.prefs.edit().putString(s.prefKey("export_mode"), "kmy").commit();
        DepotActivity depot = Robolectric.buildActivity(DepotActivity.class,
                new Intent(ctx(), DepotActivity.class).putExtra("depot", "Depot")).setup().get();
        depot.onOptionsItemSelected(new RoboMenuItem(R.id.action_import_all));
        View banner = depot.findViewById(R.id.loadingOverlay);
        assertEquals(ShadowToast.getTextOfLatestToast(), View.VISIBLE, banner.getVisibility());
        assertTrue(bannerEnds(banner));
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(dav.files.keySet().toString(), dav.files.containsKey(Dav.ROOT + "/haushalt.kmy"));
        dav.server.stop(0);
    }

    /** Pulls a list down: its layout tells its refresh listener, as at the end of a finger's pull. */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Pulls the main screen's list down; gives the import banner. */
    static View pullToRefresh(MainActivity main) throws Exception {
        pull(main.refreshLayout);
        return main.csvPicker.progress.cloudView;
    }

    @Test
    public void pullToRefreshImportsTheProfilesKmyFile() throws Exception {
        Dav dav = new Dav("haushalt.kmy");
        AppSettings s = new AppSettings(ctx());
        s.prefs.edit().putString(s.prefKey("export_mode"), "kmy").commit();
        // The profile's KMyMoney file is read under the import banner, which ends without an error.
        View banner = pullToRefresh(mainShowing("Noch keine Buchungen"));
        assertEquals(ShadowToast.getTextOfLatestToast(), View.VISIBLE, banner.getVisibility());
        assertTrue(bannerEnds(banner));
        assertNull(ShadowToast.getTextOfLatestToast());
        dav.server.stop(0);
    }

    /**
     * "Geplante Buchungen" of a profile that keeps its KMyMoney file on the server, after a weekly
     * purchase (25,00 €, due today) was added to that file in KMyMoney and the list was pulled down.
     */
    static ScheduledActivity pullScheduleAddedOnServer(Dav dav) throws Exception {
        AppSettings s = new AppSettings(ctx());
        s.prefs.edit().putString(s.prefKey("export_mode"), "kmy").commit();
        ScheduledActivity scheduled = Robolectric.buildActivity(ScheduledActivity.class).setup().get();
        textsWhen(scheduled, t -> t.contains("Keine geplanten Buchungen"));
        String path = Dav.ROOT + "/haushalt.kmy", today = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        dav.files.put(path, new String(dav.files.get(path), UTF_8).replace(" <KEYVALUEPAIRS>", " <SCHEDULES count=\"1\">\n"
                + "  <SCHEDULED_TX id=\"SCH000001\" name=\"Einkauf\" type=\"4\" occurence=\"4\" occurenceMultiplier=\"1\">\n"
                + "   <TRANSACTION id=\"\" postdate=\"" + today + "\" commodity=\"EUR\">\n    <SPLITS>\n"
                + "     <SPLIT id=\"S0001\" payee=\"P000001\" account=\"A000001\" value=\"-2500/100\"/>\n"
                + "     <SPLIT id=\"S0002\" payee=\"P000001\" account=\"A000002\" value=\"2500/100\"/>\n"
                + "    </SPLITS>\n   </TRANSACTION>\n  </SCHEDULED_TX>\n </SCHEDULES>\n <KEYVALUEPAIRS>").getBytes(UTF_8));
        pull(scheduled.swipeRefresh);
        return scheduled;
    }

    @Test
    public void pullOnGeplanteBuchungenReadsAScheduleAddedOnTheServer() throws Exception {
        Dav dav = new Dav("haushalt.kmy");
        ScheduledActivity scheduled = pullScheduleAddedOnServer(dav);
        // The file is read under the import banner, which ends without an error; the schedule is listed.
        assertTrue(bannerEnds(scheduled.findViewById(R.id.scheduled_loading)));
        assertNull(ShadowToast.getTextOfLatestToast());
        List<String> texts = textsWhen(scheduled, t -> t.contains("Einkauf  Bäckerei Kunz"));
        assertTrue(texts.toString(), texts.containsAll(List.of("Einkauf  Bäckerei Kunz", "Lebensmittel", "25,00 €", "\u2713")));
        dav.server.stop(0);
    }

    @Test
    public void anOccurrenceOfTheFilesScheduleBookedInTheAppStaysBookedAfterTheExport() throws Exception {
        Dav dav = new Dav("haushalt.kmy");
        Thread account = new Thread(new LabelTask(new TransactionRepository(ctx()), "Girokonto", 0));
        account.start();
        account.join();
        ScheduledActivity scheduled = pullScheduleAddedOnServer(dav);
        textsWhen(scheduled, t -> t.contains("\u2713"));
        View due = withText(scheduled.getWindow().getDecorView(), "\u2713");
        ((View) due.getParent()).performLongClick();
        BookingEditActivity editor = Robolectric.buildActivity(BookingEditActivity.class,
                shadowOf(scheduled).getNextStartedActivity()).setup().get();
        textsWhen(editor, t -> editor.pendingDraft != null);
        editor.findViewById(R.id.btn_save).performClick();
        textsWhen(editor, t -> editor.isFinishing());
        mainShowing("Bäckerei Kunz").onOptionsItemSelected(new RoboMenuItem(R.id.action_export));
        List<String> result = dialogTexts("Export beendet");
        assertTrue(result.toString(), result.stream().anyMatch(t -> t.contains("1 geplante Buchungen")));

        // The file's schedule and the list both go on to next week.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_MONTH, 7);
        byte[] file = dav.files.get(Dav.ROOT + "/haushalt.kmy");
        String kmy = new String(new GZIPInputStream(new ByteArrayInputStream(file)).readAllBytes(), UTF_8);
        assertTrue(kmy, kmy.contains("postdate=\"" + new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(next.getTime()) + "\""));
        ScheduledActivity after = Robolectric.buildActivity(ScheduledActivity.class).setup().get();
        List<String> texts = textsWhen(after, t -> t.contains("\u2713"));
        assertEquals(texts.toString(), java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT,
                ctx().getResources().getConfiguration().getLocales().get(0)).format(next.getTime()), texts.get(4));
        dav.server.stop(0);
    }

    @Test
    public void profileCsvImportCountsItsBookingsAndSaysWhyAFileCantBeRead() throws Exception {
        Uri csv = Uri.parse("content://test.docs/document/Sparkonto.csv");
        shadowOf(ctx().getContentResolver()).registerInputStream(csv,
                new ByteArrayInputStream(ExchangeTest.class.getResourceAsStream("/exchange/Sparkonto.csv").readAllBytes()));
        ProfileSettingsActivity screen = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
        // The comparison with the KMyMoney file is the kmy format's; "CSV-Dateien" hides it.
        assertEquals(View.GONE, screen.findViewById(R.id.button_compare_export).getVisibility());
        screen.findViewById(R.id.button_check_sync).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(csv));
        TextView result = screen.findViewById(R.id.progress_text);
        assertEquals("2 Buchungen importiert", when(() -> result.getText().toString().endsWith("importiert") ? result.getText().toString() : null));

        // A file whose lines can't be read says why instead of "0 Buchungen importiert", and no server is blamed.
        Uri bad = Uri.parse("content://test.docs/document/kaputt.csv");
        shadowOf(ctx().getContentResolver()).registerInputStream(bad, new ByteArrayInputStream("Datum;Betrag\ngestern;viel\n".getBytes(UTF_8)));
        screen.findViewById(R.id.button_check_sync).performClick();
        pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(bad));
        assertEquals("Import fehlgeschlagen: 1 Zeilen ohne lesbares Datum oder Betrag", when(() -> ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void profileKmyImportOfTheTickedAccountCountsItsStoredBookings() throws Exception {
        Dav dav = new Dav("depot.kmy");
        ProfileSettingsActivity screen = format(2);
        screen.findViewById(R.id.button_check_sync).performClick();
        // The server's KMyMoney file offers its accounts; the first, Girokonto, is ticked.
        androidx.appcompat.app.AlertDialog choice = SettingsTest.dialog();
        assertNotNull(withText(choice.getWindow().getDecorView(), "Girokonto"));
        SettingsTest.find(choice.getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        withText(choice.getWindow().getDecorView(), "Auswahl importieren").performClick();
        TextView result = screen.findViewById(R.id.progress_text);
        assertEquals("3 Buchungen importiert", when(() -> result.getText().toString().endsWith("importiert") ? result.getText().toString() : null));
        dav.server.stop(0);
    }

    @Test
    public void theServerTypedInTheProfileIsSavedAndTheMainMenuOffersItsImports() throws Exception {
        ProfileSettingsActivity screen = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
        screen.hostInput.setText("http://127.0.0.1:9/remote.php/dav/files/anna");
        screen.usernameInput.setText("anna");
        screen.findViewById(R.id.button_check_dividend).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        main.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_import_all).isVisible() && menu.findItem(R.id.action_scheduled).isVisible());
    }
}
