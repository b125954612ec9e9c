package app.db.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import I3.AppSettings;
import de.obrevik.ausgaben.db.AppDatabase;
import de.obrevik.ausgaben.db.AppDatabase_Impl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TransactionRepositoryRulesTest {
    @After
    public void awaitWorkers() throws InterruptedException {
        de.obrevik.ausgaben.AppStartTest.awaitAppWorkers();
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private final long now = System.currentTimeMillis();

    @Before
    public void freshDatabase() throws InterruptedException {
        de.obrevik.ausgaben.AppStartTest.awaitAppWorkers();
        AppDatabase.closeInstance();
    }

    /** Runs database work off the main thread, as the app does. */
    private static void inBackground(Runnable work) throws InterruptedException {
        Thread t = new Thread(work);
        t.start();
        t.join();
    }

    /** The rows of a query, each as its columns joined by '|'. */
    private List<String> rows(String sql, String... args) throws InterruptedException {
        List<String> out = new ArrayList<>();
        inBackground(() -> DBUtil.performBlocking((AppDatabase_Impl) AppDatabase.getInstance(app), true, false, conn -> {
            try (SQLiteStatement st = conn.prepare(sql)) {
                for (int i = 0; i < args.length; i++) st.bindText(i + 1, args[i]);
                while (st.step()) {
                    List<String> cols = new ArrayList<>();
                    for (int c = 0; c < st.getColumnCount(); c++) cols.add(st.getText(c));
                    out.add(String.join("|", cols));
                }
            }
            return null;
        }));
        return out;
    }

    @Test
    public void aQuickEntryTakesCategoryNoteAndScaledSplitsFromTheLastBookingOfItsPayee() throws Exception {
        TransactionRepository repo = new TransactionRepository(app);
        ParseState earlier = new ParseState();
        earlier.label = "Girokonto";
        earlier.name = "Bäckerei";
        earlier.title = "Lebensmittel";
        earlier.summary = "Brötchen";
        earlier.length = 1000;
        earlier.position = now - 60000;
        earlier.children = new ArrayList<>(List.of(new Row(0, "Brot", 333, null),
                new Row(0, "Kuchen", 333, null), new Row(0, "Kaffee", 334, null)));
        ParseState[] r = new ParseState[3];
        inBackground(() -> {
            r[0] = repo.createTransaction("  ", "Girokonto", "", "expense", null, now, true, null);
            repo.saveTransaction(earlier);
            r[1] = repo.createTransaction("Bäckerei 5,00", "Girokonto", "", "expense", null, now, true, null);
            // Preview of an income: an expense's details are not carried to the other side.
            r[2] = repo.createTransaction("Bäckerei 2,00", "Girokonto", "", "income", null, now, false, null);
        });
        assertNull(r[0]);
        assertEquals("Lebensmittel", r[1].title);
        assertEquals(500, r[1].length);
        assertEquals(List.of("Bäckerei|Girokonto|Lebensmittel|Brötchen|1000|0", "Bäckerei|Girokonto|Lebensmittel|Brötchen|500|0"),
                rows("SELECT payee, account, category, note, amount_cents, is_income FROM booking ORDER BY id"));
        assertEquals(List.of("Brot|167", "Kuchen|167", "Kaffee|166"), rows("SELECT s.category, s.amount_cents FROM booking_split s"
                + " JOIN booking b ON b.id = s.booking_id WHERE b.amount_cents = ? ORDER BY s.id", "500"));
        assertTrue(r[2].isCompressed);
        assertEquals("Bäckerei|200||", r[2].name + "|" + r[2].length + "|" + r[2].title + "|" + r[2].summary);
        assertNull(r[2].children);
    }

    @Test
    public void aTransferQuickEntryGoesFromTheTypedToTheDefaultAccount() throws Exception {
        AppSettings settings = new AppSettings(app);
        settings.prefs.edit().putString(settings.prefKey("default_account"), "Girokonto").commit();
        TransactionRepository repo = new TransactionRepository(app);
        ParseState[] r = new ParseState[2];
        inBackground(() -> {
            // Typed from the default account itself: no destination, and a preview writes nothing.
            r[0] = repo.createTransaction("Sparen 100", "Girokonto", "", "transfer", null, now, false, null);
            r[1] = repo.createTransaction("Sparen 100", "Bargeld", "", "transfer", null, now, true, null);
        });
        assertEquals("Girokonto>|true", r[0].label + ">" + r[0].comment + "|" + r[0].visible);
        assertEquals("Bargeld>Girokonto", r[1].label + ">" + r[1].comment);
        assertEquals(List.of("Bargeld|Girokonto|0|10000|Sparen|1", "Girokonto|Bargeld|1|10000|Sparen|1"),
                rows("SELECT account, transfer_account, is_income, amount_cents, payee, is_transfer FROM booking ORDER BY id"));
        assertEquals(List.of("1"), rows("SELECT COUNT(DISTINCT transfer_group) FROM booking WHERE transfer_group <> ?", ""));
        assertEquals(List.of("0"), rows("SELECT COUNT(*) FROM place_entry"));
    }

    @Test
    public void aTransferLogsOnlyItsValidPlaceAndDeletingItRemovesBothLegsAndReversesThePlace() throws Exception {
        TransactionRepository repo = new TransactionRepository(app);
        ParseState kiosk = new ParseState();
        kiosk.label = "Bargeld";
        kiosk.name = "Kiosk";
        kiosk.length = 300;
        kiosk.position = now;
        inBackground(() -> {
            repo.saveTransfer("Bargeld", "Tresor", 5000, " Sparen ", "", "", now, null, "g1", " Flur ", " ");
            repo.saveTransaction(kiosk);
        });
        assertEquals(List.of("Bargeld|1|Flur|g1", "Tresor|0||g1"),
                rows("SELECT account, place_managed, place, transfer_group FROM booking WHERE is_transfer = 1 ORDER BY id"));
        assertEquals(List.of("Bargeld|Flur|-5000|transfer|Umbuchung: Sparen"),
                rows("SELECT account, place, amount_cents, type, note FROM place_entry"));

        inBackground(() -> repo.deleteTransfer("g1", 0, () -> { }));
        repo.executor.submit(() -> { }).get();
        assertEquals(List.of("Kiosk"), rows("SELECT payee FROM booking"));
        assertEquals(List.of("Flur|0|2"), rows("SELECT place, SUM(amount_cents), COUNT(*) FROM place_entry GROUP BY place"));
        // Without a transfer group only the booking itself goes.
        String id = rows("SELECT id FROM booking").get(0);
        inBackground(() -> repo.deleteTransfer("", Long.parseLong(id), () -> { }));
        repo.executor.submit(() -> { }).get();
        assertEquals(List.of("0"), rows("SELECT COUNT(*) FROM booking"));
    }
}
