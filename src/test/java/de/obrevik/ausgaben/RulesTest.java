package de.obrevik.ausgaben;

import static de.obrevik.ausgaben.AppStartTest.textsWhen;
import static de.obrevik.ausgaben.AppStartTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import androidx.appcompat.app.AlertDialog;

import I3.AppSettings;
import app.biometric.util.TextViewHelper;
import app.db.tasks.AccountDao;
import app.db.tasks.BookingRecord;
import app.db.tasks.ParseState;
import app.db.tasks.PlacesStore;
import app.db.tasks.QueryPostTask;
import app.db.tasks.ReloadTask;
import app.db.tasks.StatementTemplates;
import app.db.tasks.TaskRunnable;
import app.db.tasks.Transaction;
import app.db.tasks.TransactionRepository;
import app.notify.NotificationBufferDb;
import app.notify.NotificationEntry;
import app.rules.AmountRule;
import app.rules.ColumnType;
import app.rules.FlagTriple;
import app.rules.TransactionCandidate;
import app.rules.TransactionMatcher;
import app.rules.TransactionTemplate;
import app.ui.callbacks.FrameController;
import de.obrevik.ausgaben.notify.BankNotificationListener;
import de.obrevik.ausgaben.ui.*;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Before
    @After
    public void awaitWorkers() throws InterruptedException {
        AppStartTest.awaitAppWorkers();
    }

    private static final String BANK = "de.example.bank";
    private static final String DEPOT = "Depot Rules";
    private static final String NOTE = "Kartenzahlung\nSie haben 7,99 EUR bei Tankstelle Nord bezahlt";

    /** Learns and stores a rule for the bank's notification the way the batch save does. */
    private static void learnRule(Context ctx, String bank, String title, String text) throws InterruptedException {
        TransactionRepository repo = new TransactionRepository(ctx);
        TransactionCandidate rule = TransactionMatcher.matchTransaction(
                new AccountDao(bank, title, text, TextViewHelper.createSettingsStore(ctx)), 1250, false, "Bäckerei Kunz", "Girokonto");
        assertNotNull(rule);
        Thread save = new Thread(() -> repo.database.runInTransaction(new TaskRunnable(repo.fontGlyphMapper, 25, rule)));
        save.start();
        save.join();
    }

    /** The listener service receives a bank app's push as the system posts it, and handles it. */
    private static BankNotificationListener post(String bank, String title, String text, long postTime) throws Exception {
        BankNotificationListener service = Robolectric.setupService(BankNotificationListener.class);
        Notification n = new Notification.Builder(service, "bank").setContentTitle(title).setContentText(text).build();
        service.onNotificationPosted(new StatusBarNotification(bank, bank, 1, null, 0, 0, n, Process.myUserHandle(), null, postTime));
        service.executor.submit(() -> { }).get();
        return service;
    }

    /** The batch screen, started from the main screen for the buffered pushes. */
    private static NotificationBatchActivity openBatch() throws InterruptedException {
        // Static, so a batch an earlier test left unfinished would keep this one from starting.
        NotificationBatchActivity.active = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        textsWhen(main, t -> true);
        NotificationBatchActivity.start(main, main.repository);
        Intent[] next = {null};
        textsWhen(main, t -> (next[0] = started(main, NotificationBatchActivity.class)) != null);
        assertNotNull(next[0]);
        NotificationBatchActivity batch = Robolectric.buildActivity(NotificationBatchActivity.class, next[0]).setup().get();
        textsWhen(batch, t -> t.contains("-7,99 €"));
        return batch;
    }

    /** Every booking, as the main screen's list loads them. */
    private static List<?> bookings(Activity screen) throws InterruptedException {
        TransactionRepository repo = new TransactionRepository(screen);
        List<?>[] all = {null};
        repo.executor.execute(new QueryPostTask(repo, value -> all[0] = (List<?>) value, 8));
        textsWhen(screen, t -> all[0] != null);
        return all[0];
    }

    /** The next activity of that class the screen started, or null. */
    private static Intent started(Activity from, Class<?> type) {
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) return next;
        }
        return null;
    }

    /** A depot holding one security, opened with statements turned on. */
    private static DepotActivity openDepot(Context ctx) throws InterruptedException {
        ctx.getSharedPreferences("ausgaben_settings", 0).edit().putBoolean("statement_enabled", true)
                .putString(new AppSettings(ctx).prefKey("export_mode"), "kmy").commit();
        BookingRecord security = new BookingRecord();
        security.title = DEPOT;
        security.category = "E000001";
        security.tag = "MSCI World ETF";
        security.note = "IE00B4L5Y983";
        security.currencyCode = "EUR";
        security.amount = 80.5;
        ArrayList<Transaction> txs = new ArrayList<>(List.of(
                new Transaction(DEPOT, "E000001", "MSCI World ETF", 1_700_000_000_000L, "buy", 10, 75000, 75100, 100)));
        TransactionRepository repo = new TransactionRepository(ctx);
        Thread save = new Thread(new ReloadTask(repo.importService, DEPOT, new ArrayList<>(List.of(security)), null, new int[1], 3, txs, null));
        save.start();
        save.join();
        return Robolectric.buildActivity(DepotActivity.class, new Intent(ctx, DepotActivity.class).putExtra("depot", DEPOT)).setup().get();
    }

    /** A statement of the test resources as a file the app can open. */
    private static File copy(Context ctx, String name) throws Exception {
        File file = new File(ctx.getCacheDir(), name);
        try (InputStream in = RulesTest.class.getResourceAsStream("/statements/" + name)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    @Test
    public void theRulesScreenTestsARuleOnTheLastNotification() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AppSettings.saveExcludedNotifyApps(ctx, Set.of(BANK));
        learnRule(ctx, BANK, "Kartenzahlung", "12,50 EUR\nBäckerei Kunz");
        BankNotificationListener.bufferNotification(ctx, new NotificationEntry(BANK, System.currentTimeMillis(),
                "Kartenzahlung", "7,99 EUR\nTankstelle Nord", "k1"), null, 0L);
        Intent open = new Intent(ctx, NotificationRulesActivity.class).putExtra("package", BANK);
        NotificationRulesActivity rules = Robolectric.buildActivity(NotificationRulesActivity.class, open).setup().get();
        List<String> texts = textsWhen(rules, t -> t.contains("Girokonto · Ausgabe · Kartenzahlung"));
        assertTrue(texts.toString(), texts.contains("Girokonto · Ausgabe · Kartenzahlung"));
        // The rule was learned from title and text, so it must read the same kind of notification.
        rules.findViewById(R.id.addButton).performClick();
        textsWhen(rules, t -> rules.testResultView.length() > 0);
        assertEquals("Betrag: 7,99 €\nEmpfänger: Tankstelle Nord", rules.testResultView.getText().toString());
        // Saved as income, the rule is listed so after the reload.
        rules.enabledSwitch.setChecked(true);
        rules.findViewById(R.id.editButton).performClick();
        texts = textsWhen(rules, t -> t.contains("Girokonto · Einnahme · Kartenzahlung"));
        assertTrue(texts.toString(), texts.contains("Girokonto · Einnahme · Kartenzahlung"));
    }

    @Test
    public void bufferedNotificationsBecomeBookingsInTheBatch() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        String bank = "de.example.sparkasse";
        AppSettings.saveExcludedNotifyApps(ctx, Set.of(bank));
        learnRule(ctx, bank, "Kartenzahlung", "Sie haben 12,50 EUR bei Bäckerei Kunz bezahlt");
        BankNotificationListener.bufferNotification(ctx, new NotificationEntry(bank, System.currentTimeMillis(),
                "Kartenzahlung", "Sie haben 7,99 EUR bei Tankstelle Nord bezahlt", "k2"), null, 0L);
        NotificationBatchActivity batch = openBatch();
        List<String> texts = textsWhen(batch, t -> true);
        assertTrue(texts.toString(), texts.contains("-7,99 €"));
        assertTrue(texts.toString(), texts.stream().anyMatch(s -> s.endsWith(" · Girokonto")));
        batch.saveButton.performClick();
        textsWhen(batch, t -> batch.isFinishing());
        assertTrue(batch.isFinishing());
        // The notification is done, and the booking is listed.
        assertTrue(NotificationBufferDb.getInstance(ctx).queryBuffer("WHERE id NOT IN (SELECT entry_id FROM notification_done"
                + " WHERE profile_id = ?) AND package_name = ? ", new String[] {TextViewHelper.getInstallId(ctx), bank}).isEmpty());
        MainActivity after = Robolectric.buildActivity(MainActivity.class).setup().get();
        texts = textsWhen(after, t -> t.contains(NOTE));
        assertTrue(texts.toString(), texts.contains(NOTE));
        assertTrue(texts.toString(), texts.contains("-7,99 €"));
        // The entry line ends in the currency, which the quick-entry reading drops with the amount.
        assertTrue(texts.toString(), texts.contains("Tankstelle Nord"));
    }

    @Test
    public void twoPickedStatementsAreReadIntoTheBatch() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        DepotActivity depot = openDepot(ctx);
        depot.findViewById(R.id.btnStatement).performClick();
        ArrayList<Uri> files = new ArrayList<>();
        for (String name : new String[] {"kauf.pdf", "verkauf.pdf"}) files.add(Uri.fromFile(copy(ctx, name)));
        Intent pick = shadowOf(depot).getNextStartedActivityForResult().intent;
        Intent picked = new Intent().setData(files.get(0));
        picked.setClipData(ClipData.newRawUri("", files.get(0)));
        picked.getClipData().addItem(new ClipData.Item(files.get(1)));
        shadowOf(depot).receiveResult(pick, Activity.RESULT_OK, picked);
        Intent[] next = {null};
        textsWhen(depot, t -> (next[0] = started(depot, StatementBatchActivity.class)) != null);
        assertNotNull(next[0]);
        StatementBatchActivity batch = Robolectric.buildActivity(StatementBatchActivity.class, next[0]).setup().get();
        List<String> texts = textsWhen(batch, t -> true);
        // Both statements are read: security, action and final amount; the gross amount needs a
        // rule or the editor, so neither is complete and nothing can be saved yet.
        assertEquals(texts.toString(), 2, texts.stream().filter("MSCI World ETF"::equals).count());
        assertTrue(texts.toString(), texts.stream().anyMatch(s -> s.startsWith("Kauf · ") && s.contains("323,00")));
        assertTrue(texts.toString(), texts.stream().anyMatch(s -> s.startsWith("Verkauf · ") && s.contains("163,00")));
        assertFalse(batch.saveButton.isEnabled());
        // The editor completes the first statement and hands it back instead of booking it.
        ((View) withText(batch.getWindow().getDecorView(), "MSCI World ETF").getParent().getParent()).performClick();
        Intent edit = shadowOf(batch).getNextStartedActivityForResult().intent;
        SecurityTxEditActivity editor = Robolectric.buildActivity(SecurityTxEditActivity.class, edit).setup().get();
        editor.grossLayout.getEditText().setText("322,00");
        editor.accountInput.setText("Girokonto");
        editor.saveButton.performClick();
        shadowOf(batch).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        texts = textsWhen(batch, t -> true);
        assertTrue(texts.toString(), texts.stream().anyMatch(s -> s.startsWith("Kauf · ") && !s.contains("\n")));
        assertTrue(texts.toString(), texts.stream().anyMatch(s -> s.startsWith("Verkauf · ") && s.contains("\n")));
    }

    @Test
    public void theDepotRulesReadTheTestStatementAndAreSaved() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        EnumMap<ColumnType, AmountRule> columns = new EnumMap<>(ColumnType.class);
        columns.put(ColumnType.NET, AmountRule.of("Endbetrag", AmountRule.SAME_LINE, "", AmountRule.NUMBER_FROM_RIGHT, 1));
        StatementTemplates store = new StatementTemplates(ctx);
        store.replaceTemplates(DEPOT, new ArrayList<>(List.of(
                new TransactionTemplate("Kauf", columns, 0, "", false, null, null, "", "", new FlagTriple(null, null, null)))));
        DepotActivity depot = openDepot(ctx);
        shadowOf(depot).clickMenuItem(R.id.action_statement_rules);
        StatementRulesActivity rules = Robolectric.buildActivity(StatementRulesActivity.class,
                started(depot, StatementRulesActivity.class)).setup().get();
        rules.findViewById(R.id.rules_pick_test).performClick();
        Intent pick = shadowOf(rules).getNextStartedActivityForResult().intent;
        shadowOf(rules).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(copy(ctx, "kauf.pdf"))));
        List<String> texts = textsWhen(rules, t -> t.contains("Gelesen: 323,00"));
        assertTrue(texts.toString(), texts.contains("Gelesen: 323,00"));
        // A gross rule typed in is read from the statement and stored with the depot's rules.
        FrameController gross = rules.mappedEditors.get(ColumnType.GROSS);
        // A long press on the keyword field offers the statement's keywords; "Kurswert" is picked.
        gross.fields.get(0).performLongClick();
        ListView offered = ExchangeTest.listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (int i = 0; i < offered.getCount(); i++) if ("Kurswert".equals(offered.getItemAtPosition(i))) offered.performItemClick(null, i, i);
        assertEquals("Gelesen: 322,00", gross.preview.getText().toString());
        rules.findViewById(R.id.rules_save).performClick();
        assertEquals(List.of("Kurswert"), ((TransactionTemplate) store.templatesFor(DEPOT).get(0)).amountFor(ColumnType.GROSS).keywords);
    }

    @Test
    public void anAliasIsSavedListedAndReopenedWithItsMapPoint() throws Exception {
        ActivityController<AliasActivity> list = Robolectric.buildActivity(AliasActivity.class).setup();
        list.get().findViewById(R.id.buttonNewAlias).performClick();
        AliasEditActivity editor = Robolectric.buildActivity(AliasEditActivity.class,
                started(list.get(), AliasEditActivity.class)).setup().get();
        editor.nameInput.setText("Tanken");
        editor.findViewById(R.id.buttonPickRangeFromList).performClick();
        assertEquals("Bitte Suchtext und Ziel angeben", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        editor.aliasInput.setText("Tankstelle Nord");
        editor.findViewById(R.id.buttonAddRange).performClick();
        ((TextView) editor.findViewById(R.id.inputRangeLowerBound)).setText("20");
        ((TextView) editor.findViewById(R.id.inputRangeUpperBound)).setText("80,5");
        editor.findViewById(R.id.buttonPickRangeFromList).performClick();
        assertTrue(editor.isFinishing());
        // The editor saves on its own repository's executor; the list reloads once that is done.
        ((ExecutorService) editor.helper.searchService.listener).submit(() -> { }).get();
        list.pause().resume();
        textsWhen(list.get(), t -> t.contains("tanken → Tankstelle Nord"));
        withText(list.get().getWindow().getDecorView(), "tanken → Tankstelle Nord").performClick();
        AliasEditActivity again = Robolectric.buildActivity(AliasEditActivity.class,
                started(list.get(), AliasEditActivity.class)).setup().get();
        List<String> texts = textsWhen(again, t -> t.contains("80.500000"));
        assertTrue(texts.toString(), texts.contains("Tankstelle Nord") && texts.contains("20.000000"));
    }

    /** A bank app whose pushes the profile watches, with a rule learned from an earlier push. */
    private static void watch(Context ctx, String bank) throws InterruptedException {
        AppSettings.saveExcludedNotifyApps(ctx, Set.of(bank));
        learnRule(ctx, bank, "Kartenzahlung", "Sie haben 12,50 EUR bei Bäckerei Kunz bezahlt");
    }

    @Test
    public void aPushWithLocationIsBookedWithTheAccountsPlaceAndItsPositionInTheNote() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        String bank = "de.example.sparkasse";
        watch(ctx, bank);
        new PlacesStore(ctx).savePlaces("Girokonto", new ArrayList<>(List.of("Geldbörse")), "Geldbörse");
        ctx.getSharedPreferences("ausgaben_settings", 0).edit().putBoolean("gps_enabled", true).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.137);
        here.setLongitude(11.575);
        here.setAccuracy(10);
        here.setTime(System.currentTimeMillis());
        shadowOf(ctx.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        BankNotificationListener service = post(bank, "Kartenzahlung", "Sie haben 7,99 EUR bei Tankstelle Nord bezahlt", System.currentTimeMillis());
        // The position is looked up on the main thread and stored on the listener's executor.
        shadowOf(Looper.getMainLooper()).idle();
        service.executor.submit(() -> { }).get();
        NotificationBatchActivity batch = openBatch();
        batch.saveButton.performClick();
        textsWhen(batch, t -> batch.isFinishing());
        ParseState booked = (ParseState) bookings(batch).get(0);
        assertEquals("Geldbörse", booked.keyText);
        assertTrue(booked.summary, booked.summary.endsWith("GPS: 48.137000, 11.575000"));
    }

    @Test
    public void aBankAppPushedBeforeAnyIsWatchedIsOfferedAndStaysRemovedOnceRemoved() throws Exception {
        String bank = "de.example.volksbank";
        post(bank, "Kartenzahlung", "Sie haben 7,99 EUR bei Tankstelle Nord bezahlt", System.currentTimeMillis());
        ProfileSettingsActivity profile = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
        profile.findViewById(R.id.button_biometric_recheck).performClick();
        textsWhen(profile, t -> ShadowDialog.getLatestDialog() != null);
        AlertDialog apps = (AlertDialog) ShadowDialog.getLatestDialog();
        View row = (View) withText(apps.getWindow().getDecorView(), bank).getParent();
        // A watched app without rules offers no rule editing.
        assertEquals(View.GONE, row.findViewById(R.id.btn_edit).getVisibility());
        row.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        apps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowDialog.reset();
        profile.findViewById(R.id.button_biometric_recheck).performClick();
        textsWhen(profile, t -> ShadowDialog.getLatestDialog() != null);
        assertEquals(null, withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), bank));
    }

    @Test
    public void theAliasEditorOffersTheFromAccountsPlacesAndLabelsItsMapPoint() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        new PlacesStore(ctx).savePlaces("Girokonto", new ArrayList<>(List.of("Geldbörse")), "Geldbörse");
        ActivityController<AliasActivity> list = Robolectric.buildActivity(AliasActivity.class).setup();
        list.get().findViewById(R.id.buttonNewAlias).performClick();
        AliasEditActivity editor = Robolectric.buildActivity(AliasEditActivity.class,
                started(list.get(), AliasEditActivity.class)).setup().get();
        textsWhen(editor, t -> true);
        editor.sourceInput.setText("Girokonto");
        textsWhen(editor, t -> true);
        assertEquals("Geldbörse", editor.statusInput.getAdapter().getItem(0));
        for (int i = 0; editor.categoryInput.getAdapter() != null && i < editor.categoryInput.getAdapter().getCount(); i++) {
            assertFalse("Geldbörse".equals(String.valueOf(editor.categoryInput.getAdapter().getItem(i))));
        }
        // The row's two numbers are the map point the picker fills in, not an amount range.
        editor.findViewById(R.id.buttonAddRange).performClick();
        View latitude = editor.findViewById(R.id.inputRangeLowerBound);
        assertEquals("Breitengrad", String.valueOf(((TextInputLayout) latitude.getParent().getParent()).getHint()));
        withText(editor.getWindow().getDecorView(), "Auf Karte wählen").performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(MapPickerActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("lat", 48.137).putExtra("lon", 11.575));
        assertEquals("48.137000", String.valueOf(((TextView) latitude).getText()));
    }

    @Test
    public void anEditedBatchRowKeepsTheTimeOfItsNotification() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        String bank = "de.example.sparkasse";
        watch(ctx, bank);
        ParseState earlier = new ParseState();
        earlier.label = "Girokonto";
        earlier.name = "Bäckerei Kunz";
        earlier.length = 1250;
        earlier.position = System.currentTimeMillis() - 86_400_000L;
        Thread save = new Thread(() -> new TransactionRepository(ctx).saveTransaction(earlier));
        save.start();
        save.join();
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long posted = (midnight.getTimeInMillis() + System.currentTimeMillis()) / 2;
        BankNotificationListener.bufferNotification(ctx, new NotificationEntry(bank, posted,
                "Kartenzahlung", "Sie haben 7,99 EUR bei Tankstelle Nord bezahlt", "k3"), null, 0L);
        NotificationBatchActivity batch = openBatch();
        batch.draftContainer.getChildAt(0).findViewById(R.id.rowEditButton).performClick();
        Intent[] edit = {null};
        textsWhen(batch, t -> (edit[0] = started(batch, BookingEditActivity.class)) != null);
        BookingEditActivity editor = Robolectric.buildActivity(BookingEditActivity.class, edit[0]).setup().get();
        textsWhen(editor, t -> t.contains("Tankstelle Nord"));
        editor.findViewById(R.id.btn_save).performClick();
        textsWhen(editor, t -> editor.isFinishing());
        shadowOf(batch).receiveResult(edit[0], shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals(posted, batch.drafts.get(0).lastUpdate);
        batch.finish();
    }

    @Test
    public void cancellingTheBatchAsksWithTitleAndMessage() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        String bank = "de.example.sparkasse";
        watch(ctx, bank);
        BankNotificationListener.bufferNotification(ctx, new NotificationEntry(bank, System.currentTimeMillis(),
                "Kartenzahlung", "Sie haben 7,99 EUR bei Tankstelle Nord bezahlt", "k4"), null, 0L);
        NotificationBatchActivity batch = openBatch();
        batch.findViewById(R.id.cancelButton).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<>();
        AppStartTest.collect(ask.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("Abbrechen?"));
        assertTrue(texts.toString(), texts.contains("Die nicht gespeicherten Buchungen gehen verloren."));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        textsWhen(batch, t -> batch.isFinishing());
        assertTrue(batch.isFinishing());
    }
}
