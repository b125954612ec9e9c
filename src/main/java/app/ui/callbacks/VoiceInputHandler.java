/*
 * Turns spoken input into a prefilled booking editor. requestSpeech asks for location permission
 * when needed and launches the recognizer. The recognized text goes to onVoiceResult, which parses
 * the amount and payee and then shows a toast, opens the editor directly, or starts a background
 * lookup on the search service's executor with a callback that holds this handler.
 * startBookingEdit turns a draft, an amount and the spoken payee into intent extras for
 * BookingEditActivity.
 */
package app.ui.callbacks;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;

import app.db.tasks.AccountProvider;
import app.db.tasks.CorrectionPair;
import app.db.tasks.ExpenseLoader;
import app.db.tasks.PlacesStore;
import app.db.tasks.TransactionRepository;
import app.export.ExpenseHelper;
import app.notify.ExecutorTask;
import app.notify.UiUpdateCallback;
import I3.AppSettings;
import app.util2.AppUtils;
import app.voice.VoiceParser;
import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.BookingEditActivity;
import de.obrevik.ausgaben.ui.MainActivity;

import java.util.Set;
import java.util.concurrent.ExecutorService;

/** Spracheingabe (Sprechen → Buchung). */
public final class VoiceInputHandler {
    public final MainActivity activity;
    public final TransactionRepository repository;
    public final AppSettings settings;
    public final AccountProvider accountProvider;
    public final ActivityResultLauncher<Intent> speechLauncher;
    public final ActivityResultLauncher<String> permissionLauncher;
    /**
     * The selectedAccount of its activity supplies the preset account in startBookingEdit.
     */
    public final MainActivitySupplier viewModel;
    /**
     * Its value is read as a Set and passed to the amount-only lookup.
     */
    public final MainActivitySupplier categoryIds;

    public VoiceInputHandler(MainActivity activity, TransactionRepository repository,
                             AppSettings settings, AccountProvider accountProvider,
                             ActivityResultLauncher<Intent> speechLauncher,
                             ActivityResultLauncher<String> locationPermissionLauncher,
                             MainActivitySupplier viewModelSupplier,
                             MainActivitySupplier categoryIdsSupplier) {
        this.activity = activity;
        this.repository = repository;
        this.settings = settings;
        this.accountProvider = accountProvider;
        this.speechLauncher = speechLauncher;
        this.permissionLauncher = locationPermissionLauncher;
        this.viewModel = viewModelSupplier;
        this.categoryIds = categoryIdsSupplier;
    }

    /** Leere Vorbelegung: keine Vorlage, kein Alias, kein Zahler. */
    public static final CorrectionPair EMPTY_DRAFT = new CorrectionPair("", null, null);

    /** Verwertet das Sprach-Ergebnis: Betrag + Zahler. Wurde weder Zahler noch Betrag
     * erkannt, erscheint nur ein kurzer Fehler-Toast. */
    public final void onVoiceResult(String spokenText) {
        PlacesStore result = VoiceParser.parse(spokenText, settings.getVoiceOptions());
        Long cents = (Long) result.cache;
        // -1 marks a missing amount; below, both -1 and 0 count as no amount.
        long amount = cents == null ? -1L : cents;
        String spoken = (String) result.prefs;
        // The parsed payee must not be null, since isEmpty is called on it.
        if (spoken.isEmpty()) {
            // Kein Zahler erkannt: ohne Betrag nur ein Toast, sonst die Buchungsbearbeitung
            // mit dem Betrag öffnen (bei aktivem Standort erst im Hintergrund nachschlagen).
            if (amount <= 0) {
                Toast.makeText(activity, R.string.voice_not_understood, Toast.LENGTH_SHORT).show();
            } else if (!settings.isLocationEnabled()) {
                // With only an amount and location off, the editor opens with an empty draft and
                // an empty spoken payee, so no not-found toast appears.
                startBookingEdit(EMPTY_DRAFT, amount, "");
            } else {
                String from = accountProvider != null ? accountProvider.currentLabel() : null;
                Set selected = (Set) categoryIds.get();
                UiUpdateCallback callback = new UiUpdateCallback(3, amount, this);
                ExpenseHelper helper = repository.searchService;
                ((ExecutorService) helper.listener).execute(
                        new ExpenseLoader(helper, from, selected, amount, callback));
            }
            return;
        }

        // Zahler erkannt: im Hintergrund nachschlagen; der Standort fließt nur ein, wenn er aktiv ist.
        String from = settings.isLocationEnabled() && accountProvider != null ? accountProvider.currentLabel() : null;
        // The lookup's origin label is null when location is off or no account provider is set;
        // the callback receives the amount and the whole parse result.
        DataCallback callback = new DataCallback(this, amount, result, 3);
        ExpenseHelper helper = repository.searchService;
        ((ExecutorService) helper.listener).execute(new ExecutorTask(helper, spoken, from, callback, 15));
    }

    /** Öffnet die Buchungsbearbeitung mit Betrag + Zahler + ggf. Vorlage oder Alias vorbelegt. */
    public final void startBookingEdit(CorrectionPair draft, long amount, String spoken) {
        String fromAccount = viewModel.activity.selectedAccount;
        Intent intent = new Intent(activity, BookingEditActivity.class);
        if (!fromAccount.isEmpty()) intent.putExtra("preset_transfer_from_account", fromAccount);
        // A template takes precedence: when one is set, no payee, alias, preset account or
        // not-found toast is added.
        if (draft.account != null) {
            intent.putExtra("template_booking_id", draft.account.offset);
        } else {
            String toPayee = draft.spoken;
            if (!toPayee.isEmpty()) intent.putExtra("prefill_payee", toPayee);
            // An alias takes the place of the preset account; preset_account is used only when the
            // draft has no alias.
            if (draft.correction != null)
                intent.putExtra("alias_id", draft.correction.rowId);
            else if (!fromAccount.isEmpty())
                intent.putExtra("preset_account", fromAccount);
            // Without a template, any spoken payee triggers the voice_not_found toast, which shows
            // the draft's payee text.
            if (spoken != null && !spoken.isEmpty()) {
                Toast.makeText(activity, activity.getString(R.string.voice_not_found, toPayee), Toast.LENGTH_SHORT).show();
            }
        }
        if (spoken != null && !spoken.isEmpty())
            intent.putExtra("voice_spoken_payee", spoken);
        // The amount in cents is added on every path, whatever its value.
        intent.putExtra("voice_amount_cents", amount);
        activity.startActivity(intent);
    }

    /**
     * The permission is requested only when neither fine nor coarse location is granted, and
     * speech recognition starts right after that request without waiting for the answer.
     */
    public final void requestSpeech() {
        // Standort mitanfragen, wenn er aktiv ist und noch keine Berechtigung besteht.
        if (settings.isLocationEnabled() && accountProvider != null
                && AppUtils.checkPermissionCompat(activity, Manifest.permission.ACCESS_FINE_LOCATION) != android.content.pm.PackageManager.PERMISSION_GRANTED
                && AppUtils.checkPermissionCompat(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        Intent intent = app.util.AppUtils.createSpeechIntent(activity);
        try {
            speechLauncher.launch(intent);
        } catch (ActivityNotFoundException e) {
            // Reached when no activity can handle the speech intent; a long toast is shown instead
            // of the recognizer.
            Toast.makeText(activity, R.string.voice_no_recognizer, Toast.LENGTH_LONG).show();
        }
    }
}
