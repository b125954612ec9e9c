/*
 * Runs one reaction of the booking editor chosen by kind, or hands loaded data back to the editor.
 * Kind 0 starts a background payee lookup from location, amount and booking type, and kind 1 runs
 * a database task on the repository executor with a kind-4 callback. Kinds 2 to 9 show a toast, if
 * any, and close the activity. Any other kind, including the -1 set by the second constructor,
 * refreshes the transfer UI. As a ValueListener, accept forwards a loaded list to showSplits
 * together with the account, date, payee and secured values captured at construction.
 */
package app.ui.callbacks;

import android.widget.Toast;

import app.db.tasks.DbTaskRunnable;
import app.db.tasks.MapPointLoader;
import app.db.tasks.TransactionRepository;
import app.db.tasks.ValueListener;
import app.dialog.support.DataCursor;
import app.export.ExpenseHelper;
import app.util2.AppUtils;
import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.BookingEditActivity;
import geo.GeoUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;

/** Rückrufe der Buchungsbearbeitung: Vorschlag nach Ort und Betrag, Meldungen nach Speichern,
 * Löschen oder Überspringen einer geplanten Buchung. As a ValueListener it passes a loaded list to
 * the activity's onListLoaded, together with the booking values captured when it was created. */
public final class BookingSaveCallback implements Runnable, ValueListener {
    public final int kind;
    public final BookingEditActivity activity;
    public final long accountId;
    public final long processedDate;
    public final String payee;
    public final Boolean secured;

    /**
     * Used for the kinds handled by run; the booking values are left at zero and null.
     */
    public BookingSaveCallback(BookingEditActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.accountId = 0L;
        this.processedDate = 0L;
        this.payee = null;
        this.secured = null;
    }

    /**
     * Used for accept; kind -1 makes run fall through to updateTransferUi.
     */
    public BookingSaveCallback(BookingEditActivity activity,
                                long accountId, long processedDate, String payee, Boolean secured) {
        this.kind = -1;
        this.activity = activity;
        this.accountId = accountId;
        this.processedDate = processedDate;
        this.payee = payee;
        this.secured = secured;
    }

    @Override
    public void accept(Object value) {
        // The value must be a List, or the cast throws ClassCastException.
        List list = (List) value;
        activity.showSplits(list, accountId, processedDate, payee, secured);
    }

    @Override
    public final void run() {
        BookingEditActivity a = activity;
        switch (kind) {
            case 0:
                // Vorschlag nach Ort, Betrag und Art, wenn aktiviert, bearbeitbar und der Titel leer ist.
                if (!a.settings.prefs.getBoolean("amount_suggest", false)) break;
                if (a.readOnly) break;
                // A title the user has already entered is never overwritten by a suggestion.
                if (!AppUtils.getTextString(a.payeeInput).trim().isEmpty()) break;
                double[] c = GeoUtils.parseCoordinates(a.locationField.locationText);
                Long amount = DataCursor.parseCents(AppUtils.getTextString(a.amountInput));
                // Stops when the location text has no parsable coordinates, or when the amount is
                // missing, zero or negative.
                if (c == null || amount == null || amount <= 0) break;
                // A selected transfer takes precedence over the income/expense toggle.
                String kindStr = a.isTransferSelected() ? "transfer"
                        : a.typeToggle.getCheckedButtonId() == R.id.btn_type_income ? "income" : "expense";
                // Example: 1250 cents for an expense gives "1250|expense|" followed by the
                // location text.
                String ckey = amount + "|" + kindStr + "|" + a.locationField.locationText;
                // Dieselbe Kombination nicht erneut nachschlagen.
                if (ckey.equals(a.lastAccount)) break;
                // The key is recorded before the lookup starts, so a rerun with the same inputs is
                // skipped even while the lookup is still pending.
                a.lastAccount = ckey;
                BookingPayeeCallback callback = new BookingPayeeCallback(a, ckey, 1);
                // The lookup runs on the search service's executor and reports to a kind-1
                // BookingPayeeCallback that carries the key.
                ExpenseHelper helper = a.repository.searchService;
                ((ExecutorService) helper.listener).execute(
                        new MapPointLoader(helper, c[0], c[1], amount, kindStr, callback));
                break;
            case 1:
                TransactionRepository repository = a.repository;
                // When the kind-4 callback is run, it shows the updated toast and closes the
                // editor.
                repository.executor.execute(
                        new DbTaskRunnable(repository, a.booking, new BookingSaveCallback(a, 4), 14));
                break;
            case 2:
                Toast.makeText(a, R.string.booking_updated, Toast.LENGTH_SHORT).show();
                a.finish();
                break;
            case 3:
                Toast.makeText(a, R.string.booking_updated, Toast.LENGTH_SHORT).show();
                a.finish();
                break;
            case 4:
                Toast.makeText(a, R.string.booking_updated, Toast.LENGTH_SHORT).show();
                a.finish();
                break;
            case 5:
                Toast.makeText(a, R.string.booking_updated, Toast.LENGTH_SHORT).show();
                a.finish();
                break;
            case 6:
                Toast.makeText(a, R.string.booking_updated, Toast.LENGTH_SHORT).show();
                a.finish();
                break;
            case 7:
                Toast.makeText(a, R.string.booking_deleted, Toast.LENGTH_SHORT).show();
                a.finish();
                break;
            case 8:
                // Closes the editor without a toast.
                a.finish();
                break;
            case 9:
                Toast.makeText(a, R.string.scheduled_skipped, Toast.LENGTH_SHORT).show();
                a.finish();
                break;
            default:
                a.updateTransferUi();
                break;
        }
    }
}
