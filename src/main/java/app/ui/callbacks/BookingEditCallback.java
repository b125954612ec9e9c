/*
 * Routes background results and UI events back into one BookingEditActivity. The kind fixed at
 * construction picks the branch of accept. Each load result (account names, the edited booking,
 * account defaults, payee, tag, category and place suggestions, linked bookings) is written into
 * the activity's fields, and then the activity method that reads those fields is called. The other
 * callbacks ignore kind and forward straight to the activity. The delete menu item reads
 * activity.booking, so kind 3 must have stored a booking before that item is used.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.biometric.util.TextViewHelper;
import app.db.tasks.CoordinateSet;
import app.db.tasks.ListPair;
import app.db.tasks.ParseState;
import app.db.tasks.TagUtils;
import app.db.tasks.Transaction;
import app.db.tasks.ValueListener;
import app.widget.FileSelectListener;
import app.util2.AppUtils;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.BookingEditActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

/**
 * Aggregates lambda listeners and task results for {@link BookingEditActivity}.
 */
public final class BookingEditCallback implements ReloadListener, androidx.activity.result.ActivityResultCallback, ValueListener, InputFieldListener, FileSelectListener, Runnable {

    /** A numeric dispatch tag distinguishing the simple result/forwarding lambdas. */
    public final int kind;
    public final BookingEditActivity activity;

    /**
     * kind selects the accept branch; the same instance also serves the interface methods that
     * never look at kind.
     */
    public BookingEditCallback(BookingEditActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onBind(TextInputLayout layout, TextInputEditText inputField) {
        BookingEditActivity activity = this.activity;
        // Only the input field is passed on; both other arguments of bindAmountInput stay null.
        activity.bindAmountInput(inputField, null, null);
    }

    /** Kind 6 follows a change of the split rows: the save buttons follow the new state. */
    @Override
    public void run() {
        activity.updateButtons();
    }

    @Override
    public void reload() {
        // This runs the same step that the permission callback runs after it starts tracking.
        activity.applyCurrentLocation();
    }

    @Override
    public void accept(Object result) {
        // Each kind casts its result without a check, so a listener built with the wrong kind
        // throws ClassCastException. Kinds 3, 7, 8, 12, 14 and 15 handle a null result; kinds 2,
        // 9, 10, 11 and the default expect a non-null value.
        switch (kind) {
            case 2 -> {
                List<String> registered = (List<String>) result;
                // The set is cleared and refilled in place. Entries are trimmed and lowercased
                // with Locale.ROOT, so " Cash" and "cash" become one entry, and null entries are
                // skipped.
                activity.accountNames.clear();
                for (String account : registered) {
                    if (account != null) {
                        activity.accountNames.add(account.trim().toLowerCase(Locale.ROOT));
                    }
                }
                // The suggestion views get the raw, untrimmed list; only the set above is
                // normalised.
                TextViewHelper.refreshSuggestions(activity.repository, registered, activity.accountInput, activity.targetAccountInput);
                activity.checkForeignAccounts();
            }
            case 3 -> {
                ParseState tx = (ParseState) result;
                // A null booking means nothing could be loaded, so the editor closes instead of
                // showing an empty form.
                if (tx == null) {
                    activity.finish();
                } else {
                    activity.booking = tx;
                    // A blank or whitespace-only caption leaves any earlier spokenPayee in place.
                    if (tx.caption != null && !tx.caption.trim().isEmpty()) activity.spokenPayee = tx.caption;
                    boolean appLocked = activity.settings.isSecure();
                    // First pass of the lock: a closed booking is locked only while the secure
                    // setting is off. The range check below can still force the lock on.
                    activity.locked = tx.closed && !appLocked;
                    // The entry is reconciled or exported and can no longer be edited.
                    long lockedUpTo = TagUtils.cachedTimestamp;
                    // Worked example: with cachedTimestamp 1000, an offset of 800 gives loading
                    // true, while an offset of 0 or 1200 does not. A negative cachedTimestamp
                    // turns off the range test, so only tx.active counts.
                    activity.loading = tx.active ||
                            (lockedUpTo >= 0L && tx.offset > 0L && tx.offset <= lockedUpTo);
                    if (activity.loading) {
                        activity.locked = true;
                        TextView banner = activity.findViewById(R.id.loading_text);
                        // When both conditions hold, active wins and the reconciled text is shown.
                        banner.setText(tx.active
                                ? R.string.reconciled_locked
                                : R.string.export_locked);
                        banner.setVisibility(View.VISIBLE);
                    }
                    activity.fromTemplate = true;
                    activity.transferBooking = tx.visible;
                    activity.transferGroup = tx.description != null ? tx.description : "";
                    activity.isNew = tx.dirty;
                    activity.isNewEntry = true;
                    activity.originalPayee = tx.name;
                    activity.initialPayee = tx.name;
                    activity.toolbar.setTitle(R.string.edit_title);
                    // The date comes from tx.position, not offset, and the date field is refreshed
                    // right after so it shows that date.
                    activity.bookingDate.setTimeInMillis(tx.position);
                    activity.updateDateField();
                    activity.scheduleSwitch.setVisibility(View.VISIBLE);
                    activity.scheduleSwitch.setChecked(tx.closed);
                    // A ready booking keeps the switch disabled and relabelled; a locked booking
                    // disables it as well.
                    activity.scheduleSwitch.setEnabled(!tx.ready && !activity.locked);
                    activity.scheduleSwitch.setText(tx.ready
                            ? R.string.edited_locked
                            : R.string.mark_exported);
                    // A locked booking loses both the save-and-open and the delete action.
                    activity.saveOpenButton.setVisibility(activity.locked ? View.GONE : View.VISIBLE);
                    activity.deleteButton.setVisibility(activity.locked ? View.GONE : View.VISIBLE);
                    // On a loaded booking "Speichern" (ToolbarClickListener 1) stores the form as a new booking.
                    activity.saveButton.setText(R.string.save_as_new);
                    // The primary action is drawn filled, the secondary one as an outline.
                    int brand = activity.getColor(R.color.m3_brand_primary);
                    ColorStateList brandTint = ColorStateList.valueOf(brand);
                    // Locking swaps the roles: saveButton becomes the filled primary button and
                    // saveOpenButton becomes the outline.
                    MaterialButton primaryButton = activity.locked ? activity.saveButton : activity.saveOpenButton;
                    MaterialButton secondaryButton = activity.locked ? activity.saveOpenButton : activity.saveButton;
                    primaryButton.setBackgroundTintList(brandTint);
                    primaryButton.setTextColor(activity.getColor(R.color.m3_brand_on_primary));
                    primaryButton.setStrokeWidth(0);
                    secondaryButton.setBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
                    secondaryButton.setTextColor(brand);
                    secondaryButton.setStrokeColor(brandTint);
                    // The outline width is one dp in pixels; for example, density 2.625 rounds to
                    // 3 px. The primary button gets width 0, so it shows no stroke.
                    secondaryButton.setStrokeWidth(Math.round(activity.getResources().getDisplayMetrics().density));
                    LocationFieldHolder locationField = activity.locationField;
                    String locationText = null;
                    if (tx.summary != null) {
                        // Group 1 of GPS_PATTERN found in the summary becomes the location text.
                        // With no summary or no match the text is null, which replaces any text
                        // held before.
                        Matcher matcher = LocationFieldHolder.GPS_PATTERN.matcher(tx.summary);
                        if (matcher.find()) {
                            locationText = matcher.group(1).trim();
                        }
                    }
                    locationField.locationText = locationText;
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(tx.position);
                    // The year comes from tx.position read through a default-zone Calendar, so a
                    // booking near New Year can fall in either year depending on the device time
                    // zone.
                    activity.receiptManager.addReceipt(tx.summary, calendar.get(Calendar.YEAR));
                    // fillFromBooking runs after the location text and the receipt are set, and
                    // the refresh runs after it, so the refresh sees both.
                    activity.fillFromBooking(tx, null);
                    activity.refreshLocationAndReceipts();
                    // The read-only view is applied last, over the fully filled form.
                    if (activity.readOnly) activity.showReadOnlyView();
                    activity.checkForeignAccounts();
                }
            }
            case 5 -> {
                activity.accountDefaults = (CoordinateSet) result;
                if (activity.accountDefaults != null) {
                    String type = activity.accountDefaults.title;
                    // "transfer" and "income" pick their own buttons; any other title, including
                    // null, selects expense.
                    activity.typeToggle.check("transfer".equals(type)
                            ? R.id.btn_type_transfer
                            : "income".equals(type) ? R.id.btn_type_income : R.id.btn_type_expense);
                }
                // Both apply steps run even when no defaults were found, and the intent prefill
                // always comes after the defaults.
                activity.applyAccountDefaults();
                activity.applyIntentPrefill();
            }
            case 7 -> {
                // A null result becomes an empty list, so the adapter refresh always has a list to
                // read. Kind 12 follows the same rule.
                activity.payeeSuggestions = result != null ? (List<String>) result : new ArrayList<>();
                activity.refreshPayeeAdapter();
            }
            case 8 -> {
                activity.tagsRow.source = result != null ? (List<String>) result : new ArrayList<>();
                activity.refreshLocationAndReceipts();
                // lastQuery is cleared before onTextChanged, so the current text is matched again
                // against the new source.
                activity.tagsRow.lastQuery = null;
                activity.tagsRow.onTextChanged();
            }
            case 9 -> {
                List<String> hidden = (List<String>) result;
                // A new set replaces the old one, with the same trimming and Locale.ROOT
                // lowercasing as kind 2.
                activity.foreignAccounts = new HashSet<>();
                for (String account : hidden) {
                    if (account != null) {
                        activity.foreignAccounts.add(account.trim().toLowerCase(Locale.ROOT));
                    }
                }
                activity.checkForeignAccounts();
            }
            case 10 -> {
                ListPair clear = (ListPair) result;
                SplitRowManager editor = activity.splitRows;
                // Expense categories from clear.first and income categories from clear.second go
                // into one adapter, under their two group headings.
                editor.suggestions = new FilterableAdapter(activity, null,
                        activity.getString(R.string.category_group_expense), clear.first,
                        activity.getString(R.string.category_group_income), clear.second);
                editor.updateSuggestions();
                // suggestionKey is reset before updateSuggestionsIfChanged is called, so that call
                // no longer holds the key from before the new categories arrived.
                activity.suggestionKey = null;
                activity.updateSuggestionsIfChanged();
            }
            case 11 -> {
                List<ParseState> mapped = (List<ParseState>) result;
                for (ParseState account : mapped) {
                    // isCompressed chooses the side each row fills: the target place when set, the
                    // source place otherwise. A later row for the same side overwrites an earlier
                    // one.
                    if (account.isCompressed) {
                        String transferAccount = AppUtils.getTextString(activity.targetAccountInput).trim();
                        activity.fillPlaceSuggestions(activity.targetPlaceInput, transferAccount, false);
                        // Place suggestions are loaded for the account currently typed in the
                        // matching account field before the resolved place is written.
                        activity.targetPlaceInput.setText(activity.resolvePlace(account.keyText, transferAccount), false);
                    } else {
                        String source = AppUtils.getTextString(activity.accountInput).trim();
                        activity.fillPlaceSuggestions(activity.placeInput, source, false);
                        activity.placeInput.setText(activity.resolvePlace(account.keyText, source), false);
                    }
                }
                // This runs once after all rows, even when the list is empty.
                activity.updateTransferUi();
            }
            case 12 -> {
                activity.nearbySuggestions = result != null ? (List<String>) result : new ArrayList<>();
                activity.refreshPayeeAdapter();
            }
            case 14 -> {
                Transaction existing = (Transaction) result;
                if (existing != null) {
                    // Only kind 14 checks deleting and enters restricted mode. Both kinds skip all
                    // work when no transaction was found or the activity is finishing.
                    if (!activity.isFinishing() && !activity.deleting) {
                        activity.enterRestrictedMode();
                        activity.securityBooking = true;
                        // Delete visibility is recomputed from locked, so a locked booking keeps
                        // the button hidden.
                        activity.deleteButton.setVisibility(activity.locked ? View.GONE : View.VISIBLE);
                    }
                }
            }
            case 15 -> {
                Transaction bookingEntry = (Transaction) result;
                if (bookingEntry != null) {
                    if (!activity.isFinishing()) {
                        activity.securityBooking = true;
                        activity.deleteButton.setVisibility(activity.locked ? View.GONE : View.VISIBLE);
                    }
                }
            }
            default -> {
                // The default branch expects a non-null Boolean.
                boolean learned = (Boolean) result;
                // The toast uses the application context, so it stays on screen after the activity
                // finishes.
                Toast.makeText(activity.getApplicationContext(),
                        learned ? R.string.notify_learned : R.string.notify_learn_failed,
                        Toast.LENGTH_LONG).show();
                if (!activity.isFinishing() && !activity.isDestroyed()) activity.finish();
            }
        }
    }

    @Override
    public void onActivityResult(Object value) {
        boolean granted = (Boolean) value;
        BookingEditActivity activity = this.activity;
        // A denied permission leaves tracking off and the form unchanged.
        if (granted) {
            // With the permission granted, tracking starts and the last known location is applied.
            activity.locationProvider.startTracking();
            activity.applyCurrentLocation();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        BookingEditActivity activity = this.activity;
        // Any other item returns false, which leaves it to other handlers.
        if (item.getItemId() != R.id.action_delete) return false;
        Intent resultIntent = new Intent();
        // The caller receives the loaded booking's offset under "request_edit" together with
        // RESULT_OK.
        resultIntent.putExtra("request_edit", activity.booking.offset);
        activity.setResult(Activity.RESULT_OK, resultIntent);
        activity.finish();
        return true;
    }

}
