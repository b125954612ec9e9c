package de.obrevik.ausgaben;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.db.tasks.ParseState;
import app.db.tasks.TransactionRepository;
import de.obrevik.ausgaben.ui.BookingEditActivity;
import de.obrevik.ausgaben.ui.LockActivity;
import de.obrevik.ausgaben.ui.MainActivity;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    @After
    public void end() throws InterruptedException {
        awaitAppWorkers();
    }

    /**
     * Waits (at most 30 s) until no other thread runs the app's own code: a worker that outlives its
     * test meets the database that the test's end closes, and one caught inside SQLite aborts the JVM.
     * Before a test, it lets the translation loader of the app's start finish, so that a profile
     * switch in the test doesn't close the database under it.
     */
    public static void awaitAppWorkers() throws InterruptedException {
        // Quiet for five checks in a row: a thread the app has just started shows no frames yet.
        int quiet = 0;
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            quiet = Thread.getAllStackTraces().entrySet().stream().noneMatch(t -> t.getKey() != Thread.currentThread()
                    && Arrays.stream(t.getValue()).anyMatch(AppStartTest::appFrame)) ? quiet + 1 : 0;
            if (quiet == 5) return;
        }
    }

    static boolean appFrame(StackTraceElement frame) {
        URL file = AppStartTest.class.getClassLoader().getResource(frame.getClassName().replace('.', '/') + ".class");
        return file != null && file.getPath().contains("/target/classes/");
    }

    /** The texts the screen shows, once the loads on the app's executors have posted back. */
    static List<String> textsWhen(Activity activity, Predicate<List<String>> ready) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            texts.clear();
            collect(activity.getWindow().getDecorView(), texts);
            if (ready.test(texts)) break;
            Thread.sleep(25);
        }
        return texts;
    }

    static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    @Test
    public void firstStartShowsAnEmptyBookingList() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AusgabenApp);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> texts = textsWhen(main, t -> t.stream().anyMatch(s -> s.startsWith("Noch keine Buchungen")));
        assertFalse(main.isFinishing());
        assertTrue(texts.toString(), texts.contains("Saldo: 0,00 €"));
        assertTrue(texts.toString(), texts.stream().anyMatch(s -> s.startsWith("Noch keine Buchungen")));
    }

    @Test
    public void theAppLockShowsBeforeTheMainScreen() {
        RuntimeEnvironment.getApplication().getSharedPreferences("ausgaben_settings", 0).edit()
                .putBoolean("app_lock", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(LockActivity.class.getName()));
    }

    @Test
    public void newBookingOpensTheBookingEditor() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        textsWhen(main, t -> t.contains("Neue Buchung"));
        withText(main.getWindow().getDecorView(), "Neue Buchung").performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BookingEditActivity.class.getName(), next.getComponent().getClassName());
        BookingEditActivity editor = Robolectric.buildActivity(BookingEditActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(editor.isFinishing());
    }

    @Test
    public void aSavedBookingIsListedWithItsAmount() throws Exception {
        ParseState booking = new ParseState();
        booking.label = "Girokonto";
        booking.name = "Bäckerei Kunz";
        booking.title = "Lebensmittel";
        booking.position = System.currentTimeMillis();
        booking.length = 1250;
        booking.isCompressed = false;
        TransactionRepository repository = new TransactionRepository(RuntimeEnvironment.getApplication());
        // The app saves on its database executor, never on the main thread.
        Thread save = new Thread(() -> repository.saveTransaction(booking));
        save.start();
        save.join();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> texts = textsWhen(main, t -> t.contains("Bäckerei Kunz"));
        assertTrue(texts.toString(), texts.contains("Bäckerei Kunz"));
        assertTrue(texts.toString(), texts.stream().anyMatch(s -> s.contains("12,50")));
    }
}
