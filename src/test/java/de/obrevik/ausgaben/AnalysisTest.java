package de.obrevik.ausgaben;

import static de.obrevik.ausgaben.AppStartTest.textsWhen;
import static de.obrevik.ausgaben.AppStartTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;
import static java.nio.charset.StandardCharsets.UTF_8;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.db.tasks.ParseState;
import app.db.tasks.Row;
import app.db.tasks.TransactionRepository;
import app.db.tasks.BookingDraft;
import app.db.tasks.DbTransaction;
import app.widget.WidgetProviderBase;
import I3.AppSettings;
import I3.ColorUtil;
import de.obrevik.ausgaben.db.AppDatabase_Impl;
import de.obrevik.ausgaben.ui.*;
import de.obrevik.ausgaben.widget.*;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.Entry;

import java.util.Calendar;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AnalysisTest {
    @Before
    @After
    public void awaitWorkers() throws InterruptedException {
        AppStartTest.awaitAppWorkers();
    }

    /** Database work on a background thread; waits for what it queued on the repository's executor. */
    private static void onDb(Consumer<TransactionRepository> work) throws Exception {
        TransactionRepository repository = new TransactionRepository(getApplication());
        Thread thread = new Thread(() -> work.accept(repository));
        thread.start();
        thread.join();
        repository.executor.submit(() -> { }).get();
    }

    private static ParseState booking(String payee, String category, long cents, boolean income, int monthsAgo) {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.DAY_OF_MONTH, 10);
        at.add(Calendar.MONTH, -monthsAgo);
        ParseState b = new ParseState();
        b.label = "Girokonto";
        b.name = payee;
        b.title = category;
        b.length = cents;
        b.isCompressed = income;
        b.position = at.getTimeInMillis();
        return b;
    }

    private static void save(ParseState... bookings) throws Exception {
        onDb(r -> { for (ParseState b : bookings) r.saveTransaction(b); });
    }

    /** Opens the screen that a menu item of the main screen starts, with the main screen's intent. */
    private static <T extends Activity> T fromMain(int menuItem, Class<T> type) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(main).clickMenuItem(menuItem));
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (next.getComponent().getClassName().equals(type.getName())) return open(type, next);
        }
        throw new AssertionError(type + " not started");
    }

    private static Intent intent(Class<?> type) {
        return new Intent(getApplication(), type);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the screen shows the text and checks that it does. */
    private static List<String> shows(Activity activity, String text) throws InterruptedException {
        List<String> texts = textsWhen(activity, t -> t.contains(text));
        assertTrue(text + " in " + texts, texts.contains(text));
        return texts;
    }

    /** Taps the main screen's balance tile on to the row of viewKey, then opens the analysis through the menu. */
    private static AnalysisActivity analysisOfTheTile(MainActivity main, String viewKey) {
        for (int i = 0; i < main.summaryRows.size() && !main.summaryRows.get(main.summaryIndex).key.equals(viewKey); i++) {
            main.findViewById(R.id.balance_row).performClick();
        }
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_analysis));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(viewKey, started.getStringExtra("view_key"));
        return open(AnalysisActivity.class, started);
    }

    private static void click(Activity activity, String text) {
        withText(activity.getWindow().getDecorView(), text).performClick();
    }

    private static List<Float> bars(BarChart chart) {
        return chart.getData().dataSet.entries.stream().map(Entry::getY).collect(Collectors.toList());
    }

    @Test
    public void analysisSumsTheBookingsPerMonth() throws Exception {
        save(booking("Gehalt", "Lohn", 10000, true, 0), booking("Bäckerei", "Lebensmittel", 1250, false, 0),
                booking("Bäckerei", "Lebensmittel", 750, false, 1));
        AnalysisActivity analysis = fromMain(R.id.action_analysis, AnalysisActivity.class);
        shows(analysis, "3 Buchungen\nEinnahmen: 100,00 €\nAusgaben: 20,00 €\nSaldo: 80,00 €"
                + "\nAusgaben je Monat: 10,00 €\nGrößte Buchung: Gehalt (100,00 €)");
        assertEquals(List.of(7.5f, 12.5f), bars(analysis.chart));
        click(analysis, "Einnahme");
        textsWhen(analysis, t -> bars(analysis.chart).get(1) == 100f);
        assertEquals(List.of(0f, 100f), bars(analysis.chart));
        // A tap on the chart narrows the summary to the latest month.
        analysis.chart.performClick();
        shows(analysis, "2 Buchungen\nEinnahmen: 100,00 €\nAusgaben: 12,50 €\nSaldo: 87,50 €"
                + "\nAusgaben je Monat: 12,50 €\nGrößte Buchung: Gehalt (100,00 €)");
    }

    @Test
    public void analysisFromTheBalanceTileOfAnAccountCountsThatAccountOnly() throws Exception {
        ParseState kiosk = booking("Kiosk", "Lebensmittel", 500, false, 0), markt = booking("Markt", "Lebensmittel", 1500, false, 0);
        kiosk.label = markt.label = "Bargeld";
        save(booking("Gehalt", "Lohn", 10000, true, 0), kiosk, markt);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectAccount("Bargeld");
        waitFor(() -> main.summaryRows.size() > 1);
        AnalysisActivity analysis = analysisOfTheTile(main, "ACCOUNT:Bargeld");
        shows(analysis, "2 Buchungen\nEinnahmen: 0,00 €\nAusgaben: 20,00 €\nSaldo: -20,00 €"
                + "\nAusgaben je Monat: 20,00 €\nGrößte Buchung: Markt (-15,00 €)");
        // The main screen's amount bounds are signed: up to -10,00 € keeps the expenses of 10,00 € or more.
        shows(open(AnalysisActivity.class, analysis.getIntent().putExtra("filter_amount_to", -1000L)), "1 Buchungen\nEinnahmen: 0,00 €"
                + "\nAusgaben: 15,00 €\nSaldo: -15,00 €\nAusgaben je Monat: 15,00 €\nGrößte Buchung: Markt (-15,00 €)");
    }

    /** The account group "Alltag" (id 3) of the named accounts. */
    private void alltag(String... accounts) throws Exception {
        onDb(r -> {
            androidx.sqlite.db.SupportSQLiteDatabase db = r.database.getOpenHelper().getWritableDatabase();
            db.execSQL("INSERT INTO account_group (id, name, auto, source_key, sort_pos) VALUES (3, 'Alltag', 0, '', 0)");
            for (String account : accounts) db.execSQL("INSERT INTO account_group_member SELECT 3, id FROM account WHERE name = ?", new Object[] {account});
        });
    }

    @Test
    public void analysisFromTheBalanceTileOfTheChosenGroupCountsItsAccountsUnderItsName() throws Exception {
        ParseState kiosk = booking("Kiosk", "Lebensmittel", 500, false, 0);
        kiosk.label = "Bargeld";
        save(booking("Gehalt", "Lohn", 10000, true, 0), kiosk);
        alltag("Bargeld");
        AppSettings settings = new AppSettings(getApplication());
        settings.prefs.edit().putLong(settings.prefKey("account_group"), 3).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.summaryRows.size() > 1);
        shows(analysisOfTheTile(main, "GROUP_TOTAL"), "Alltag\n1 Buchungen\nEinnahmen: 0,00 €\nAusgaben: 5,00 €\nSaldo: -5,00 €"
                + "\nAusgaben je Monat: 5,00 €\nGrößte Buchung: Kiosk (-5,00 €)");
    }

    @Test
    public void analysisFromTheBalanceTileOfAPlaceCountsTheBookingsAtThatPlace() throws Exception {
        new app.db.tasks.PlacesStore(getApplication()).savePlaces("Girokonto", new java.util.ArrayList<>(List.of("Dose", "Geldbörse")), "Dose");
        ParseState kiosk = booking("Kiosk", "Lebensmittel", 500, false, 0);
        kiosk.label = "Bargeld";
        save(booking("Gehalt", "Lohn", 10000, true, 0), kiosk);
        onDb(r -> r.updateNote(booking("Markt", "Lebensmittel", 1250, false, 0), "Geldbörse", null));
        MainActivity main = inTheDrawer("Girokonto");
        waitFor(() -> main.summaryRows.stream().anyMatch(row -> row.key.equals("PLACE:Geldbörse")));
        shows(analysisOfTheTile(main, "PLACE:Geldbörse"), "1 Buchungen\nEinnahmen: 0,00 €"
                + "\nAusgaben: 12,50 €\nSaldo: -12,50 €\nAusgaben je Monat: 12,50 €\nGrößte Buchung: Markt (-12,50 €)");
        // The primary place holds the rest of the account, as on the tile: its bookings at no other place.
        shows(analysisOfTheTile(main, "PLACE:Dose"), "1 Buchungen\nEinnahmen: 100,00 €"
                + "\nAusgaben: 0,00 €\nSaldo: 100,00 €\nAusgaben je Monat: 0,00 €\nGrößte Buchung: Gehalt (100,00 €)");
    }

    @Test
    public void analysisFromTheFilteredRowCountsWhatTheMainScreensFilterShows() throws Exception {
        ParseState kiosk = booking("Kiosk", "Lebensmittel", 500, false, 0), markt = booking("Markt", "Lebensmittel", 3750, false, 0);
        kiosk.label = markt.label = "Bargeld";
        // A booking split into a part of 10,00 € for food and one of 20,00 € for the household.
        ParseState drogerie = booking("Drogerie", "Haushalt", 3000, false, 0);
        drogerie.children = new java.util.ArrayList<>(List.of(new Row(0, "Lebensmittel", 1000, null), new Row(0, "Haushalt", 2000, null)));
        save(booking("Bäckerei", "Lebensmittel", 1250, false, 0), drogerie, kiosk, markt);
        MainActivity main = inTheDrawer("Girokonto");
        shows(food(main), "Filter aktiv: 2 Buchungen");
        shows(analysisOfTheTile(main, "FILTERED"), "2 Buchungen\nEinnahmen: 0,00 €\nAusgaben: 22,50 €\nSaldo: -22,50 €"
                + "\nAusgaben je Monat: 22,50 €\nGrößte Buchung: Bäckerei (-12,50 €)");
        // The depot screen's "Alle Konten" leads back to the main screen with every account, and the analysis counts them.
        DepotActivity depot = new DepotTest().openDepot();
        depot.drawerLayout.openDrawer(android.view.Gravity.START);
        depot.findViewById(R.id.addBookingTitleButton).performClick();
        MainActivity all = food(open(MainActivity.class, shadowOf(depot).getNextStartedActivity()));
        shows(all, "Filter aktiv: 4 Buchungen");
        shows(analysisOfTheTile(all, "FILTERED"), "4 Buchungen\nEinnahmen: 0,00 €\nAusgaben: 65,00 €\nSaldo: -65,00 €"
                + "\nAusgaben je Monat: 65,00 €\nGrößte Buchung: Markt (-37,50 €)");
    }

    @Test
    public void analysisFromTheFilteredRowCountsTheGroupChosenAfterAnAccountPick() throws Exception {
        ParseState kiosk = booking("Kiosk", "Lebensmittel", 500, false, 0);
        kiosk.label = "Bargeld";
        save(booking("Bäckerei", "Lebensmittel", 1250, false, 0), kiosk);
        alltag("Girokonto", "Bargeld");
        MainActivity main = inTheDrawer("Girokonto");
        // The balance screen's group list: the group's row is chosen, and the main screen shows the group again.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_balance));
        BalanceActivity balance = open(BalanceActivity.class, shadowOf(main).getNextStartedActivity());
        balance.headerView.performClick();
        android.widget.ListView groups = SettingsTest.when(() -> shadowOf(getApplication()).getLatestListPopupWindow().getListView());
        for (int i = 1; i < groups.getCount(); i++) {
            if (((app.db.tasks.AccountGroup) groups.getItemAtPosition(i)).name.equals("Alltag")) groups.performItemClick(null, i, i);
        }
        MainActivity grouped = Robolectric.buildActivity(MainActivity.class).setup().get();
        shows(food(grouped), "Filter aktiv: 2 Buchungen");
        shows(analysisOfTheTile(grouped, "FILTERED"), "Alltag\n2 Buchungen\nEinnahmen: 0,00 €\nAusgaben: 17,50 €"
                + "\nSaldo: -17,50 €\nAusgaben je Monat: 17,50 €\nGrößte Buchung: Bäckerei (-12,50 €)");
    }

    /** Sets the main screen's filter to the category Lebensmittel. */
    private static MainActivity food(MainActivity main) {
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_filter));
        AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) filter.findViewById(R.id.filter_category)).setText("Lebensmittel");
        filter.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return main;
    }

    /** Starts the main screen and picks the account in its drawer. */
    private static MainActivity inTheDrawer(String account) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.drawer.openDrawer(android.view.Gravity.START);
        // A tap on the header opens the list of accounts; a load that comes in after it folds the list up again.
        waitFor(() -> {
            View header = withText(main.recyclerView, "Alle Konten  \u25BE");
            if (!main.accountAdapter.expanded && header != null) header.performClick();
            return withText(main.recyclerView, account) != null;
        });
        withText(main.recyclerView, account).performClick();
        return main;
    }

    @Test
    public void budgetComputedFromLastYearIsSetAgainstThisMonth() throws Exception {
        save(booking("Markt", "Lebensmittel", 4000, false, 12), booking("Markt", "Lebensmittel", 1250, false, 0));
        BudgetActivity budget = fromMain(R.id.action_budget, BudgetActivity.class);
        shows(budget, "12,50 € / 0,00 €");
        assertEquals(0, budgetBar(budget, "Lebensmittel").getProgress());
        click(budget, "Berechnen");
        assertTrue(shows(budget, "12,50 € / 40,00 €").contains("Lebensmittel"));
        // The row's bar shows the booked share of the budget: 12,50 € of 40,00 €.
        assertEquals(31, budgetBar(budget, "Lebensmittel").getProgress());
        click(budget, "Details");
        shows(budget, "Verbleibend: 27,50 €");
        // A long press sets the category's monthly amount for the year, prefilled with the computed one.
        ((View) withText(budget.container, "Lebensmittel").getParent().getParent()).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) withText(dialog.getWindow().getDecorView(), "40,00")).setText("50,00");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shows(budget, "12,50 € / 50,00 €");
        assertEquals(25, budgetBar(budget, "Lebensmittel").getProgress());
        click(budget, "Jahr");
        shows(budget, "12,50 € / 600,00 €");
        assertEquals(2, budgetBar(budget, "Lebensmittel").getProgress());
    }

    @Test
    public void aRefundInAnExpenseCategoryLowersItsBookedAmount() throws Exception {
        save(booking("Markt", "Lebensmittel", 4000, false, 0), booking("Markt", "Lebensmittel", 1000, true, 0));
        shows(fromMain(R.id.action_budget, BudgetActivity.class), "30,00 € / 0,00 €");
    }

    private static ProgressBar budgetBar(BudgetActivity budget, String category) {
        return (ProgressBar) ((ViewGroup) withText(budget.container, category).getParent().getParent()).getChildAt(1);
    }

    @Test
    public void aBudgetImportedFromTheKmyFileKeepsItsCategoryNames() throws Exception {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        ExchangeTest.Dav dav = new ExchangeTest.Dav("haushalt.kmy");
        try {
            // KMyMoney writes the budget's account references after the accounts themselves.
            String path = ExchangeTest.Dav.ROOT + "/haushalt.kmy";
            dav.files.put(path, new String(dav.files.get(path), UTF_8).replace("</KMYMONEY-FILE>",
                    "<BUDGETS count=\"1\"><BUDGET version=\"2\" id=\"B000001\" name=\"Plan\" start=\"" + year + "-01-01\">"
                    + "<ACCOUNT budgetsubaccounts=\"0\" id=\"A000002\" budgetlevel=\"monthly\"><PERIOD amount=\"-25/1\" start=\"" + year + "-01-01\"/></ACCOUNT>"
                    + "<ACCOUNT budgetsubaccounts=\"0\" id=\"A000004\" budgetlevel=\"yearly\"><PERIOD amount=\"1200/1\" start=\"" + year + "-01-01\"/></ACCOUNT>"
                    + "</BUDGET></BUDGETS></KMYMONEY-FILE>").getBytes(UTF_8));
            AppSettings settings = new AppSettings(getApplication());
            settings.prefs.edit().putString(settings.prefKey("kmy_path"), "haushalt.kmy").putString(settings.prefKey("export_mode"), "kmy").commit();
            BudgetActivity budget = fromMain(R.id.action_budget, BudgetActivity.class);
            budget.findViewById(R.id.button_budget_export).performClick();
            List<String> texts = textsWhen(budget, t -> t.contains("0,00 € / 100,00 €") && t.contains("0,00 € / 25,00 €"));
            assertTrue(texts.toString(), texts.containsAll(List.of("Gehalt", "0,00 € / 100,00 €", "Lebensmittel", "0,00 € / 25,00 €")));
        } finally {
            dav.server.stop(0);
        }
    }

    @Test
    public void aBudgetRowExpandsToTheCategorysBookingsOfThePeriod() throws Exception {
        save(booking("Markt", "Lebensmittel", 1250, false, 0), booking("Tankstelle", "Auto", 3000, false, 0),
                booking("Bäckerei", "Lebensmittel", 750, false, 1));
        BudgetActivity budget = fromMain(R.id.action_budget, BudgetActivity.class);
        shows(budget, "12,50 € / 0,00 €");
        View row = (View) withText(budget.container, "Lebensmittel").getParent().getParent();
        row.performClick();
        List<String> texts = shows(budget, "Markt");
        assertTrue(texts.toString(), texts.contains("▾") && !texts.contains("Tankstelle") && !texts.contains("Bäckerei"));
        row.performClick();
        assertFalse(textsWhen(budget, t -> !t.contains("Markt")).contains("Markt"));
    }

    @Test
    public void theBudgetScreenStaysOnTheShownMonthAndEditsItsAmount() throws Exception {
        // Last year's bookings in the month before the current one and in the month before that.
        save(booking("Markt", "Lebensmittel", 4000, false, 13), booking("Markt", "Lebensmittel", 1000, false, 14));
        BudgetActivity budget = fromMain(R.id.action_budget, BudgetActivity.class);
        click(budget, "‹");
        click(budget, "Berechnen");
        shows(budget, "0,00 € / 40,00 €");
        // The editor opens with the shown month's amount and the screen stays on that month.
        ((View) withText(budget.container, "Lebensmittel").getParent().getParent()).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) withText(dialog.getWindow().getDecorView(), "40,00")).setText("45,00");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shows(budget, "0,00 € / 45,00 €");
    }

    @Test
    public void categoryChartShowsTheMonthsCategoriesAndOpensTheColours() throws Exception {
        save(booking("Markt", "Lebensmittel", 1250, false, 0), booking("Tankstelle", "Auto", 3000, false, 0),
                booking("Markt", "Lebensmittel", 999, false, 1), booking("Firma", "Lohn", 10000, true, 0));
        CategoryChartActivity chart = fromMain(R.id.action_categories, CategoryChartActivity.class);
        List<String> texts = shows(chart, "30,00 €");
        assertTrue(texts.toString(), texts.containsAll(List.of("Auto", "Lebensmittel", "12,50 €")));
        assertEquals(2, chart.pieChart.getData().dataSet.entries.size());
        assertTrue(chart.filter, chart.filter.endsWith("\n42,50 €"));
        click(chart, "Einnahme");
        texts = shows(chart, "100,00 €");
        assertTrue(texts.toString(), texts.contains("Lohn") && !texts.contains("Auto"));
        click(chart, "Ausgabe");
        click(chart, "‹");
        assertTrue(shows(chart, "9,99 €").contains("Lebensmittel"));
        Toolbar toolbar = chart.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_category_colors, 0));
        assertEquals(CategoryColorActivity.class.getName(), shadowOf(chart).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theChartShowsAStoredCategoryColourAfterARestartAndAPickedOneAtOnce() throws Exception {
        save(booking("Markt", "Lebensmittel", 1250, false, 0));
        // A colour stored in an earlier run of the app.
        getApplication().getSharedPreferences("ausgaben_settings", 0).edit()
                .putString("category_colors", "{\"Lebensmittel\":" + 0xFF123456L + "}").commit();
        org.robolectric.android.controller.ActivityController<CategoryChartActivity> controller =
                Robolectric.buildActivity(CategoryChartActivity.class, intent(CategoryChartActivity.class)).setup();
        CategoryChartActivity chart = controller.get();
        shows(chart, "12,50 €");
        assertEquals(0xFF123456, chart.pieChart.getData().dataSet.getColor(0));
        controller.pause();
        CategoryColorActivity colors = open(CategoryColorActivity.class, intent(CategoryColorActivity.class));
        shows(colors, "Lebensmittel");
        ((View) withText(colors.colorList, "Lebensmittel").getParent()).performClick();
        ViewGroup custom = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.custom);
        ((GridLayout) custom.getChildAt(0)).getChildAt(4).performClick();
        controller.resume();
        assertEquals(ColorUtil.palette[4], chart.pieChart.getData().dataSet.getColor(0));
        // A month without bookings of the type says so.
        click(chart, "Einnahme");
        shows(chart, "Keine Buchungen in diesem Zeitraum");
    }

    @Test
    public void aPickedCategoryColourIsKept() throws Exception {
        save(booking("Markt", "Lebensmittel", 1250, false, 0));
        CategoryColorActivity colors = open(CategoryColorActivity.class, intent(CategoryColorActivity.class));
        shows(colors, "Lebensmittel");
        ((View) withText(colors.colorList, "Lebensmittel").getParent()).performClick();
        ViewGroup custom = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.custom);
        GridLayout grid = (GridLayout) custom.getChildAt(0);
        int pick = (Math.floorMod("Lebensmittel".hashCode(), 15) + 1) % 15;
        grid.getChildAt(pick).performClick();
        assertEquals(ColorUtil.palette[pick], ColorUtil.colorFor("Lebensmittel"));
        assertTrue(getApplication().getSharedPreferences("ausgaben_settings", 0)
                .getString("category_colors", "").contains("Lebensmittel"));
    }

    @Test
    public void scheduledChartSumsTheComingOccurrences() throws Exception {
        Calendar next = Calendar.getInstance();
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        onDb(r -> {
            scheduled(r, "s1", 50000, false, 32, next.getTimeInMillis());
            scheduled(r, "s2", 20000, true, 1, next.getTimeInMillis());
        });
        ScheduledChartActivity chart = open(ScheduledChartActivity.class, intent(ScheduledChartActivity.class));
        shows(chart, "Nächste 12 Monate\nEinnahmen: 200,00 €\nAusgaben: 5500,00 €\nSaldo: -5300,00 €");
        assertEquals(500f, bars(chart.chart).get(11), 0f);
        click(chart, "Einnahme");
        textsWhen(chart, t -> bars(chart.chart).get(1) == 200f);
        assertEquals(List.of(0f, 200f, 0f), bars(chart.chart).subList(0, 3));
    }

    /** A scheduled booking through the schedule DAO; the merged entity's fields hold its columns. */
    private static void scheduled(TransactionRepository r, String id, long cents, boolean income, int occurrence, long due) {
        BookingDraft s = new BookingDraft();
        s.payee = s.account = id;
        s.note = "Girokonto";
        s.createdAt = cents;
        s.isIncome = income ? 1 : 0; // the kind column: 0 expense, 1 income
        s.version = occurrence;
        s.amountCents = due;
        app.util3.AppUtils.runInDatabase((AppDatabase_Impl) r.rateDao.slots, false, true, new DbTransaction(r.rateDao, 12, s));
    }

    @Test
    public void placeHistoryListsThePlacesBookingsAndAddsAMovement() throws Exception {
        onDb(r -> r.updateNote(booking("Bäckerei", "Lebensmittel", 1250, false, 0), "Geldbörse", null));
        PlaceHistoryActivity history = open(PlaceHistoryActivity.class, intent(PlaceHistoryActivity.class)
                .putExtra("account", "Girokonto").putExtra("place", "Geldbörse"));
        assertTrue(shows(history, "Saldo: -12,50 €").contains("Geldbörse"));
        history.findViewById(R.id.fabAdd).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.amountField)).setText("20,00");
        ((TextView) dialog.findViewById(R.id.noteField)).setText("Aufgefüllt");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(shows(history, "Saldo: 7,50 €").stream().anyMatch(s -> s.endsWith("Aufgefüllt")));
    }

    @Test
    public void mapPickerReturnsTheEditedPositionAndRefusesAWrongOne() {
        MapPickerActivity picker = open(MapPickerActivity.class, intent(MapPickerActivity.class)
                .putExtra("lat", 52.52).putExtra("lon", 13.405));
        assertEquals("52.520000", picker.latInput.getText().toString());
        picker.latInput.setText("95");
        click(picker, "Übernehmen");
        assertEquals("Ungültige Position", ShadowToast.getTextOfLatestToast());
        picker.latInput.setText("48,137");
        click(picker, "Übernehmen");
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(List.of(48.137, 13.405), List.of(result.getDoubleExtra("lat", 0), result.getDoubleExtra("lon", 0)));
        // A stored point (LocationClickListener kind 0) is only shown.
        MapPickerActivity shown = open(MapPickerActivity.class, intent(MapPickerActivity.class)
                .putExtra("lat", 52.52).putExtra("lon", 13.405).putExtra("view_only", true));
        assertFalse(shown.latInput.isEnabled());
    }

    @Test
    public void aWidgetTapOpensANewBookingAndTheTypeWidgetStepsToTheNextAccount() throws Exception {
        save(booking("Markt", "Lebensmittel", 1250, false, 0));
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(getApplication()));
        View widget = null;
        for (Class<? extends WidgetProviderBase> type : List.of(WidgetSmall.class, WidgetMedium.class, WidgetLarge.class, WidgetType.class)) {
            int id = widgets.createWidget(type, type.getDeclaredConstructor().newInstance().getLayoutId());
            // The provider updates from its own thread, so the view stays out of any window (as
            // in a launcher, which is another process).
            widget = widgets.getViewFor(id);
            View root = widget.findViewById(R.id.widget_root);
            waitFor(root::hasOnClickListeners);
            root.performClick();
            Intent started = shadowOf(getApplication()).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("booking", started.getStringExtra("widget_action"));
        }
        // The type widget's label steps to the next account; an alarm resets the pick a minute later.
        View typeWidget = widget;
        typeWidget.findViewById(R.id.widget_label).performClick();
        waitFor(() -> "Girokonto".contentEquals(((TextView) typeWidget.findViewById(R.id.widget_label)).getText()));
        ShadowAlarmManager.ScheduledAlarm reset = shadowOf(getApplication().getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(60_000, reset.getTriggerAtMs() - System.currentTimeMillis(), 5_000);
        reset.operation.send();
        waitFor(() -> "Konto wählen".contentEquals(((TextView) typeWidget.findViewById(R.id.widget_label)).getText()));
    }

    @Test
    public void theStoredLanguageIsHandedToTheSystemAtStart() {
        // A new process, with English chosen in the app and no per-app language in the system.
        locales.AppLocaleStore.initialized = false;
        new AppSettings(getApplication()).setSelectedCode("en");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("en", getApplication().getSystemService(android.app.LocaleManager.class).getApplicationLocales().toLanguageTags());
    }

    @Test
    public void eachWidgetShowsTheBalanceOfItsAccountAndTheTypeWidgetBooksOnItsPick() throws Exception {
        ParseState kiosk = booking("Kiosk", "Lebensmittel", 500, false, 0);
        kiosk.label = "Bargeld";
        save(booking("Gehalt", "Lohn", 10000, true, 0), kiosk);
        AppSettings settings = new AppSettings(getApplication());
        settings.prefs.edit().putString(settings.prefKey("default_account"), "Girokonto").commit();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(getApplication()));
        View widget = null;
        for (Class<? extends WidgetProviderBase> type : List.of(WidgetSmall.class, WidgetMedium.class, WidgetLarge.class, WidgetType.class)) {
            View shown = widget = widgets.getViewFor(widgets.createWidget(type, type.getDeclaredConstructor().newInstance().getLayoutId()));
            waitFor(() -> "Girokonto: 100,00 €".contentEquals(((TextView) shown.findViewById(R.id.widget_balance)).getText()));
        }
        // The type widget shows the default account before its first tap; a tap steps to the next one.
        TextView label = widget.findViewById(R.id.widget_label), balance = widget.findViewById(R.id.widget_balance);
        assertEquals("Girokonto", label.getText().toString());
        label.performClick();
        waitFor(() -> "Bargeld: -5,00 €".contentEquals(balance.getText()) && "Bargeld".contentEquals(label.getText()));
        widget.findViewById(R.id.widget_root).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(getApplication()).getNextStartedActivity()).setup().get();
        Intent booking = shadowOf(main).getNextStartedActivity();
        assertEquals(BookingEditActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals("Bargeld", booking.getStringExtra("preset_account"));
    }

    @Test
    public void theTypeWidgetShowsEachPickedPlacesOwnAmount() throws Exception {
        new app.db.tasks.PlacesStore(getApplication()).savePlaces("Bargeld", new java.util.ArrayList<>(List.of("Geldbörse", "Sparschwein")), "Geldbörse");
        ParseState kiosk = booking("Kiosk", "Lebensmittel", 500, false, 0), oma = booking("Oma", "Geschenk", 2000, true, 0);
        kiosk.label = oma.label = "Bargeld";
        save(kiosk);
        onDb(r -> r.updateNote(oma, "Sparschwein", null));
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(getApplication()));
        View widget = widgets.getViewFor(widgets.createWidget(WidgetType.class, R.layout.widget_type));
        TextView label = widget.findViewById(R.id.widget_label), balance = widget.findViewById(R.id.widget_balance);
        waitFor(label::hasOnClickListeners);
        // As on the balance tile: the piggy bank holds its 20,00 €, the primary place the rest of the account's 15,00 €.
        label.performClick();
        waitFor(() -> "Bargeld · Geldbörse".contentEquals(label.getText()) && "Geldbörse: -5,00 €".contentEquals(balance.getText()));
        label.performClick();
        waitFor(() -> "Bargeld · Sparschwein".contentEquals(label.getText()) && "Sparschwein: 20,00 €".contentEquals(balance.getText()));
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }
}
