package de.obrevik.ausgaben;

import static de.obrevik.ausgaben.AppStartTest.textsWhen;
import static de.obrevik.ausgaben.AppStartTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static java.nio.charset.StandardCharsets.UTF_8;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.db.tasks.*;
import app.rules.*;
import app.receipt.ReceiptFiles;
import de.obrevik.ausgaben.db.AppDatabase;
import de.obrevik.ausgaben.ui.*;

import com.google.android.material.appbar.MaterialToolbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.function.UnaryOperator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DepotTest {
    @Before
    @After
    public void awaitWorkers() throws InterruptedException {
        AppStartTest.awaitAppWorkers();
    }

    static final String DEPOT = "Depot DKB", ROW = "MSCI World ETF  ·  E000001\n12,5 × 80,5", BETA = "Beta AG  ·  E000002\n100 × 18";
    final Context ctx = RuntimeEnvironment.getApplication();
    final TransactionRepository repository = new TransactionRepository(ctx);

    @Test
    public void theDepotListsItsHoldings() throws Exception {
        List<String> texts = textsWhen(openDepot(), t -> t.contains(ROW));
        assertTrue(texts.toString(), texts.contains(ROW) && texts.contains("1006,25 €"));
    }

    @Test
    public void theDepotRowOutsideTheKmyFormatsChoosesTheDepotOnTheMainScreen() throws Exception {
        storeDepot();
        // Without a server, then with one saved in the format "CSV-Dateien": the depot screen is the KMyMoney formats'.
        for (String server : new String[]{"", "https://cloud.invalid/remote.php/dav"}) {
            I3.AppSettings settings = new I3.AppSettings(ctx);
            settings.prefs.edit().putString(settings.prefKey("nextcloud_url"), server).putString(settings.prefKey("nextcloud_user"), "anna").commit();
            MainActivity main = tapDepot();
            for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
                assertNotEquals(server, DepotActivity.class.getName(), started.getComponent().getClassName());
            }
            assertFalse(main.isFinishing());
            assertEquals(DEPOT, main.selectedAccount);
            // Stored as the drawer's pick, which the next start reads.
            assertEquals(DEPOT, settings.getSelectedAccount());
        }
    }

    @Test
    public void theAccountRowsOfTheDepotsDrawerOpenTheMainScreenOnTheirAccounts() throws Exception {
        background(new LabelTask(repository, "Girokonto", 0));
        // The unfolded list's own "Alle Konten" row stands for all accounts ("").
        for (String row : new String[]{"Girokonto", "Alle Konten"}) {
            DepotActivity depot = openDepot();
            depot.drawerLayout.openDrawer(android.view.Gravity.START);
            textsWhen(depot, t -> withText(depot.drawerLayout, "Alle Konten  ▾") != null);
            withText(depot.drawerLayout, "Alle Konten  ▾").performClick();
            View list = depot.findViewById(R.id.BookingEntryList);
            textsWhen(depot, t -> withText(list, "Girokonto") != null);
            withText(list, row).performClick();
            Intent next = shadowOf(depot).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
            assertEquals(row.equals("Girokonto") ? "Girokonto" : "", next.getStringExtra("select_account"));
        }
    }

    @Test
    public void aHoldingOpensItsTransactions() throws Exception {
        SecurityHistoryActivity history = openHistory();
        List<String> texts = textsWhen(history, t -> t.stream().anyMatch(s -> s.endsWith("  Kauf  2,5")));
        assertTrue(texts.toString(), texts.stream().anyMatch(s -> s.endsWith("  Kauf  10")));
    }

    @Test
    public void aDateTypedIntoTheHistorysFilterCountsAtOk() throws Exception {
        SecurityHistoryActivity history = openHistory();
        textsWhen(history, t -> t.stream().anyMatch(s -> s.endsWith("  Kauf  2,5")));
        ((MaterialToolbar) history.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_filter, 0);
        // "Datum bis" typed with the cursor still in its field: only the buy of 2023 is left.
        TextView to = ShadowDialog.getLatestDialog().findViewById(R.id.filter_date_to_edit);
        to.setText("");
        BookingsTest.typeKeys(to, "2023-12-31");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        List<String> texts = textsWhen(history, t -> t.stream().filter(s -> s.contains("  Kauf  ")).count() == 1);
        assertEquals(texts.toString(), 1, texts.stream().filter(s -> s.contains("  Kauf  ")).count());
    }

    @Test
    public void theHistorysSummaryShowsTheSecuritysFigures() throws Exception {
        SecurityHistoryActivity history = openHistory();
        List<String> texts = textsWhen(history, t -> t.contains("1006,25 €"));
        assertTrue(texts.toString(), texts.contains("1006,25 €"));
        history.findViewById(R.id.history_summary).performClick();
        assertEquals("950,00 €", history.summaryValue.getText().toString());
    }

    @Test
    public void aBuyEnteredInTheEditorIsStored() throws Exception {
        SecurityTxEditActivity editor = newTransaction();
        editor.findViewById(R.id.stx_action_buy).performClick();
        save(editor, "4", "360,00", "361,50");
        textsWhen(editor, t -> editor.isFinishing());
        assertTrue(editor.isFinishing());
        assertEquals(16.5, sharesHeld(), 1e-9);
    }

    @Test
    public void theEditorRefusesGapsAndASellOfAllEmptiesTheDepot() throws Exception {
        SecurityTxEditActivity editor = newTransaction();
        editor.findViewById(R.id.stx_save).performClick();
        assertEquals("Bitte die Art der Buchung wählen", ShadowToast.getTextOfLatestToast());
        editor.findViewById(R.id.stx_action_sell).performClick();
        save(editor, "", "1100,00", "1098,00");
        assertEquals("Bitte Stückzahl und Betrag angeben", ShadowToast.getTextOfLatestToast());
        assertEquals(12.5, sharesHeld(), 1e-9);
        ((TextView) editor.findViewById(R.id.stx_shares)).setText("12,5");
        editor.findViewById(R.id.stx_save).performClick();
        textsWhen(editor, t -> editor.isFinishing());
        // A sell is stored with negative shares: nothing is left, and the depot says so.
        assertEquals(0, sharesHeld(), 1e-9);
        String empty = "Keine Wertpapiere im Depot";
        assertTrue(textsWhen(Robolectric.buildActivity(DepotActivity.class, new Intent(ctx, DepotActivity.class)
                .putExtra("depot", DEPOT)).setup().get(), t -> t.contains(empty)).contains(empty));
    }

    @Test
    public void aSoldOutHoldingImportedFromKMyMoneyIsNotHeld() throws Exception {
        List<String> texts = textsWhen(importKmy(), t -> true);
        assertTrue(texts.toString(), texts.contains(BETA) && texts.contains("1800,00 €"));
        assertTrue(texts.toString(), texts.stream().noneMatch(t -> t.startsWith("Alpha AG")));
    }

    @Test
    public void aSelfClosedSecurityLeavesTheNextOneFromKMyMoneyItsName() throws Exception {
        // Alpha AG stays <SECURITY .../>, Beta AG gets its ISIN in a body of its own.
        List<String> texts = textsWhen(importKmy(kmy -> kmy.replace("trading-currency=\"EUR\"/>\n </SECURITIES>", "trading-currency=\"EUR\">"
                + "<KEYVALUEPAIRS><PAIR key=\"kmm-security-id\" value=\"DE000BETA001\"/></KEYVALUEPAIRS></SECURITY>\n </SECURITIES>")), t -> true);
        assertTrue(texts.toString(), texts.contains(BETA));
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void theValueFilterFindsAHoldingInItsRange() throws Exception {
        DepotActivity depot = openDepot();
        textsWhen(depot, t -> t.contains(ROW));
        shadowOf(depot).clickMenuItem(R.id.action_filter);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) scrolledTo(dialog, R.id.filterAmountFromInput)).setText("1000");
        ((TextView) scrolledTo(dialog, R.id.filterAmountToInput)).setText("1100");
        scrolledTo(dialog, R.id.filterExpense).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        List<String> texts = textsWhen(depot, t -> t.contains(ROW) || t.contains("Keine Wertpapiere passen zum Filter"));
        assertTrue(texts.toString(), texts.contains(ROW) && depot.showZero && depot.filterEnd == 110000);
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void aBoundTypedBesideTheSliderCountsWhenOkIsTappedInTheField() throws Exception {
        openDepot();
        storeDepot(security("E000003", "Nordtech", 105));
        background(() -> repository.importService.saveLines(new Transaction(DEPOT, "E000003", "Nordtech",
                1_720_000_000_000L, "buy", 10, 105000, 105000, 0), null));
        DepotActivity depot = Robolectric.buildActivity(DepotActivity.class, new Intent(ctx, DepotActivity.class)
                .putExtra("depot", DEPOT)).setup().get();
        textsWhen(depot, t -> t.contains("2056,25 €"));
        shadowOf(depot).clickMenuItem(R.id.action_filter);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TextView to = (TextView) scrolledTo(dialog, R.id.filterAmountToInput);
        to.setText("");
        BookingsTest.typeKeys(to, "1000");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        List<String> texts = textsWhen(depot, t -> t.contains("Keine Wertpapiere passen zum Filter"));
        assertTrue(texts.toString(), texts.stream().noneMatch(s -> s.startsWith("Nordtech")));
    }

    /** The view, once the dialog has scrolled it into sight: a user can only type into or tick what is seen. */
    static View scrolledTo(View dialog, int id) {
        View view = dialog.findViewById(id);
        shadowOf(Looper.getMainLooper()).idle();
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        Rect seen = new Rect();
        assertTrue(view.getGlobalVisibleRect(seen) && seen.height() >= view.getHeight() && view.getHeight() > 0);
        return view;
    }

    @Test
    public void aBatchOfTwoStatementsIsStoredWithItsBookingsAndCloses() throws Exception {
        DepotActivity depot = openDepot();
        depot.findViewById(R.id.btnStatement).performClick();
        Uri buy = Uri.fromFile(statement("kauf.pdf")), sell = Uri.fromFile(statement("verkauf.pdf"));
        Intent picked = new Intent().setData(buy);
        picked.setClipData(ClipData.newRawUri("", buy));
        picked.getClipData().addItem(new ClipData.Item(sell));
        shadowOf(depot).receiveResult(shadowOf(depot).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        Intent[] next = {null};
        textsWhen(depot, t -> (next[0] = shadowOf(depot).getNextStartedActivity()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().endsWith("StatementBatchActivity"));
        StatementBatchActivity batch = Robolectric.buildActivity(StatementBatchActivity.class, next[0]).setup().get();
        List<String> rows = textsWhen(batch, t -> batch.listView.getChildCount() == 2);
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.startsWith("Kauf · ")) && rows.stream().anyMatch(r -> r.startsWith("Verkauf · ")));
        // The editor completes each statement with its gross amount and money account.
        for (String gross : new String[]{"322,00", "164,00"}) {
            batch.listView.getChildAt(gross.equals("322,00") ? 0 : 1).performClick();
            Intent edit = shadowOf(batch).getNextStartedActivityForResult().intent;
            SecurityTxEditActivity editor = Robolectric.buildActivity(SecurityTxEditActivity.class, edit).setup().get();
            editor.grossLayout.getEditText().setText(gross);
            editor.accountInput.setText("Girokonto");
            editor.saveButton.performClick();
            shadowOf(batch).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        }
        batch.saveButton.performClick();
        textsWhen(batch, t -> batch.isFinishing());
        assertTrue(batch.isFinishing());
        assertEquals(List.of("buy", "buy", "buy", "sell"), column("SELECT action FROM security_tx ORDER BY action"));
        assertEquals(List.of("2"), column("SELECT COUNT(*) FROM booking b JOIN security_tx t ON t.booking_id = b.id"));
    }

    @Test
    public void aRulesFileIsImportedAfterTheQuestion() throws Exception {
        EnumMap<ColumnType, AmountRule> columns = new EnumMap<>(ColumnType.class);
        columns.put(ColumnType.NET, AmountRule.of("Endbetrag", AmountRule.SAME_LINE, "", AmountRule.NUMBER_FROM_RIGHT, 1));
        File file = new File(ctx.getCacheDir(), "regeln.json");
        Files.writeString(file.toPath(), BookingHelper.exportTemplates("Depot Anna", new ArrayList<>(List.of(
                new TransactionTemplate("Kauf", columns, 0, "", false, null, null, "", "", new FlagTriple(null, null, null))))));
        DepotActivity depot = openDepot();
        shadowOf(depot).clickMenuItem(R.id.action_statement_rules);
        StatementRulesActivity rules = Robolectric.buildActivity(StatementRulesActivity.class,
                shadowOf(depot).getNextStartedActivity()).setup().get();
        ((MaterialToolbar) rules.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_rules_import, 0);
        shadowOf(rules).receiveResult(shadowOf(rules).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("1 Regeln aus der Datei ersetzen die Regeln von " + DEPOT + ".",
                ((TextView) question.findViewById(android.R.id.message)).getText().toString());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 Regeln importiert", ShadowToast.getTextOfLatestToast());
        assertEquals("Kauf", ((TransactionTemplate) new StatementTemplates(ctx).templatesFor(DEPOT).get(0)).name);
    }

    @Test
    public void aRuleIsLearnedFromASavedStatementWhichIsAttached() throws Exception {
        SecurityTxEditActivity editor = statementEditor("kauf.pdf");
        editor.grossLayout.getEditText().setText("322,00");
        editor.accountInput.setText("Girokonto");
        saveAndLearn(editor);
        assertEquals(1, new StatementTemplates(ctx).templatesFor(DEPOT).size());
        assertTrue(column("SELECT note FROM security_tx WHERE note LIKE 'BELEG (PDF): %'").size() == 1);
    }

    @Test
    public void aDividendStatementsTaxesAreStoredAsTaxesWithTheirNames() throws Exception {
        SecurityTxEditActivity editor = statementEditor("dividende.pdf");
        // The statement's tax lines are the dividend's tax parts, named as the statement names them.
        assertEquals("Gesamt: 9,49", editor.summaryView.getText().toString());
        editor.accountInput.setText("Girokonto");
        saveAndLearn(editor);
        assertEquals(List.of("1 Kapitalertragsteuer 900", "1 Solidaritätszuschlag 49"),
                column("SELECT income || ' ' || category || ' ' || amount_cents FROM security_tx_split ORDER BY sort"));
    }

    @Test
    public void aLongPressOnAHistoryRowOverridesItsValue() throws Exception {
        SecurityHistoryActivity history = openHistory();
        String row = textsWhen(history, t -> t.stream().anyMatch(s -> s.endsWith("  Kauf  10"))).stream()
                .filter(s -> s.endsWith("  Kauf  10")).findFirst().get();
        ((View) withText(history.getWindow().getDecorView(), row).getParent()).performLongClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        first(dialog, EditText.class).setText("800");
        withText(dialog, "OK").performClick();
        // The reloaded row shows the value stored for it, as the depot's figures take it.
        List<String> texts = textsWhen(history, t -> t.contains("800,00 €"));
        assertTrue(texts.toString(), texts.contains("800,00 €"));
        assertEquals(List.of("80000"), column("SELECT amount_cents FROM security_tx_value_override"));
    }

    @Test
    public void aReinvestAndADividendWithTaxAreStoredAsEntered() throws Exception {
        openDepot();
        background(() -> repository.importService.saveLines(new Transaction(DEPOT, "E000001", "MSCI World ETF",
                1_720_000_000_000L, "reinvest", 1, 8000, 8000, 0), null));
        ActivityController<SecurityHistoryActivity> controller = Robolectric.buildActivity(SecurityHistoryActivity.class,
                new Intent(ctx, SecurityHistoryActivity.class).putExtra("depot", DEPOT).putExtra("kmyId", "E000001")
                        .putExtra("name", "MSCI World ETF")).setup();
        SecurityHistoryActivity history = controller.get();
        String row = textsWhen(history, t -> t.stream().anyMatch(s -> s.endsWith("  Wiederanlage  1"))).stream()
                .filter(s -> s.endsWith("  Wiederanlage  1")).findFirst().get();
        ((View) withText(history.getWindow().getDecorView(), row).getParent()).performClick();
        SecurityTxEditActivity editor = Robolectric.buildActivity(SecurityTxEditActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        textsWhen(editor, t -> editor.transaction != null);
        editor.memoInput.setText("Wiederanlage");
        editor.accountInput.setText("Girokonto");
        editor.saveButton.performClick();
        textsWhen(editor, t -> editor.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast(), editor.isFinishing());
        // A new dividend: its tax (the fee field) and a tax part, which the summary totals.
        history.findViewById(R.id.fab_new_booking).performClick();
        SecurityTxEditActivity dividend = Robolectric.buildActivity(SecurityTxEditActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        dividend.findViewById(R.id.stx_action_dividend).performClick();
        dividend.findViewById(R.id.stx_tax_add).performClick();
        ViewGroup part = (ViewGroup) ((ViewGroup) dividend.findViewById(R.id.stx_tax_list)).getChildAt(0);
        List<EditText> fields = new ArrayList<>();
        for (int i = 0; i < part.getChildCount(); i++) fields.add(first(part.getChildAt(i), EditText.class));
        fields.get(0).setText("Soli");
        fields.get(1).setText("0,50");
        assertEquals("Gesamt: 0,50", dividend.summaryView.getText().toString());
        save(dividend, "", "100,00", "98,50");
        textsWhen(dividend, t -> dividend.isFinishing());
        assertEquals(List.of("reinvest Wiederanlage", "dividend 150"), column("SELECT action || ' ' || CASE action"
                + " WHEN 'dividend' THEN fee_cents ELSE note END FROM security_tx WHERE action IN ('reinvest', 'dividend') ORDER BY action DESC"));
        // Back on the history, it shows what the editor stored.
        controller.pause().resume();
        assertTrue(textsWhen(history, t -> t.stream().anyMatch(s -> s.endsWith("  Dividende  0"))).stream().anyMatch(s -> s.endsWith("  Dividende  0")));
    }

    @Test
    public void anEditedTransactionUpdatesItsBookingAndADeletedOneTakesItAlong() throws Exception {
        SecurityTxEditActivity editor = newTransaction();
        editor.findViewById(R.id.stx_action_buy).performClick();
        save(editor, "4", "360,00", "361,50");
        textsWhen(editor, t -> editor.isFinishing());
        String id = column("SELECT id FROM security_tx WHERE booking_id > 0").get(0);
        Intent open = new Intent(ctx, SecurityTxEditActivity.class).putExtra("depot", DEPOT).putExtra("kmyId", "E000001")
                .putExtra("name", "MSCI World ETF").putExtra("txId", Long.parseLong(id));
        SecurityTxEditActivity again = Robolectric.buildActivity(SecurityTxEditActivity.class, open).setup().get();
        textsWhen(again, t -> again.transaction != null);
        ((TextView) again.findViewById(R.id.stx_net)).setText("371,50");
        ((TextView) again.findViewById(R.id.stx_gross)).setText("370,00");
        again.saveButton.performClick();
        textsWhen(again, t -> again.isFinishing());
        assertEquals(List.of("37150"), column("SELECT b.amount_cents FROM booking b JOIN security_tx t ON t.booking_id = b.id"));
        SecurityTxEditActivity last = Robolectric.buildActivity(SecurityTxEditActivity.class, open).setup().get();
        textsWhen(last, t -> last.transaction != null);
        last.findViewById(R.id.stx_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        textsWhen(last, t -> last.isFinishing());
        assertEquals(List.of("0", "0"), List.of(column("SELECT COUNT(*) FROM booking").get(0),
                column("SELECT COUNT(*) FROM security_tx WHERE id = " + id).get(0)));
    }

    @Test
    public void deletingTheSecurityFromItsBookingTakesAllItsTransactionsAndBookings() throws Exception {
        // Beta AG's buy imported from KMyMoney with its Girokonto booking, and one made in the app.
        DepotActivity depot = importKmy();
        ((View) withText(depot.getWindow().getDecorView(), BETA).getParent()).performClick();
        SecurityHistoryActivity history = Robolectric.buildActivity(SecurityHistoryActivity.class, shadowOf(depot).getNextStartedActivity()).setup().get();
        history.findViewById(R.id.fab_new_booking).performClick();
        SecurityTxEditActivity editor = Robolectric.buildActivity(SecurityTxEditActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        editor.findViewById(R.id.stx_action_buy).performClick();
        save(editor, "4", "72,00", "73,50");
        textsWhen(editor, t -> editor.isFinishing());
        // From the main screen: the booking opens read-only, "Bearbeiten" reopens it in the editor.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        textsWhen(main, t -> t.contains("Umbuchung → Beta AG"));
        ((View) withText(main.getWindow().getDecorView(), "Umbuchung → Beta AG").getParent()).performClick();
        Intent view = shadowOf(main).getNextStartedActivityForResult().intent;
        BookingEditActivity shown = Robolectric.buildActivity(BookingEditActivity.class, view).setup().get();
        textsWhen(shown, t -> shown.toolbar.getMenu().size() > 0);
        shown.toolbar.getMenu().performIdentifierAction(R.id.action_delete, 0);
        shadowOf(main).receiveResult(view, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
        BookingEditActivity booking = Robolectric.buildActivity(BookingEditActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        textsWhen(booking, t -> booking.securityBooking);
        booking.deleteButton.performClick();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<>();
        AppStartTest.collect(question.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("Wertpapier löschen")
                && texts.contains("Für dieses Wertpapier gibt es noch offene Buchungen. Trotzdem löschen?"));
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        textsWhen(booking, t -> booking.isFinishing());
        // Alpha AG keeps its transactions and their bookings.
        assertEquals(List.of("Alpha AG", "Alpha AG", "Alpha AG", "Alpha AG"), column("SELECT security_name FROM security_tx"
                + " UNION ALL SELECT transfer_account FROM booking"));
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void theDepotsButtonsShowTheirWords() throws Exception {
        DepotActivity depot = openDepot();
        // No button of the charts' toolbars is a bare picture: a toggle sits in the menu with its word and tick.
        shadowOf(depot).clickMenuItem(R.id.action_analysis);
        wordsOnToolbar(Robolectric.buildActivity(DepotChartActivity.class, shadowOf(depot).getNextStartedActivity()).setup().get());
        shadowOf(depot).clickMenuItem(R.id.action_categories);
        wordsOnToolbar(Robolectric.buildActivity(CategoryChartActivity.class, shadowOf(depot).getNextStartedActivity()).setup().get());
        SecurityHistoryActivity history = openHistory(depot);
        withText(history.getWindow().getDecorView(), "Neue Transaktion").performClick();
        SecurityTxEditActivity editor = Robolectric.buildActivity(SecurityTxEditActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        withText(editor.getWindow().getDecorView(), "Verkauf").performClick();
        textsWhen(editor, t -> true);
        // Each action shows its whole word, and the chosen one stands out.
        List<Integer> tints = new ArrayList<>();
        for (int id : new int[]{R.id.stx_action_buy, R.id.stx_action_sell, R.id.stx_action_dividend}) {
            TextView button = editor.findViewById(id);
            assertEquals(button.getText().toString(), 0, button.getLayout().getEllipsisCount(0));
            tints.add(button.getBackgroundTintList().getColorForState(button.getDrawableState(), 0));
        }
        assertTrue(tints.toString(), !tints.get(1).equals(tints.get(0)) && tints.get(0).equals(tints.get(2)));
    }

    static void wordsOnToolbar(Activity screen) throws Exception {
        textsWhen(screen, t -> true);
        ViewGroup actions = first(screen.findViewById(R.id.toolbar), androidx.appcompat.widget.ActionMenuView.class);
        for (int i = 0; i < actions.getChildCount(); i++) {
            if (actions.getChildAt(i) instanceof TextView) assertTrue(((TextView) actions.getChildAt(i)).getText().length() > 0);
        }
    }

    @Test
    public void theAnalysisChartsTheHoldings() throws Exception {
        DepotActivity depot = openDepot();
        shadowOf(depot).clickMenuItem(R.id.action_analysis);
        DepotChartActivity chart = Robolectric.buildActivity(DepotChartActivity.class,
                shadowOf(depot).getNextStartedActivity()).setup().get();
        List<String> texts = textsWhen(chart, t -> t.contains("MSCI World ETF"));
        assertTrue(texts.toString(), texts.contains("MSCI World ETF") && texts.contains("1006,25 €"));
        withText(chart.getWindow().getDecorView(), "Netto investiert").performClick();
        assertTrue(textsWhen(chart, t -> t.contains("950,00 €")).contains("950,00 €"));
    }

    /** Adds a receipt from the gallery (a 300x400 photo); the crop screen it opens, its intent in edit[0]. */
    private ReceiptEditActivity cropOfGalleryPhoto(BookingEditActivity booking, Intent[] edit) throws Exception {
        File photo = jpeg(new File(ctx.getCacheDir(), "kassenbon.jpg"));
        booking.findViewById(R.id.btn_receipt_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(booking).receiveResult(shadowOf(booking).getNextStartedActivity(), // the gallery
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        textsWhen(booking, t -> (edit[0] = shadowOf(booking).getNextStartedActivity()) != null);
        ReceiptEditActivity editor = Robolectric.buildActivity(ReceiptEditActivity.class, edit[0]).setup().get();
        textsWhen(editor, t -> editor.cropView.bitmap != null);
        return editor;
    }

    @Test
    public void aGalleryPhotoIsCroppedAndAttached() throws Exception {
        BookingEditActivity booking = Robolectric.buildActivity(BookingEditActivity.class).setup().get();
        Intent[] edit = new Intent[1];
        ReceiptEditActivity editor = cropOfGalleryPhoto(booking, edit);
        // Rectangle mode, then drag the lower right corner to the middle of the picture.
        editor.findViewById(R.id.toggle_crop_rect).performClick();
        ReceiptCropView crop = editor.cropView;
        float m = 32 * ctx.getResources().getDisplayMetrics().density, w = crop.getWidth(), h = crop.getHeight();
        float k = Math.min((w - m) / 300, (h - m) / 400), x = (w + 300 * k) / 2, y = (h + 400 * k) / 2;
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, w / 2, h / 2, 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, w / 2, h / 2, 0));
        editor.findViewById(R.id.toolbar_accept).performClick();
        textsWhen(editor, t -> editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The receipt is cropped, its backup is the picture as picked.
        assertEquals("150x200", size(editor.receiptFile));
        assertEquals("300x400", size(editor.backupFile));
        shadowOf(booking).receiveResult(edit[0], Activity.RESULT_OK, null);
        assertTrue(textsWhen(booking, t -> t.contains("Seite 1 (neu)")).contains("Belege: 1 Seiten"));
    }

    /** Bäckerei Kunz's booking of 12,50 with the receipt name kunz, listed on the main screen. */
    private MainActivity mainWithKunzBooking() throws Exception {
        ParseState booking = new ParseState();
        booking.label = "Girokonto";
        booking.name = "Bäckerei Kunz";
        booking.summary = "BELEG: kunz";
        booking.position = System.currentTimeMillis();
        booking.length = 1250;
        background(() -> repository.saveTransaction(booking));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        textsWhen(main, t -> t.contains("Bäckerei Kunz"));
        return main;
    }

    @Test
    public void aBookingsReceiptPagesOpenInTheViewer() throws Exception {
        jpeg(ReceiptFiles.getReceiptFile(ctx, "kunz.jpg"));
        jpeg(ReceiptFiles.getReceiptFile(ctx, "kunz_p2.jpg"));
        MainActivity main = mainWithKunzBooking();
        ((View) withText(main.getWindow().getDecorView(), "Bäckerei Kunz").getParent()).performClick();
        BookingEditActivity editor = Robolectric.buildActivity(BookingEditActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        textsWhen(editor, t -> t.contains("Belege: 2 Seiten"));
        ((ViewGroup) editor.findViewById(R.id.layout_receipt_summary)).getChildAt(0).performClick();
        ReceiptViewActivity viewer = Robolectric.buildActivity(ReceiptViewActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        textsWhen(viewer, t -> viewer.findViewById(R.id.receipt_image) != null
                && ((ZoomImageView) viewer.findViewById(R.id.receipt_image)).bitmap != null);
        assertEquals("Seite 1 von 2", String.valueOf(viewer.toolbar.getSubtitle()));
        assertEquals(300, ((ZoomImageView) viewer.findViewById(R.id.receipt_image)).bitmap.getWidth());
    }

    @Test
    public void aPageAddedAfterRemovingAMiddlePageIsStoredLast() throws Exception {
        jpeg(ReceiptFiles.getReceiptFile(ctx, "kunz.jpg"), 100, 100);
        jpeg(ReceiptFiles.getReceiptFile(ctx, "kunz_p2.jpg"), 200, 200);
        jpeg(ReceiptFiles.getReceiptFile(ctx, "kunz_p3.jpg"), 250, 250);
        MainActivity main = mainWithKunzBooking();
        // A long press opens the booking for editing; page 2 is removed there.
        ((View) withText(main.getWindow().getDecorView(), "Bäckerei Kunz").getParent()).performLongClick();
        BookingEditActivity editor = Robolectric.buildActivity(BookingEditActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        textsWhen(editor, t -> t.contains("Belege: 3 Seiten"));
        ((ViewGroup) editor.findViewById(R.id.layout_receipt_list)).getChildAt(1)
                .findViewById(R.id.button_remove_page).performClick();
        // A gallery photo (300x400) as the new last page.
        Intent[] edit = new Intent[1];
        ReceiptEditActivity crop = cropOfGalleryPhoto(editor, edit);
        crop.findViewById(R.id.toolbar_accept).performClick();
        textsWhen(crop, t -> crop.isFinishing());
        shadowOf(editor).receiveResult(edit[0], Activity.RESULT_OK, null);
        textsWhen(editor, t -> t.contains("Seite 3 (neu)"));
        editor.findViewById(R.id.btn_save_open_dialog).performClick(); // "Änderungen speichern"
        textsWhen(editor, t -> editor.isFinishing());
        // Page 3 moved up to page 2, the new picture is page 3.
        File second = ReceiptFiles.getReceiptFile(ctx, "kunz_p2.jpg");
        assertTrue("kunz_p2.jpg is missing", second.exists());
        assertEquals("250x250", size(second));
        assertEquals("300x400", size(ReceiptFiles.getReceiptFile(ctx, "kunz_p3.jpg")));
    }

    @Test
    public void aSpokenEntryIsBooked() throws Exception {
        VoiceCaptureActivity voice = Robolectric.buildActivity(VoiceCaptureActivity.class,
                new Intent(ctx, VoiceCaptureActivity.class).putExtra("source", "widget")).setup().get();
        ShadowActivity.IntentForResult ask = shadowOf(voice).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, ask.intent.getAction());
        shadowOf(voice).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of("Bäckerei Kunz 12,50 Euro"))));
        textsWhen(voice, t -> voice.isFinishing());
        assertEquals("Buchung gespeichert", ShadowToast.getTextOfLatestToast());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> texts = textsWhen(main, t -> t.contains("Bäckerei Kunz"));
        assertTrue(texts.toString(), texts.contains("Bäckerei Kunz") && texts.contains("-12,50 €"));
    }

    /** A depot as the KMyMoney import stores it (a security, two buys), opened from the main screen's drawer. */
    DepotActivity openDepot() throws Exception {
        I3.AppSettings settings = new I3.AppSettings(ctx);
        ctx.getSharedPreferences("ausgaben_settings", 0).edit().putString(settings.prefKey("export_mode"), "kmy")
                .putString(settings.prefKey("nextcloud_url"), "https://cloud.invalid/remote.php/dav")
                .putString(settings.prefKey("nextcloud_user"), "anna").putBoolean("statement_enabled", true).commit();
        storeDepot();
        MainActivity main = tapDepot();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DepotActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DepotActivity.class, next).setup().get();
    }

    /** The depot's security MSCI World ETF with its two buys, and the other securities (held as their buys give). */
    void storeDepot(BookingRecord... others) throws Exception {
        BookingRecord security = security("E000001", "MSCI World ETF", 80.5);
        security.note = "IE00B4L5Y983";
        ArrayList<Transaction> txs = new ArrayList<>(List.of(
                new Transaction(DEPOT, "E000001", "MSCI World ETF", 1_700_000_000_000L, "buy", 10, 75000, 75100, 100),
                new Transaction(DEPOT, "E000001", "MSCI World ETF", 1_710_000_000_000L, "buy", 2.5, 20000, 20100, 100)));
        ArrayList<BookingRecord> securities = new ArrayList<>(List.of(others));
        securities.add(0, security);
        background(new ReloadTask(repository.importService, DEPOT, securities, null, new int[1], 3, txs, null));
    }

    static BookingRecord security(String kmyId, String name, double price) {
        BookingRecord security = new BookingRecord();
        security.title = DEPOT;
        security.category = kmyId;
        security.tag = name;
        security.amount = price;
        return security;
    }

    /** The main screen with the depot's row tapped in its drawer. */
    MainActivity tapDepot() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        textsWhen(main, t -> withText(main.drawer, "Alle Konten  ▾") != null);
        // A header update (MainActivity.updateHeader) that lands after the tap folds the menu up again.
        for (int i = 0; i < 3 && withText(main.drawer, DEPOT) == null; i++) {
            View header = withText(main.drawer, "Alle Konten  ▾");
            if (header != null) header.performClick();
            textsWhen(main, t -> withText(main.drawer, DEPOT) != null);
        }
        withText(main.drawer, DEPOT).performClick();
        return main;
    }

    /** Girokonto and Depot Test of depot.kmy: the bookings pulled in on the main screen, then the depot imported on its screen. */
    DepotActivity importKmy() throws Exception {
        return importKmy(kmy -> kmy);
    }

    /** The same with depot.kmy's text edited. */
    DepotActivity importKmy(UnaryOperator<String> edit) throws Exception {
        background(new LabelTask(repository, "Girokonto", 0));
        ExchangeTest.Dav dav = new ExchangeTest.Dav("depot.kmy");
        dav.files.replaceAll((path, kmy) -> edit.apply(new String(kmy, UTF_8)).getBytes(UTF_8));
        I3.AppSettings settings = new I3.AppSettings(ctx);
        settings.prefs.edit().putString(settings.prefKey("export_mode"), "kmy").putString(settings.prefKey("kmy_path"), "depot.kmy").commit();
        assertTrue(ExchangeTest.bannerEnds(ExchangeTest.pullToRefresh(Robolectric.buildActivity(MainActivity.class).setup().get())));
        DepotActivity depot = Robolectric.buildActivity(DepotActivity.class, new Intent(ctx, DepotActivity.class)
                .putExtra("depot", "Depot Test")).setup().get();
        shadowOf(depot).clickMenuItem(R.id.action_import_all);
        textsWhen(depot, t -> t.contains(BETA) && t.contains("1800,00 €"));
        dav.server.stop(0);
        return depot;
    }

    SecurityHistoryActivity openHistory() throws Exception {
        return openHistory(openDepot());
    }

    SecurityHistoryActivity openHistory(DepotActivity depot) throws Exception {
        textsWhen(depot, t -> t.contains(ROW));
        ((View) withText(depot.getWindow().getDecorView(), ROW).getParent()).performClick();
        return Robolectric.buildActivity(SecurityHistoryActivity.class, shadowOf(depot).getNextStartedActivity()).setup().get();
    }

    SecurityTxEditActivity newTransaction() throws Exception {
        SecurityHistoryActivity history = openHistory();
        history.findViewById(R.id.fab_new_booking).performClick();
        return Robolectric.buildActivity(SecurityTxEditActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
    }

    /** The editor on a statement picked with the depot's "Abrechnung". */
    SecurityTxEditActivity statementEditor(String pdf) throws Exception {
        DepotActivity depot = openDepot();
        depot.findViewById(R.id.btnStatement).performClick();
        shadowOf(depot).receiveResult(shadowOf(depot).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(statement(pdf))));
        Intent[] next = {null};
        textsWhen(depot, t -> (next[0] = shadowOf(depot).getNextStartedActivity()) != null && next[0].hasExtra("depot"));
        return Robolectric.buildActivity(SecurityTxEditActivity.class, next[0]).setup().get();
    }

    /** Saves a statement's form and answers the question to learn its rules with "Ersetzen". */
    static void saveAndLearn(SecurityTxEditActivity editor) throws Exception {
        editor.saveButton.performClick();
        textsWhen(editor, t -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).isShown());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        textsWhen(editor, t -> editor.isFinishing());
    }

    /** Today, the amounts (fee 1,50), the account, then save. */
    void save(SecurityTxEditActivity editor, String shares, String gross, String net) throws Exception {
        editor.findViewById(R.id.stx_date).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int[] fields = {R.id.stx_shares, R.id.stx_gross, R.id.stx_net, R.id.stx_fee, R.id.stx_account};
        String[] values = {shares, gross, net, "1,50", "Girokonto"};
        for (int i = 0; i < fields.length; i++) ((TextView) editor.findViewById(fields[i])).setText(values[i]);
        editor.findViewById(R.id.stx_save).performClick();
    }

    double sharesHeld() throws Exception {
        List<BookingRecord> held = new ArrayList<>();
        background(() -> held.addAll(AppDatabase.getInstance(ctx).getCorrectionDao().getSplitsByTag(DEPOT)));
        return held.get(0).amount;
    }

    /** Column 0 of each row the query finds. */
    List<String> column(String sql) throws Exception {
        List<String> out = new ArrayList<>();
        background(() -> {
            try (Cursor c = repository.database.getOpenHelper().getReadableDatabase().query(sql)) {
                while (c.moveToNext()) out.add(c.getString(0));
            }
        });
        return out;
    }

    /** A broker statement of the test resources as a file the app can open. */
    File statement(String name) throws Exception {
        File file = new File(ctx.getCacheDir(), name);
        try (InputStream in = DepotTest.class.getResourceAsStream("/statements/" + name)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    static void background(Runnable work) throws InterruptedException {
        Thread thread = new Thread(work);
        thread.start();
        thread.join();
    }

    static File jpeg(File file) throws Exception {
        return jpeg(file, 300, 400);
    }

    static File jpeg(File file, int width, int height) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    static String size(File file) {
        BitmapFactory.Options size = new BitmapFactory.Options();
        BitmapFactory.decodeFile(file.getPath(), size);
        return size.outWidth + "x" + size.outHeight;
    }

    static <T> T first(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
