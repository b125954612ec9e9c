package de.obrevik.ausgaben;

import static de.obrevik.ausgaben.AppStartTest.textsWhen;
import static de.obrevik.ausgaben.AppStartTest.withText;
import static de.obrevik.ausgaben.BookingsTest.app;
import static de.obrevik.ausgaben.BookingsTest.repository;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.db.tasks.BookingDraft;
import app.db.tasks.DbTaskRunnable;
import app.db.tasks.LabelTask;
import app.db.tasks.ParseState;
import app.db.tasks.PortfolioQuery;
import app.db.tasks.PlacesStore;
import app.db.tasks.Record;
import app.ledger.LedgerQueries;
import app.util3.AppUtils;
import de.obrevik.ausgaben.db.AppDatabase_Impl;
import de.obrevik.ausgaben.ui.AccountManageActivity;
import de.obrevik.ausgaben.ui.BalanceActivity;
import de.obrevik.ausgaben.ui.BookingEditActivity;
import de.obrevik.ausgaben.ui.MainActivity;
import de.obrevik.ausgaben.ui.ProfileSettingsActivity;
import de.obrevik.ausgaben.ui.ScheduledActivity;
import de.obrevik.ausgaben.ui.ScheduledChartActivity;

import java.util.ArrayList;
import java.util.List;

/** Accounts, groups, places, balances and scheduled bookings, as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    @Before
    @After
    public void awaitWorkers() throws InterruptedException {
        AppStartTest.awaitAppWorkers();
    }

    /** Runs database work off the main thread, as the app does. */
    private static Object inBackground(java.util.concurrent.Callable<Object> work) throws Exception {
        Object[] result = new Object[1];
        Thread t = new Thread(() -> {
            try {
                result[0] = work.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        t.start();
        t.join();
        return result[0];
    }

    private static void addAccount(String name) throws Exception {
        inBackground(() -> { new LabelTask(repository(), name, 0).run(); return null; });
    }

    private static void book(String account, String place, long cents, boolean income) throws Exception {
        ParseState booking = new ParseState();
        booking.label = account;
        booking.name = "Kiosk";
        booking.title = "";
        booking.position = System.currentTimeMillis();
        booking.length = cents;
        booking.isCompressed = income;
        inBackground(() -> { repository().saveTransaction(booking); return null; });
    }

    private static Object query(int id) throws Exception {
        return inBackground(() -> AppUtils.runInDatabase((AppDatabase_Impl) repository().database, true, false, new LedgerQueries(id)));
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(app(), screen)).setup().get();
    }

    /** The account dialog of the profile settings, once its loads have posted back. */
    private static AlertDialog accountDialog(ProfileSettingsActivity settings) throws Exception {
        ShadowDialog.reset();
        settings.findViewById(R.id.button_backup_query).performClick();
        textsWhen(settings, t -> ShadowDialog.getLatestDialog() != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void tick(AlertDialog dialog, String line) {
        ListView list = ExchangeTest.listIn(dialog.getWindow().getDecorView());
        for (int i = 0; i < list.getCount(); i++) {
            if (line.equals(String.valueOf(list.getItemAtPosition(i)))) list.performItemClick(null, i, i);
        }
    }

    @Test
    public void accountsAreClosedAtBalanceZeroAndDeletedWithTheirPlaces() throws Exception {
        addAccount("Girokonto");
        addAccount("Bargeld");
        addAccount("Sparbuch");
        book("Bargeld", "", 1250, false);
        PlacesStore places = new PlacesStore(app());
        places.savePlaces("Sparbuch", new ArrayList<>(List.of("Dose")), "");
        ProfileSettingsActivity settings = open(ProfileSettingsActivity.class);

        AlertDialog dialog = accountDialog(settings);
        Button close = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        tick(dialog, "Girokonto: aktiv");
        assertTrue(close.getVisibility() == View.VISIBLE && "Konto schließen".contentEquals(close.getText()));
        // Bargeld's balance is -12,50 €: together they can't be closed.
        tick(dialog, "Bargeld: aktiv");
        assertEquals(View.GONE, close.getVisibility());
        tick(dialog, "Bargeld: aktiv");
        close.performClick();
        textsWhen(settings, t -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("1 Konten geschlossen", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Girokonto"), query(8));

        dialog = accountDialog(settings);
        tick(dialog, "Girokonto: geschlossen");
        assertTrue("Konto wieder öffnen".contentEquals(dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText()));
        tick(dialog, "Girokonto: geschlossen");
        tick(dialog, "Sparbuch: aktiv");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        textsWhen(settings, t -> "1 Konten gelöscht".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1 Konten gelöscht", ShadowToast.getTextOfLatestToast());
        assertFalse(((List) query(6)).contains("Sparbuch"));
        assertTrue(places.getPlaces("Sparbuch").isEmpty());
    }

    /** Opens the edit dialog of an account row of the account list. */
    private static AlertDialog editDialog(AccountManageActivity manage, String account) throws Exception {
        ShadowDialog.reset();
        textsWhen(manage, t -> t.contains(account));
        ((View) withText(manage.getWindow().getDecorView(), account).getParent()).findViewById(R.id.account_row_edit).performClick();
        textsWhen(manage, t -> ShadowDialog.getLatestDialog() != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void theAccountEditorClosesAndDeletesAnAccountWithoutBalance() throws Exception {
        addAccount("Bargeld");
        addAccount("Sparbuch");
        book("Bargeld", "", 1250, false);
        AccountManageActivity manage = open(AccountManageActivity.class);
        assertNull(withText(editDialog(manage, "Bargeld").getWindow().getDecorView(), "Konto schließen"));
        AlertDialog edit = editDialog(manage, "Sparbuch");
        // The dialog keeps its way out beside Speichern, and on a low screen its own actions scroll into full view.
        assertEquals("Abbrechen", edit.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        View close = withText(edit.getWindow().getDecorView(), "Konto schließen");
        close.requestRectangleOnScreen(new Rect(0, 0, close.getWidth(), close.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect seen = new Rect();
        assertTrue(close.getGlobalVisibleRect(seen) && seen.height() == close.getHeight());
        close.performClick();
        textsWhen(manage, t -> manage.items.stream().anyMatch(a -> ((Record) a).closed));
        assertEquals(List.of("Sparbuch"), query(8));
        edit = editDialog(manage, "Sparbuch");
        assertNotNull(withText(edit.getWindow().getDecorView(), "Konto wieder öffnen"));
        withText(edit.getWindow().getDecorView(), "Löschen").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        List<String> texts = textsWhen(manage, t -> !t.contains("Sparbuch"));
        assertFalse(texts.toString(), texts.contains("Sparbuch"));
        assertEquals(List.of("Bargeld"), query(6));
    }

    @Test
    public void aBookingWithoutAPlaceLeavesNoOhneOrtMovement() throws Exception {
        addAccount("Girokonto");
        new PlacesStore(app()).savePlaces("Girokonto", new ArrayList<>(List.of("Dose")), "");
        BookingEditActivity editor = open(BookingEditActivity.class);
        textsWhen(editor, t -> !editor.accountNames.isEmpty());
        ((EditText) editor.findViewById(R.id.input_title)).setText("Kiosk");
        ((EditText) editor.findViewById(R.id.input_amount)).setText("60,00");
        ((EditText) editor.findViewById(R.id.input_source)).setText("Girokonto");
        ((EditText) editor.findViewById(R.id.input_place)).setText("ohne Ort");
        editor.findViewById(R.id.btn_save).performClick();
        textsWhen(editor, t -> editor.isFinishing());
        assertTrue(editor.isFinishing());
        editor.repository.executor.submit(() -> { }).get();
        assertEquals(List.of(), inBackground(() -> AppUtils.runInDatabase((AppDatabase_Impl) repository().database, true, false,
                new PortfolioQuery(4, "Girokonto", "ohne Ort"))));
    }

    static String schedule(String id, String name, int type, String day, String from, String to, long cents) {
        return "<SCHEDULED_TX id=\"" + id + "\" name=\"" + name + "\" type=\"" + type + "\" occurence=\"1\" occurenceMultiplier=\"1\""
                + " startDate=\"" + day + "\" endDate=\"\" lastPayment=\"\"><PAYMENTS/><TRANSACTION id=\"\" postdate=\"" + day
                + "\" memo=\"\" commodity=\"EUR\"><SPLITS><SPLIT id=\"S0001\" payee=\"P000001\" account=\"" + from + "\" value=\"-" + cents
                + "/100\" shares=\"-" + cents + "/100\"/><SPLIT id=\"S0002\" payee=\"P000001\" account=\"" + to + "\" value=\"" + cents
                + "/100\" shares=\"" + cents + "/100\"/></SPLITS></TRANSACTION></SCHEDULED_TX>";
    }

    @Test
    public void theKmyImportListsAndChartsTheFilesSchedules() throws Exception {
        ExchangeTest.Dav dav = new ExchangeTest.Dav("haushalt.kmy");
        String day = java.time.LocalDate.now().plusMonths(1).withDayOfMonth(1).toString();
        String kmy = new String(dav.files.get(ExchangeTest.Dav.ROOT + "/haushalt.kmy"), java.nio.charset.StandardCharsets.UTF_8)
                .replace("</ACCOUNTS>", "<ACCOUNT id=\"A000005\" name=\"Sparbuch\" parentaccount=\"AStd::Asset\" type=\"1\" currency=\"EUR\"/></ACCOUNTS>")
                .replace("<KEYVALUEPAIRS>", "<SCHEDULES count=\"3\">" + schedule("SCH000001", "Miete", 1, day, "A000001", "A000003", 10500)
                        + schedule("SCH000002", "Lohn", 2, day, "A000004", "A000001", 30000)
                        + schedule("SCH000003", "Sparen", 4, day, "A000001", "A000005", 400) + "</SCHEDULES><KEYVALUEPAIRS>");
        dav.files.put(ExchangeTest.Dav.ROOT + "/haushalt.kmy", kmy.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        I3.AppSettings prefs = new I3.AppSettings(app());
        prefs.prefs.edit().putString(prefs.prefKey("kmy_path"), "haushalt.kmy").commit();
        // In "KMyMoney-Datenbank" the page's "Importieren" reads the KMyMoney file that Pfad names.
        ProfileSettingsActivity settings = ExchangeTest.format(2);
        settings.findViewById(R.id.button_check_sync).performClick();
        AlertDialog choose = (AlertDialog) ExchangeTest.when(() -> ShadowDialog.getLatestDialog());
        tick(choose, "Girokonto");
        choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ExchangeTest.when(() -> settings.importRunning ? null : true);
        dav.server.stop(0);

        ScheduledActivity scheduled = open(ScheduledActivity.class);
        List<String> texts = textsWhen(scheduled, t -> t.stream().anyMatch(x -> x.startsWith("Sparen")));
        assertTrue(texts.toString(), texts.stream().anyMatch(x -> x.startsWith("Miete")) && texts.stream().anyMatch(x -> x.startsWith("Lohn")));
        ((androidx.appcompat.widget.Toolbar) scheduled.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_scheduled_chart, 0);
        ScheduledChartActivity chart = Robolectric.buildActivity(ScheduledChartActivity.class, shadowOf(scheduled).getNextStartedActivity()).setup().get();
        texts = textsWhen(chart, t -> t.stream().anyMatch(x -> x.contains("Einnahmen: 300,00")));
        assertTrue(texts.toString(), texts.stream().anyMatch(x -> x.contains("Einnahmen: 300,00") && x.contains("Ausgaben: 105,00")));
    }

    private static BookingDraft scheduled(String name, String account, long cents) {
        BookingDraft d = new BookingDraft();
        d.payee = "SCH-" + name;
        d.account = name;
        d.note = account;
        d.amountCents = System.currentTimeMillis() + 86400000L;
        d.createdAt = cents;
        d.version = 1;
        return d;
    }

    private static List<String> filter(ScheduledActivity scheduled, String account, String text) throws Exception {
        ((androidx.appcompat.widget.Toolbar) scheduled.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_filter, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.sched_filter_account)).setText(account);
        ((EditText) dialog.findViewById(R.id.sched_filter_search)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return textsWhen(scheduled, t -> true);
    }

    @Test
    public void theScheduledFilterSelectsByAccountAndText() throws Exception {
        inBackground(() -> { new DbTaskRunnable(repository().recurrenceService, new ArrayList<>(List.of(scheduled("Miete", "Girokonto", 80000),
                scheduled("Zinsen", "Sparbuch", 1200))), (Runnable) () -> { }, 21).run(); return null; });
        ScheduledActivity scheduled = open(ScheduledActivity.class);
        assertTrue(textsWhen(scheduled, t -> t.contains("Zinsen")).contains("Miete"));
        List<String> texts = filter(scheduled, "sparbuch", "");
        assertTrue(texts.toString(), texts.contains("Zinsen") && !texts.contains("Miete"));
        texts = filter(scheduled, "", "mie");
        assertTrue(texts.toString(), texts.contains("Miete") && !texts.contains("Zinsen"));
    }

    @Test
    public void theBalanceTransferOffersTheTargetsSetUpPlaces() throws Exception {
        addAccount("Bargeld");
        addAccount("Girokonto");
        new PlacesStore(app()).savePlaces("Girokonto", new ArrayList<>(List.of("Dose")), "");
        BalanceActivity balance = open(BalanceActivity.class);
        textsWhen(balance, t -> t.contains("Girokonto"));
        balance.findViewById(R.id.button_transfer).performClick();
        AlertDialog transfer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Girokonto", ((TextView) transfer.findViewById(R.id.transfer_to)).getText().toString());
        ListAdapter places = ((AutoCompleteTextView) transfer.findViewById(R.id.transfer_place_to)).getAdapter();
        assertTrue(places.getCount() == 1 && "Dose".equals(places.getItem(0)));
    }

    private static EditText editIn(View view) {
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            EditText found = editIn(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return view instanceof EditText ? (EditText) view : null;
    }

    @Test
    public void aChosenGroupLimitsTheMainScreenAndTheBalancesToItsAccounts() throws Exception {
        addAccount("Girokonto");
        addAccount("Bargeld");
        book("Girokonto", "", 1250, false);
        book("Bargeld", "", 3000, false);
        textsWhen(Robolectric.buildActivity(MainActivity.class).setup().get(), t -> t.contains("Kiosk"));
        AccountManageActivity manage = open(AccountManageActivity.class);
        AlertDialog edit = editDialog(manage, "Girokonto");
        editIn(edit.getWindow().getDecorView()).setText("Alltag");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        textsWhen(manage, t -> ShadowToast.getTextOfLatestToast() != null);
        // The favourites are offered and filled like any group.
        edit = editDialog(manage, "Bargeld");
        withText(edit.getWindow().getDecorView(), "Favoriten").performClick();
        ShadowToast.reset();
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        textsWhen(manage, t -> ShadowToast.getTextOfLatestToast() != null);

        BalanceActivity balance = open(BalanceActivity.class);
        textsWhen(balance, t -> t.contains("Bargeld"));
        balance.headerView.performClick();
        android.widget.ListPopupWindow popup = ExchangeTest.when(() -> shadowOf((android.app.Application) app()).getLatestListPopupWindow());
        assertEquals("Favoriten", ((app.db.tasks.AccountGroup) popup.getListView().getItemAtPosition(1)).name);
        popup.getListView().performItemClick(null, 2, 2);
        List<String> texts = textsWhen(balance, t -> !t.contains("Bargeld"));
        assertTrue(texts.toString(), texts.contains("Girokonto") && !texts.contains("Bargeld"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        texts = textsWhen(main, t -> t.contains("Alltag") && t.contains("Kiosk"));
        assertTrue(texts.toString(), texts.contains("Alltag") && texts.contains("Saldo: -12,50 €"));
        assertFalse(texts.toString(), texts.stream().anyMatch(x -> x.contains("30,00")));
    }

    /** The texts of the main screen's account list, once ready. */
    private static List<String> drawer(MainActivity main, java.util.function.Predicate<List<String>> ready) throws Exception {
        List<String> texts = new ArrayList<>();
        textsWhen(main, t -> {
            texts.clear();
            AppStartTest.collect(main.recyclerView, texts);
            return ready.test(texts);
        });
        return texts;
    }

    /**
     * The drawer's account list opened by a tap on its header, once ready; a load that ends after
     * the tap redraws the header collapsed (MainActivity.updateHeader), and the header is tapped again.
     */
    private static List<String> expanded(MainActivity main, java.util.function.Predicate<List<String>> ready) throws Exception {
        main.drawer.openDrawer(android.view.Gravity.START);
        return drawer(main, t -> {
            if (t.contains("Alle Konten  \u25BE")) withText(main.recyclerView, "Alle Konten  \u25BE").performClick();
            return t.contains("Alle Konten  \u25B4") && ready.test(t);
        });
    }

    @Test
    public void theAccountMenuKeepsTheStoredKindOrderAndLeadsBackToAllAccounts() throws Exception {
        addAccount("Girokonto");
        Record card = new Record("Kreditkarte");
        card.kind = 4;
        inBackground(() -> { repository().tagDao.addRecord(card); new app.db.tasks.TaskRunnable(repository().backupService, 0, new int[] {1, 0, 2}).run(); return null; });
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> texts = expanded(main, t -> t.contains("Girokonto"));
        assertEquals(texts.toString(), List.of("Alle Konten  \u25B4", "Verbindlichkeiten", "Kreditkarte", "Vermögenskonten", "Girokonto"), texts);
        withText(main.recyclerView, "Girokonto").performClick();
        texts = expanded(main, t -> t.size() > 2);
        assertEquals(texts.toString(), "Alle Konten", texts.get(1));
        withText(main.recyclerView, "Alle Konten").performClick();
        assertEquals("", main.selectedAccount);
    }
}
