package de.obrevik.ausgaben;

import static de.obrevik.ausgaben.AppStartTest.textsWhen;
import static de.obrevik.ausgaben.AppStartTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.db.tasks.BookingDraft;
import app.db.tasks.DbTaskRunnable;
import app.db.tasks.LabelTask;
import app.db.tasks.ParseState;
import app.db.tasks.TransactionRepository;
import de.obrevik.ausgaben.db.AppDatabase_Impl;
import de.obrevik.ausgaben.notify.ScheduledReminderReceiver;
import de.obrevik.ausgaben.ui.AccountManageActivity;
import de.obrevik.ausgaben.ui.AliasEditActivity;
import de.obrevik.ausgaben.ui.BalanceActivity;
import de.obrevik.ausgaben.ui.BookingEditActivity;
import de.obrevik.ausgaben.ui.LockActivity;
import de.obrevik.ausgaben.ui.MainActivity;
import de.obrevik.ausgaben.ui.OnboardingActivity;
import de.obrevik.ausgaben.ui.ProfileSettingsActivity;
import de.obrevik.ausgaben.ui.ScheduledActivity;
import de.obrevik.ausgaben.ui.ScheduledChartActivity;
import de.obrevik.ausgaben.ui.SettingsActivity;
import de.obrevik.ausgaben.ui.VoiceCaptureActivity;

import java.text.DateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;

@RunWith(RobolectricTestRunner.class)
public class BookingsTest {
    @Before
    @After
    public void awaitWorkers() throws InterruptedException {
        AppStartTest.awaitAppWorkers();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static TransactionRepository repository() {
        return new TransactionRepository(app());
    }

    /** Runs database work off the main thread, as the app does. */
    private static void inBackground(Runnable work) throws InterruptedException {
        Thread t = new Thread(work);
        t.start();
        t.join();
    }

    private static void addAccount(String name) throws InterruptedException {
        inBackground(new LabelTask(repository(), name, 0));
    }

    private static void book(String account, String payee, long cents, boolean income) throws InterruptedException {
        book(account, payee, "", cents, income);
    }

    private static void book(String account, String payee, String category, long cents, boolean income) throws InterruptedException {
        ParseState booking = new ParseState();
        booking.label = account;
        booking.name = payee;
        booking.title = category;
        booking.optional = category.isEmpty() ? null : income;
        booking.position = System.currentTimeMillis();
        booking.length = cents;
        booking.isCompressed = income;
        inBackground(() -> repository().saveTransaction(booking));
    }

    /** A monthly expense as the KMyMoney import stores it, due now. */
    private static void scheduleMonthlyRent() throws InterruptedException {
        scheduleMonthly("SCH000001", "Miete", 80000L);
    }

    /** Monthly expenses due now, each given by its id, name and amount, stored as the KMyMoney import does. */
    private static void scheduleMonthly(Object... idNameCents) throws InterruptedException {
        ArrayList<BookingDraft> schedules = new ArrayList<>();
        for (int i = 0; i < idNameCents.length; i += 3) {
            BookingDraft rent = new BookingDraft();
            rent.payee = (String) idNameCents[i];
            rent.account = (String) idNameCents[i + 1];
            rent.amountCents = System.currentTimeMillis();
            rent.createdAt = (Long) idNameCents[i + 2];
            rent.category = "Vermieter";
            rent.note = "Girokonto";
            rent.version = 32; // KMyMoney's monthly occurrence, every 1 month
            rent.isTransfer = 1;
            schedules.add(rent);
        }
        inBackground(new DbTaskRunnable(repository().recurrenceService, schedules, (Runnable) () -> { }, 21));
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The row of the main list that shows the text; the app listens for clicks on it. */
    static View rowWith(Activity activity, String text) {
        return rowWith(withText(activity.getWindow().getDecorView(), text));
    }

    private static View rowWith(View v) {
        while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    private static EditText editIn(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editIn(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static List<String> assertShows(Activity screen, String text) throws InterruptedException {
        List<String> texts = textsWhen(screen, t -> t.contains(text));
        assertTrue(texts.toString(), texts.contains(text));
        return texts;
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** Types into the field as the keyboard does, through the input connection it opens. */
    static void typeKeys(Activity screen, int field, String text) {
        typeKeys(screen.findViewById(field), text);
    }

    static void typeKeys(View view, String text) {
        view.requestFocus();
        view.onCreateInputConnection(new EditorInfo()).commitText(text, 1);
    }

    private static void assertFinishes(Activity screen) throws InterruptedException {
        assertTrue(textsWhen(screen, t -> screen.isFinishing()).toString(), screen.isFinishing());
    }

    private static void clickPositive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aBookingTypedIntoTheEditorIsSavedAndListed() throws Exception {
        addAccount("Girokonto");
        BookingEditActivity editor = open(BookingEditActivity.class, new Intent(app(), BookingEditActivity.class));
        textsWhen(editor, t -> !editor.accountNames.isEmpty());
        type(editor, R.id.input_title, "Bäckerei Kunz");
        // Without an amount or with an account the app does not know, nothing is saved.
        type(editor, R.id.input_source, "Sparbuch");
        editor.findViewById(R.id.btn_save).performClick();
        assertEquals("Bitte einen gültigen Betrag eingeben", ShadowToast.getTextOfLatestToast());
        type(editor, R.id.input_amount, "12,34");
        editor.findViewById(R.id.btn_save).performClick();
        assertEquals("Unbekanntes Konto: Sparbuch", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        type(editor, R.id.input_source, "Girokonto");
        // "Bearbeiten" has no listener in the editor, so it is not shown.
        assertEquals(View.GONE, editor.findViewById(R.id.btn_edit).getVisibility());
        // "Geplante Buchung" is offered on an edited booking only.
        assertEquals(View.GONE, editor.scheduleSwitch.getVisibility());
        editor.findViewById(R.id.btn_save).performClick();
        assertFinishes(editor);

        MainActivity main = open(MainActivity.class, null);
        assertShows(main, "Bäckerei Kunz");
        assertShows(main, "-12,34 €");
    }

    /** The editor of the booking that the main list shows with the payee, opened as a long press does. */
    private static BookingEditActivity editorOf(String payee) throws InterruptedException {
        MainActivity main = open(MainActivity.class, null);
        assertShows(main, payee);
        rowWith(main, payee).performLongClick();
        return open(BookingEditActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
    }

    /**
     * Opens a listed booking from the main list, types the split rows' category and amount (parts),
     * switches the exported mark on when asked, saves and returns the editor.
     */
    private static BookingEditActivity editSplit(String payee, boolean markExported, String... parts) throws InterruptedException {
        BookingEditActivity editor = editorOf(payee);
        ViewGroup rows = editor.findViewById(R.id.layout_split_rows);
        textsWhen(editor, t -> editor.booking != null && !editor.accountNames.isEmpty() && rows.getChildCount() >= parts.length / 2);
        for (int i = 0; i < parts.length; i += 2) {
            ((EditText) ((ViewGroup) rows.getChildAt(i / 2)).getChildAt(0)).setText(parts[i]);
            ((EditText) ((ViewGroup) rows.getChildAt(i / 2)).getChildAt(1)).setText(parts[i + 1]);
        }
        if (markExported) editor.scheduleSwitch.performClick();
        editor.findViewById(R.id.btn_save_open_dialog).performClick();
        assertFinishes(editor);
        return editor;
    }

    /** The category and amount of each split row the editor of a listed booking shows. */
    private static String partsShown(String payee) throws InterruptedException {
        BookingEditActivity editor = editorOf(payee);
        ViewGroup rows = editor.findViewById(R.id.layout_split_rows);
        textsWhen(editor, t -> editor.booking != null && rows.getChildCount() > 1);
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            for (int j = 0; j < 2; j++) parts.add(((EditText) ((ViewGroup) rows.getChildAt(i)).getChildAt(j)).getText().toString());
        }
        return String.join(" ", parts).trim();
    }

    /** The date the scheduled list shows for a time months after the given one, and that time. */
    private static String listed(Calendar from, int months) {
        from.add(Calendar.MONTH, months);
        return DateFormat.getDateInstance(DateFormat.SHORT, app().getResources().getConfiguration().getLocales().get(0))
                .format(from.getTime());
    }

    /** The scheduled list's row that offers the named booking's next due date (✓). */
    private static View nextDue(ScheduledActivity scheduled, String name) throws InterruptedException {
        View[] row = new View[1];
        textsWhen(scheduled, t -> {
            for (int i = 0; i < scheduled.listContainer.getChildCount(); i++) {
                List<String> texts = new ArrayList<>();
                AppStartTest.collect(scheduled.listContainer.getChildAt(i), texts);
                if (texts.contains("\u2713") && texts.get(1).startsWith(name + "  ")) row[0] = scheduled.listContainer.getChildAt(i);
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** The date a row of the scheduled list shows. */
    private static String dateOf(View row) {
        return ((TextView) ((ViewGroup) row).getChildAt(1)).getText().toString();
    }

    @Test
    public void anEditedSplitBookingKeepsItsPartsWhenSavedAgain() throws Exception {
        addAccount("Girokonto");
        book("Girokonto", "Wochenmarkt", "Lebensmittel", 10000, false);
        editSplit("Wochenmarkt", false, "Lebensmittel", "60,00", "Obst", "40,00");
        editSplit("Wochenmarkt", false, "Lebensmittel", "70,00", "Obst", "30,00");
        assertEquals("Lebensmittel 70,00 Obst 30,00", partsShown("Wochenmarkt"));
    }

    /** A new booking typed into the editor, on Girokonto at the place picked from the editor's list. */
    private static void bookAt(String payee, String amount, String place) throws InterruptedException {
        BookingEditActivity editor = open(BookingEditActivity.class, new Intent(app(), BookingEditActivity.class));
        textsWhen(editor, t -> !editor.accountNames.isEmpty());
        type(editor, R.id.input_title, payee);
        type(editor, R.id.input_amount, amount);
        pick(editor.accountInput, "Girokonto");
        pick(editor.placeInput, place);
        editor.findViewById(R.id.btn_save).performClick();
        assertFinishes(editor);
    }

    /** The amount the balances show under the text (an account or one of its places). */
    private static String balanceOf(String text) throws InterruptedException {
        List<String> texts = balances();
        assertTrue(texts.toString(), texts.contains(text));
        return texts.get(texts.indexOf(text) + 1);
    }

    @Test
    public void anEditedBookingMovesItsAmountBetweenThePlacesOfItsAccount() throws Exception {
        addAccount("Girokonto");
        new app.db.tasks.PlacesStore(app()).savePlaces("Girokonto", new ArrayList<>(List.of("Geldbörse", "Spardose")), "");
        bookAt("Bäcker", "10,00", "Geldbörse");
        bookAt("Kiosk", "3,00", "Spardose");
        assertEquals("-10,00 €", balanceOf("Geldbörse"));

        // A new amount at the same place counts with its difference.
        BookingEditActivity editor = editorOf("Bäcker");
        textsWhen(editor, t -> editor.booking != null && "Geldbörse".equals(editor.placeValue()));
        type(editor, R.id.input_amount, "15,00");
        editor.findViewById(R.id.btn_save_open_dialog).performClick();
        assertFinishes(editor);
        assertEquals("-15,00 €", balanceOf("Geldbörse"));

        // Moved to another place, the amount leaves the old place.
        BookingEditActivity moving = editorOf("Bäcker");
        textsWhen(moving, t -> moving.booking != null && "Geldbörse".equals(moving.placeValue()));
        pick(moving.placeInput, "Spardose");
        moving.findViewById(R.id.btn_save_open_dialog).performClick();
        assertFinishes(moving);
        assertEquals("0,00 €", balanceOf("Geldbörse"));
        assertEquals("-18,00 €", balanceOf("Spardose"));
    }

    @Test
    public void aListedBookingIsEditedAndDeleted() throws Exception {
        addAccount("Girokonto");
        // A payee with a categorised booking: the editor looks up the payee's categories.
        book("Girokonto", "Tankstelle", "Auto", 4000, false);
        MainActivity main = open(MainActivity.class, null);
        assertShows(main, "Tankstelle");
        rowWith(main, "Tankstelle").performLongClick();
        BookingEditActivity editor = open(BookingEditActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
        textsWhen(editor, t -> editor.booking != null && !editor.accountNames.isEmpty());
        type(editor, R.id.input_amount, "45,50");
        editor.findViewById(R.id.btn_save_open_dialog).performClick();
        assertFinishes(editor);

        main = open(MainActivity.class, null);
        assertFalse(assertShows(main, "-45,50 €").contains("-40,00 €"));
        rowWith(main, "Tankstelle").performLongClick();
        ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
        BookingEditActivity deleting = open(BookingEditActivity.class, edit.intent);
        textsWhen(deleting, t -> deleting.booking != null);
        deleting.findViewById(R.id.btn_delete).performClick();
        clickPositive();
        assertFinishes(deleting);
        shadowOf(main).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(deleting).getResultIntent());
        main.subscribeData();
        List<String> texts = textsWhen(main, t -> !t.contains("Tankstelle"));
        assertFalse(texts.toString(), texts.contains("Tankstelle"));
    }

    @Test
    public void theExportedMarkSwitchedOnInTheEditorIsStoredWithThePartsAndTheLockedBookingIsCopied() throws Exception {
        addAccount("Girokonto");
        book("Girokonto", "Tankstelle", 4000, false);
        BookingEditActivity editor = editSplit("Tankstelle", true, "Auto", "30,00", "Wäsche", "10,00");
        Intent edit = editor.getIntent();
        assertEquals("Diese Buchung ist als exportiert markiert", editor.scheduleSwitch.getText().toString());
        // Stored with its parts, and no schedule is made of it.
        assertEquals("Auto 30,00 Wäsche 10,00", partsShown("Tankstelle"));
        ScheduledActivity scheduled = open(ScheduledActivity.class, null);
        assertTrue(textsWhen(scheduled, t -> t.contains("Keine geplanten Buchungen")).contains("Keine geplanten Buchungen"));

        // Marked exported, the booking is locked while the secure setting is off.
        BookingEditActivity again = open(BookingEditActivity.class, edit);
        textsWhen(again, t -> again.booking != null);
        assertTrue(again.scheduleSwitch.isChecked());
        assertTrue(again.locked);
        // The locked booking is copied into a new one.
        withText(again.getWindow().getDecorView(), "Als neue Buchung speichern").performClick();
        assertFinishes(again);
        MainActivity main = open(MainActivity.class, null);
        assertEquals(2, textsWhen(main, t -> t.stream().filter("Tankstelle"::equals).count() == 2)
                .stream().filter("Tankstelle"::equals).count());
    }

    private static List<String> balances() throws InterruptedException {
        BalanceActivity balance = open(BalanceActivity.class, new Intent(app(), BalanceActivity.class));
        return textsWhen(balance, t -> t.contains("Girokonto"));
    }

    @Test
    public void anIncomeForAKnownPayeeIsSavedAsIncomeUnderItsPayee() throws Exception {
        addAccount("Girokonto");
        book("Girokonto", "Arbeitgeber", "Gehalt", 200000, true);
        BookingEditActivity editor = open(BookingEditActivity.class, new Intent(app(), BookingEditActivity.class));
        textsWhen(editor, t -> !editor.accountNames.isEmpty() && editor.splitRows.suggestions != null);
        type(editor, R.id.input_title, "Arbeitgeber");
        editor.findViewById(R.id.btn_type_income).performClick();
        // The payee's categories come back from the search and are offered with the rows.
        textsWhen(editor, t -> editor.splitRows.suggestions.chosenItems.size() > 1);
        type(editor, R.id.input_amount, "1500,00");
        type(editor, R.id.input_source, "Girokonto");
        editor.findViewById(R.id.btn_save).performClick();
        assertFinishes(editor);

        List<String> texts = balances();
        assertEquals(texts.toString(), "3500,00 €", texts.get(texts.indexOf("Girokonto") + 1));
        // The payee is remembered as a payee, not as an account.
        assertFalse(texts.toString(), texts.contains("Arbeitgeber"));
    }

    @Test
    public void aTransferFromTheEditorChangesBothBalances() throws Exception {
        addAccount("Girokonto");
        addAccount("Bargeld");
        BookingEditActivity editor = open(BookingEditActivity.class, new Intent(app(), BookingEditActivity.class));
        textsWhen(editor, t -> editor.accountNames.size() == 2);
        editor.findViewById(R.id.btn_type_transfer).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layout_account_dest).getVisibility());
        // A transfer has no category rows.
        assertFalse(editor.findViewById(R.id.layout_split_rows).isShown());
        type(editor, R.id.input_source, "Girokonto");
        type(editor, R.id.input_position, "Bargeld");
        type(editor, R.id.input_amount, "50,00");
        editor.findViewById(R.id.btn_save).performClick();
        assertFinishes(editor);

        List<String> texts = balances();
        assertEquals(texts.toString(), "-50,00 €", texts.get(texts.indexOf("Girokonto") + 1));
        assertEquals(texts.toString(), "50,00 €", texts.get(texts.indexOf("Bargeld") + 1));

        // Turned into an expense, the booking of an account without places has no place; the
        // transfer's other leg is gone.
        BookingEditActivity expense = editorOf("Umbuchung \u2192 Bargeld");
        textsWhen(expense, t -> expense.booking != null && !expense.accountNames.isEmpty());
        expense.findViewById(R.id.btn_type_expense).performClick();
        typeKeys(expense, R.id.input_title, "Baumarkt");
        expense.findViewById(R.id.btn_save_open_dialog).performClick();
        assertFinishes(expense);
        texts = balances();
        assertEquals(texts.toString(), "0,00 €", texts.get(texts.indexOf("Bargeld") + 1));
        assertFalse(texts.toString(), texts.contains("ohne Ort"));
    }

    @Test
    public void theLockShowsAgainAfterACancel() throws Exception {
        ((ShadowBiometricManager) Shadow.extract(app().getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        addAccount("Girokonto");
        app().getSharedPreferences("ausgaben_settings", 0).edit().putBoolean("app_lock", true).commit();
        MainActivity main = open(MainActivity.class, null);
        Intent lockIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), lockIntent.getComponent().getClassName());
        LockActivity lock = open(LockActivity.class, lockIntent);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(android.hardware.biometrics.BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "Abgebrochen");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lock.isFinishing());

        main = open(MainActivity.class, null);
        assertEquals(LockActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Picks the entry with the text from the dropdown list that the field opens. */
    private static void pick(android.widget.AutoCompleteTextView field, String text) throws InterruptedException {
        // The suggestions reach the field's adapter from the repository's executor, after the
        // screen's own loads.
        for (int i = 0; i < 600 && !offers(field, text); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        field.showDropDown();
        android.widget.ListView list = shadowOf((android.app.Application) app()).getLatestListPopupWindow().getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(String.valueOf(list.getItemAtPosition(i)))) list.performItemClick(null, i, i);
        }
    }

    private static boolean offers(android.widget.AutoCompleteTextView field, String text) {
        for (int i = 0; field.getAdapter() != null && i < field.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(field.getAdapter().getItem(i)))) return true;
        }
        return false;
    }

    @Test
    public void aSpokenPayeeIsResolvedByItsAliasWhoseTwoCategoriesShareTheAmount() throws Exception {
        addAccount("Girokonto");
        book("Girokonto", "Kiosk", "Kraftstoff", 5000, false);
        book("Girokonto", "Kiosk", "Snacks", 500, false);
        AliasEditActivity alias = open(AliasEditActivity.class, new Intent(app(), AliasEditActivity.class));
        textsWhen(alias, t -> alias.bankMatcher != null);
        alias.nameInput.setText("Tanke");
        alias.aliasInput.setText("Tankstelle Nord");
        pick(alias.accountInput, "Kraftstoff");
        pick(alias.categoryInput, "Snacks");
        alias.findViewById(R.id.buttonPickRangeFromList).performClick();
        ((ExecutorService) alias.helper.searchService.listener).submit(() -> { }).get();

        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.fab_new_booking).performLongClick();
        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, shadowOf(main).getNextStartedActivity().getAction());
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of("60 Euro Tanke"))));
        textsWhen(main, t -> shadowOf(main).peekNextStartedActivity() != null);
        BookingEditActivity editor = open(BookingEditActivity.class, shadowOf(main).getNextStartedActivity());
        textsWhen(editor, t -> !editor.accountNames.isEmpty() && editor.splitContainer.getChildCount() > 2);
        assertEquals("Tankstelle Nord", editor.payeeInput.getText().toString());
        assertEquals("60,00", editor.amountInput.getText().toString());
        // Neither category takes the whole amount: both ask for their part until one is typed.
        EditText fuel = editIn(((ViewGroup) editor.splitContainer.getChildAt(0)).getChildAt(1));
        EditText snacks = editIn(((ViewGroup) editor.splitContainer.getChildAt(1)).getChildAt(1));
        assertEquals("", fuel.getText().toString());
        assertEquals("Teilbetrag", fuel.getHint().toString());
        assertFalse(editor.findViewById(R.id.btn_save).isEnabled());
        snacks.requestFocus();
        snacks.onCreateInputConnection(new EditorInfo()).commitText("20", 1);
        assertEquals("40,00", fuel.getHint().toString());
        pick(editor.accountInput, "Girokonto");
        editor.findViewById(R.id.btn_save).performClick();
        assertFinishes(editor);
        List<String> texts = balances();
        assertEquals(texts.toString(), "-115,00 €", texts.get(texts.indexOf("Girokonto") + 1));
    }

    @Test
    public void aVoiceCaptureSaveReloadsTheOpenMainScreen() throws Exception {
        addAccount("Girokonto");
        MainActivity main = open(MainActivity.class, null);
        assertShows(main, "Saldo: 0,00 €");
        // Voice capture starts from outside the app's screens (a shortcut or another app).
        Intent capture = new Intent(app(), VoiceCaptureActivity.class);
        assertTrue(app().getPackageManager().getActivityInfo(capture.getComponent(), 0).exported);
        VoiceCaptureActivity voice = open(VoiceCaptureActivity.class, capture);
        ShadowActivity.IntentForResult ask = shadowOf(voice).getNextStartedActivityForResult();
        shadowOf(voice).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of("Bäckerei Kunz 12,50 Euro"))));
        textsWhen(voice, t -> voice.isFinishing());
        assertShows(main, "Bäckerei Kunz");
    }

    @Test
    public void theSettingsShowTheDefaultsTheScreensUse() throws Exception {
        SettingsActivity settings = open(SettingsActivity.class, new Intent(app(), SettingsActivity.class));
        // Quick amount suggestions start off (as MainActivity reads them), receipts on (as the editor reads them).
        assertFalse(((CompoundButton) settings.findViewById(R.id.switch_amount_suggest)).isChecked());
        assertTrue(((CompoundButton) settings.findViewById(R.id.switch_receipt)).isChecked());
    }

    @Test
    public void aQuickAmountTakesTheSuggestedPayeeIntoTheEditor() throws Exception {
        addAccount("Girokonto");
        book("Girokonto", "Bäckerei Kunz", "Lebensmittel", 1250, false);
        app().getSharedPreferences("ausgaben_settings", 0).edit().putBoolean("amount_suggest", true).commit();
        MainActivity main = open(MainActivity.class, new Intent(app(), MainActivity.class).putExtra("widget_action", "digits"));
        textsWhen(main, t -> ShadowDialog.getLatestDialog() != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        editIn(dialog).setText("12,50");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        textsWhen(main, t -> withText(dialog, "Empfänger: Bäckerei Kunz (Girokonto)") != null);
        withText(dialog, "OK").performClick();
        BookingEditActivity editor = open(BookingEditActivity.class, shadowOf(main).getNextStartedActivity());
        // The template's payee comes first, its amount with the split rows loaded after it.
        textsWhen(editor, t -> !editor.accountNames.isEmpty() && editor.payeeInput.length() > 0 && editor.amountInput.length() > 0);
        assertEquals("Bäckerei Kunz", editor.payeeInput.getText().toString());
        assertEquals("12,50", editor.amountInput.getText().toString());
    }

    @Test
    public void theAccountPickedOnTheMainScreenIsPresetInANewBookingAndALanguagePickIsNot() throws Exception {
        addAccount("Girokonto");
        inBackground(() -> ((AppDatabase_Impl) repository().database).getOpenHelper().getWritableDatabase()
                .execSQL("INSERT OR IGNORE INTO language VALUES ('en', 'English', '$', 'en_group')"));
        ProfileSettingsActivity profile = open(ProfileSettingsActivity.class, new Intent(app(), ProfileSettingsActivity.class));
        textsWhen(profile, t -> SettingsTest.code(profile.pendingItems, "en") != null);
        int en = SettingsTest.code(profile.pendingItems, "en");
        profile.profileDropdown.getOnItemClickListener().onItemClick(null, null, en, en);
        assertEquals("en", profile.settings.getSelectedCode());
        BookingEditActivity editor = open(BookingEditActivity.class, new Intent(app(), BookingEditActivity.class));
        textsWhen(editor, t -> !editor.accountNames.isEmpty());
        assertEquals("", editor.accountInput.getText().toString());

        MainActivity main = open(MainActivity.class, null);
        main.drawer.openDrawer(android.view.Gravity.START);
        textsWhen(main, t -> withText(main.recyclerView, "Alle Konten  \u25BE") != null);
        withText(main.recyclerView, "Alle Konten  \u25BE").performClick();
        textsWhen(main, t -> withText(main.recyclerView, "Girokonto") != null);
        withText(main.recyclerView, "Girokonto").performClick();
        BookingEditActivity next = open(BookingEditActivity.class, new Intent(app(), BookingEditActivity.class));
        textsWhen(next, t -> !next.accountNames.isEmpty());
        assertEquals("Girokonto", next.accountInput.getText().toString());
    }

    @Test
    public void theTagsDialogOpensAndClosesForATypedPayee() throws Exception {
        addAccount("Girokonto");
        inBackground(() -> ((AppDatabase_Impl) repository().database).getOpenHelper().getWritableDatabase()
                .execSQL("INSERT INTO tag (name) VALUES ('Urlaub')"));
        BookingEditActivity editor = open(BookingEditActivity.class, new Intent(app(), BookingEditActivity.class));
        textsWhen(editor, t -> editor.tagsRow.source != null && !editor.tagsRow.source.isEmpty());
        type(editor, R.id.input_title, "Tankstelle");
        editor.findViewById(R.id.button_tags_edit).performClick();
        textsWhen(editor, t -> ShadowDialog.getLatestDialog() != null);
        clickPositive();
        assertShows(editor, "Schlagwörter: keine");
    }

    @Test
    public void aGpsFixReachesTheOpenEditor() throws Exception {
        addAccount("Girokonto");
        app().getSharedPreferences("ausgaben_settings", 0).edit().putBoolean("gps_enabled", true).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        BookingEditActivity editor = open(BookingEditActivity.class, new Intent(app(), BookingEditActivity.class));
        assertShows(editor, "Kein Ort");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.52);
        fix.setLongitude(13.405);
        fix.setTime(System.currentTimeMillis());
        // The system hands the fix to the listener the editor registered.
        ((geo.LocationTracker) editor.locationProvider.locationListener).onLocationChanged(fix);
        assertShows(editor, "Ort: 52.5200° N, 13.4050° O");
    }

    @Test
    public void theHeaderSearchAndTheFilterShowOnlyMatchingBookings() throws Exception {
        addAccount("Girokonto");
        book("Girokonto", "Bäckerei Kunz", 250, false);
        book("Girokonto", "Tankstelle", 4000, false);
        MainActivity main = open(MainActivity.class, null);
        assertShows(main, "Bäckerei Kunz");
        main.findViewById(R.id.toolbar_title).performClick();
        type(main, R.id.search_input, "bäck");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        List<String> texts = textsWhen(main, t -> !t.contains("Tankstelle"));
        assertTrue(texts.toString(), texts.contains("Bäckerei Kunz") && texts.contains("Filter aktiv: 1 Buchungen"));
        assertFalse(texts.toString(), texts.contains("Tankstelle"));
        // A payee filter that excludes the search's hit leaves nothing; the reset shows all again.
        shadowOf(main).clickMenuItem(R.id.action_filter);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.filter_payee)).setText("tank");
        clickPositive();
        assertShows(main, "Keine Buchungen passen zum Filter");
        withText(main.getWindow().getDecorView(), "Zurücksetzen").performClick();
        assertTrue(assertShows(main, "Tankstelle").contains("Bäckerei Kunz"));
        // A lower bound typed beside the amount slider counts when OK is tapped with the cursor still in the field.
        shadowOf(main).clickMenuItem(R.id.action_filter);
        TextView from = ShadowDialog.getLatestDialog().findViewById(R.id.filter_amount_from);
        from.setText("");
        typeKeys(from, "-10");
        clickPositive();
        texts = textsWhen(main, t -> !t.contains("Tankstelle"));
        assertTrue(texts.toString(), !texts.contains("Tankstelle") && texts.contains("Bäckerei Kunz"));
        // So does a "Datum bis" typed into its field: yesterday leaves none of today's bookings.
        shadowOf(main).clickMenuItem(R.id.action_filter);
        TextView to = ShadowDialog.getLatestDialog().findViewById(R.id.filter_date_to);
        to.setText("");
        typeKeys(to, new java.text.SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() - 86400000L));
        clickPositive();
        assertShows(main, "Keine Buchungen passen zum Filter");
    }

    @Test
    public void theBalanceScreenShowsEachAccountsBalance() throws Exception {
        addAccount("Girokonto");
        addAccount("Bargeld");
        book("Girokonto", "Gehalt", 200000, true);
        book("Girokonto", "Miete", 80000, false);
        book("Bargeld", "Kiosk", 1250, false);
        MainActivity main = open(MainActivity.class, null);
        shadowOf(main).clickMenuItem(R.id.action_balance);
        BalanceActivity balance = open(BalanceActivity.class, shadowOf(main).getNextStartedActivity());
        List<String> texts = textsWhen(balance, t -> t.contains("Bargeld"));
        assertEquals(texts.toString(), "1200,00 €", texts.get(texts.indexOf("Girokonto") + 1));
        assertEquals(texts.toString(), "-12,50 €", texts.get(texts.indexOf("Bargeld") + 1));
        assertTrue(texts.toString(), texts.get(0).startsWith("Gesamt: 1187,50 €"));
        // A transfer of 100,00 € lowers the preselected account and raises the target.
        balance.findViewById(R.id.button_transfer).performClick();
        AlertDialog transfer = (AlertDialog) ShadowDialog.getLatestDialog();
        String from = ((TextView) transfer.findViewById(R.id.transfer_from)).getText().toString();
        ((TextView) transfer.findViewById(R.id.transfer_amount)).setText("100,00");
        transfer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String expected = from.equals("Girokonto") ? "1100,00 €" : "-112,50 €";
        texts = textsWhen(balance, t -> expected.equals(t.get(t.indexOf(from) + 1)));
        assertEquals(texts.toString(), expected, texts.get(texts.indexOf(from) + 1));
        assertTrue(texts.toString(), texts.get(0).startsWith("Gesamt: 1187,50 €"));
        // Reconciling the preselected account to a counted 10,00 € books the difference.
        app().getSharedPreferences("ausgaben_settings", 0).edit().putString("reconcile_payee", "Kasse")
                .putString("reconcile_category", "Sonstiges").commit();
        balance.findViewById(R.id.reconcile_reconcile).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String account = ((TextView) dialog.findViewById(R.id.reconcile_account)).getText().toString();
        ((CompoundButton) dialog.findViewById(R.id.reconcile_exclude_from_average)).setChecked(true);
        ((TextView) dialog.findViewById(R.id.reconcile_amount)).setText("10,00");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        texts = textsWhen(balance, t -> t.contains(account) && "10,00 €".equals(t.get(t.indexOf(account) + 1)));
        assertEquals(texts.toString(), "10,00 €", texts.get(texts.indexOf(account) + 1));
    }

    @Test
    public void theAccountListShowsBalancesAndSavesANewGroup() throws Exception {
        addAccount("Girokonto");
        book("Girokonto", "Kiosk", 1250, false);
        AccountManageActivity manage = open(AccountManageActivity.class, new Intent(app(), AccountManageActivity.class));
        List<String> texts = assertShows(manage, "Girokonto");
        assertTrue(texts.toString(), texts.contains("Vermögenskonten"));
        assertTrue(texts.toString(), texts.get(texts.indexOf("Girokonto") + 1).startsWith("-12,50"));
        ((View) withText(manage.getWindow().getDecorView(), "Girokonto").getParent())
                .findViewById(R.id.account_row_edit).performClick();
        textsWhen(manage, t -> ShadowDialog.getLatestDialog() != null);
        editIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("Alltag");
        clickPositive();
        textsWhen(manage, t -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Gruppen gespeichert", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDueScheduledBookingIsBookedFromTheScheduledList() throws Exception {
        addAccount("Girokonto");
        scheduleMonthlyRent();
        ScheduledActivity scheduled = open(ScheduledActivity.class, null);
        assertTrue(assertShows(scheduled, "\u2713").contains("800,00 €"));
        rowWith(scheduled, "\u2713").performLongClick();
        BookingEditActivity editor = open(BookingEditActivity.class, shadowOf(scheduled).getNextStartedActivity());
        textsWhen(editor, t -> editor.booking != null || t.contains("Vermieter"));
        editor.findViewById(R.id.btn_save).performClick();
        assertFinishes(editor);

        MainActivity main = open(MainActivity.class, null);
        assertShows(main, "Vermieter");
        assertShows(main, "-800,00 €");
        // The list offers next month's date; the advance waits for the next export to the KMyMoney file.
        assertEquals(listed(Calendar.getInstance(), 1), dateOf(nextDue(open(ScheduledActivity.class, null), "Miete")));
    }

    @Test
    public void aDueOccurrenceIsSkippedByAButtonThatSaysSo() throws Exception {
        addAccount("Girokonto");
        app().getSharedPreferences("ausgaben_settings", 0).edit().putBoolean("app_lock", true).commit();
        scheduleMonthlyRent();
        ScheduledActivity scheduled = open(ScheduledActivity.class, null);
        assertShows(scheduled, "\u2713");
        rowWith(scheduled, "\u2713").performLongClick();
        BookingEditActivity editor = open(BookingEditActivity.class, shadowOf(scheduled).getNextStartedActivity());
        textsWhen(editor, t -> editor.pendingDraft != null && editor.secondaryButton.getVisibility() == View.VISIBLE);
        assertEquals("Termin überspringen", editor.secondaryButton.getText().toString());
        editor.secondaryButton.performClick();
        clickPositive();
        assertFinishes(editor);
        assertEquals("Termin übersprungen", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void occurrencesBookedAndSkippedAreNeitherOfferedNorCharted() throws Exception {
        addAccount("Girokonto");
        scheduleMonthly("SCH000001", "Miete", 80000L, "SCH000002", "Strom", 6000L);
        app().getSharedPreferences("ausgaben_settings", 0).edit().putBoolean("app_lock", true).commit();
        // Miete's next date is booked ("Speichern"), Strom's is skipped.
        ScheduledActivity scheduled = open(ScheduledActivity.class, null);
        nextDue(scheduled, "Miete").performLongClick();
        BookingEditActivity booking = open(BookingEditActivity.class, shadowOf(scheduled).getNextStartedActivity());
        textsWhen(booking, t -> booking.pendingDraft != null);
        booking.findViewById(R.id.btn_save).performClick();
        assertFinishes(booking);
        ScheduledActivity again = open(ScheduledActivity.class, null);
        nextDue(again, "Strom").performLongClick();
        BookingEditActivity skipping = open(BookingEditActivity.class, shadowOf(again).getNextStartedActivity());
        textsWhen(skipping, t -> t.contains("Termin überspringen"));
        skipping.secondaryButton.performClick();
        clickPositive();
        assertFinishes(skipping);

        // Each is offered one step after the date that was booked or skipped.
        ScheduledActivity after = open(ScheduledActivity.class, null);
        String next = listed(Calendar.getInstance(), 1);
        assertEquals(next, dateOf(nextDue(after, "Miete")));
        assertEquals(next, dateOf(nextDue(after, "Strom")));
        // The chart of the coming 12 months sums the open occurrences only: eleven months of each.
        ((androidx.appcompat.widget.Toolbar) after.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_scheduled_chart, 0);
        ScheduledChartActivity chart = open(ScheduledChartActivity.class, shadowOf(after).getNextStartedActivity());
        List<String> texts = textsWhen(chart, t -> t.stream().anyMatch(x -> x.contains("Ausgaben: 9460,00 €")));
        assertTrue(texts.toString(), texts.stream().anyMatch(x -> x.contains("Ausgaben: 9460,00 €")));
    }

    @Test
    public void aScheduledOccurrenceOpensReadOnly() throws Exception {
        addAccount("Girokonto");
        scheduleMonthlyRent();
        ScheduledActivity scheduled = open(ScheduledActivity.class, null);
        assertShows(scheduled, "\u2713");
        rowWith(scheduled, "\u2713").performClick();
        BookingEditActivity viewer = open(BookingEditActivity.class, shadowOf(scheduled).getNextStartedActivity());
        // Girokonto stands at 0,00 before the occurrence, which is not booked yet.
        List<String> texts = textsWhen(viewer, t -> t.stream().anyMatch(x -> x.startsWith("Danach")));
        assertTrue(texts.toString(), texts.contains("Vorher: 0,00 €") && texts.contains("Danach: -800,00 €"));
        assertEquals(View.GONE, viewer.findViewById(R.id.btn_save).getVisibility());
    }

    @Test
    public void aReconciledBookingIsLockedAndAnEditedOneIsNot() throws Exception {
        addAccount("Girokonto");
        for (boolean reconciled : new boolean[] {true, false}) {
            ParseState booking = new ParseState();
            booking.label = "Girokonto";
            String payee = reconciled ? "Bäckerei" : "Metzgerei";
            booking.name = payee;
            booking.position = System.currentTimeMillis();
            booking.length = 250;
            booking.active = reconciled;
            booking.ready = !reconciled;
            inBackground(() -> repository().saveTransaction(booking));
            MainActivity main = open(MainActivity.class, null);
            assertShows(main, payee);
            rowWith(main, payee).performLongClick();
            BookingEditActivity editor = open(BookingEditActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
            textsWhen(editor, t -> editor.booking != null);
            assertEquals(reconciled, editor.locked);
            assertEquals(reconciled ? View.GONE : View.VISIBLE, editor.findViewById(R.id.btn_delete).getVisibility());
        }
    }

    @Test
    public void theReminderTellsOfScheduledBookingsDueToday() throws Exception {
        Context app = app();
        app.getSharedPreferences("ausgaben_settings", 0).edit().putBoolean("scheduled_reminder", true).commit();
        scheduleMonthlyRent();
        ScheduledActivity scheduled = open(ScheduledActivity.class, null);
        app.sendBroadcast(new Intent("de.example.ausgaben.CHECK_SCHEDULED").setClass(app, ScheduledReminderReceiver.class));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        textsWhen(scheduled, t -> !shadowOf(manager).getAllNotifications().isEmpty());
        Intent tap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(ScheduledActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void theFirstStartSetsUpTheFirstAccount() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        textsWhen(main, t -> shadowOf(main).peekNextStartedActivity() != null);
        Intent setup = shadowOf(main).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), setup.getComponent().getClassName());
        OnboardingActivity onboarding = open(OnboardingActivity.class, setup);
        shadowOf(Looper.getMainLooper()).idle();
        typeKeys(onboarding, R.id.currencyDropdown, "Girokonto");
        onboarding.findViewById(R.id.button_check_dividend).performClick();
        Intent next = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        onboarding.repository.executor.submit(() -> { }).get();

        MainActivity started = open(MainActivity.class, next);
        assertShows(started, "Girokonto");
        assertEquals(null, shadowOf(started).getNextStartedActivity());
        // A voice booking made before any pick in the drawer goes to the first account, which the
        // main screen shows.
        VoiceCaptureActivity voice = open(VoiceCaptureActivity.class, new Intent(app(), VoiceCaptureActivity.class));
        ShadowActivity.IntentForResult ask = shadowOf(voice).getNextStartedActivityForResult();
        shadowOf(voice).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of("Bäckerei Kunz 12,50 Euro"))));
        textsWhen(voice, t -> voice.isFinishing());
        assertShows(started, "Bäckerei Kunz");
    }
}
