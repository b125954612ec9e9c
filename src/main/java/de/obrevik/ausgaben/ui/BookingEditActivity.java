package de.obrevik.ausgaben.ui;

import app.task.DispatchTask;

import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.c_2;
import androidx.fragment.app.A_2;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.crypto.tink.shaded.protobuf.r0_2;

import I3.AppSettings;
import I3.ChartColors;
import I3.DateFormats;

import app.ui.callbacks.ActionClickListener2;
import app.ui.callbacks.AmountFocusListener;
import app.ui.callbacks.BackupChoice;
import app.ui.callbacks.ToolbarClickListener;
import components.BookingCreateTask;
import app.ui.callbacks.BookingDialogClickListener;
import app.ui.callbacks.BookingEditCallback;
import app.ui.callbacks.BookingEditLoader;
import app.ui.callbacks.BookingSaveCallback;
import app.ui.callbacks.BookingEditRunnable2;
import app.ui.callbacks.BookingEditTextListener;
import app.ui.callbacks.BookingPayeeCallback;
import app.ui.callbacks.AttachmentPicker;
import app.ui.callbacks.BookingSaveTask;
import components.CategoryTypeResolver;
import app.ui.callbacks.DataCallback;
import app.ui.callbacks.DialogClickListener;
import app.ui.callbacks.EntryFilter;
import app.ui.callbacks.HostedDialogHost;
import app.ui.callbacks.InputLayoutTask;
import app.ui.callbacks.LocationClickListener;
import app.ui.callbacks.LocationFieldHolder;
import app.ui.callbacks.PickerResetClickListener;
import app.ui.callbacks.BookingEditDialogListener;
import app.ui.callbacks.ProgressIndicator;
import app.ui.callbacks.DeferredAction2;
import app.ui.callbacks.ReceiptClickListener;
import app.ui.callbacks.ActionClickListener3;
import app.ui.callbacks.FileEntry;
import app.ui.callbacks.SelectionListener;
import app.ui.callbacks.ResourceIconAdapter;
import app.ui.callbacks.RunnableDialogListener;
import app.ui.callbacks.ScaledFontActivity;
import app.ui.callbacks.SettingsCheckedListener;
import components.SplitItem;
import app.ui.callbacks.SplitRowManager;
import app.ui.callbacks.TagsRowController;
import app.ui.callbacks.TextChangeWatcher;
import app.ui.callbacks.ThemedDialogBuilder;
import app.ui.callbacks.BookingSaveTask3;

import de.obrevik.ausgaben.R;


import app.export.ActionCallback;
import app.export.ExpenseHelper;
import app.export.UiRunnable;

import geo.GeoUtils;
import geo.LocationTracker;

import app.util2.AppUtils;

import app.io.MultiHolder;

import app.notify.BufferedNotification;
import app.notify.NotificationPayload;

import app.receipt.ReceiptNames;

import app.recurrence.DialogHolder;

import booking.BookingEditState;

import app.dialog.support.DataCursor;

import app.db.tasks.AccountProvider;
import app.db.tasks.BookingDraft;
import app.db.tasks.CallbackStep;
import app.db.tasks.CoordinateSet;
import app.db.tasks.DbTask;
import app.db.tasks.DbTaskRunnable;
import app.db.tasks.LoadBookingsTask;
import app.db.tasks.ParseState;
import app.db.tasks.PlacesStore;
import app.db.tasks.QueryPostTask;
import app.db.tasks.Row;
import app.db.tasks.TaskRunner;
import app.db.tasks.TopHoldingsUpdater;
import app.db.tasks.TransactionRepository;

import text.Strings;

import R5.AmountFormatter;
import app.biometric.util.TextViewHelper;
import app.biometric.util.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;

/**
 * Also serves as HostedDialogHost: createDialog rebuilds the notification offer dialogs from a tag
 * and a saved bundle, and onDialogCancelled closes the screen when one of them is cancelled.
 */
public class BookingEditActivity extends ScaledFontActivity implements HostedDialogHost {
    public static final int INITIAL_STATE = 0;

    /**
     * Stays null unless location is enabled in the settings and the screen is neither read-only, a
     * scheduled template nor batch mode; every use checks it for null first.
     */
    public AccountProvider locationProvider;
    /**
     * Registered in onCreate only together with locationProvider; it is launched only for a new
     * booking that has no location permission yet.
     */
    public c_2 permissionLauncher;
    public View receiptRow;
    public TextView receiptLabel;
    /**
     * Created in onCreate; its executor runs the activity's database queries, and its
     * searchService and recurrenceService run the suggestion and scheduling work.
     */
    public TransactionRepository repository;
    public ImageButton receiptAddButton;
    public AppSettings settings;
    public LinearLayout receiptList;
    public PlacesStore places;
    /**
     * Null until onCreate builds it, which is why refreshLocationAndReceipts returns early and
     * onDestroy checks it before clearing.
     */
    public AttachmentPicker receiptManager;
    /**
     * The stored booking being edited, or null for a new booking; save returns at once while it is
     * null. From the code, visible marks a transfer, isCompressed income (or the direction of a
     * transfer), length the amount in cents, position the booking time, offset the stored id,
     * label the account, comment the other transfer account, name the payee, summary the note and
     * detail the tags.
     */
    public ParseState booking;
    /**
     * Read from the preference receipt_enabled (default true); it decides whether an editable
     * booking shows the receipt row with its add button.
     */
    public boolean receiptsEnabled;
    /**
     * Also forced on when the intent carries a scheduled_id of zero or more, so a scheduled
     * template is always only viewed.
     */
    public boolean readOnly;       // true = Lese-Modus (kein Bearbeiten)
    public LocationFieldHolder locationField;
    /**
     * Read from the intent extra batch; in this mode applyIntentPrefill runs its button and
     * prefill setup, and the save button stays enabled whatever the input.
     */
    public boolean batchMode;      // true = Batch-Modus
    public TagsRowController tagsRow;
    /**
     * save() does nothing while this or deleting is set, so a second tap cannot start a second
     * write.
     */
    public boolean saving;
    /**
     * Set only by enterRestrictedMode; from then on save stores only tags, note and receipts, and
     * updateButtons skips its input checks.
     */
    public boolean restrictedEdit;
    /** The loaded booking may not be changed or deleted (exported, reconciled or edited elsewhere). */
    public boolean locked;
    /** The lock comes from reconciliation, an edit in KMyMoney or the locked export range. */
    public boolean loading;
    /** The booking belongs to a securities transaction, so deleting it asks about the security. */
    public boolean securityBooking;
    /** The transfer group of the loaded booking ("" for none). */
    public String transferGroup = "";
    /** place_managed of the loaded booking. */
    public boolean isNew;
    /** Set once a stored booking was loaded into the form. */
    public boolean isNewEntry;
    public boolean deleting;
    public boolean actionPending;
    /**
     * The negation of settings.isOnline() at creation. When set, an editable booking loses
     * multi-row splits in showSplits, and applyAccountDefaults adds no rows for a two-category
     * default.
     */
    public boolean offline;
    /**
     * Makes sure the account query for a non-transfer booking in checkForeignAccounts is queued at
     * most once per screen.
     */
    public boolean accountCheckStarted;
    /**
     * Whether the loaded booking was a transfer; save compares it with the current toggle to tell
     * an edit from a conversion between transfer and expense or income.
     */
    public boolean transferBooking; // true = Transfer
    /**
     * Lower-case account names, null until filled; isLockedAccount treats a transfer account found
     * here as locked, and checkForeignAccounts waits until it is set.
     */
    public HashSet foreignAccounts;
    /**
     * The payee as spoken, from the voice_spoken_payee extra; confirmPayeeCorrection prefers it
     * over originalPayee as the text the user corrected.
     */
    public String spokenPayee;
    /**
     * True for a booking that is not yet stored; in the plain save path an existing booking (false
     * here) with the switch on takes the scheduled route.
     */
    public boolean newBooking;
    /**
     * Fallback raw payee for the correction prompt when no spoken payee is present.
     */
    public String originalPayee;
    /**
     * Set when the form was filled from a batch row or template rather than typed; confirmDate
     * only asks about the date while this is true.
     */
    public boolean prefilled;
    /**
     * The payee the form started with; the correction prompt is skipped when the final payee
     * equals it, ignoring case.
     */
    public String initialPayee;
    /**
     * Lets resolvePlace fall back to the account's last used place when the source booking names
     * none; set by startBatchBooking.
     */
    public boolean prefillPlaces;
    /**
     * Stored defaults for a new booking, applied by applyAccountDefaults: for transfers
     * note/comment are the from/to accounts and sourceId/region their places; otherwise symbol is
     * the account, source its place, wkn/category the expense categories and currency/isin the
     * income categories.
     */
    public CoordinateSet accountDefaults;
    public boolean dateConfirmed;
    /**
     * A recurring draft that must run before the booking save; saveBooking clears it on both paths
     * so it runs at most once, together with the date in pendingDraftDate.
     */
    public BookingDraft pendingDraft;
    public long pendingDraftDate;
    public MaterialToolbar toolbar;
    public MaterialButtonToggleGroup typeToggle;
    /**
     * The coordinates for which nearby payee suggestions were last requested;
     * refreshLocationAndReceipts compares new positions with it to avoid reloading for small
     * moves.
     */
    public double[] lastCoordinates;
    public TextView typeLabel;
    /**
     * Cache key "lower-case payee|isIncome" of the last category suggestion request;
     * updateSuggestionsIfChanged returns early when the key is unchanged.
     */
    public String suggestionKey;
    public TextView datePrefix;
    /**
     * Key in the same "payee|isIncome" form, recorded by rememberDefaultsKey when split rows are
     * filled from defaults or a booking.
     */
    public String defaultsKey;
    public TextView amountPrefix;
    /**
     * Set by createBookingFrom; showSplits then disables the split rows instead of recording a
     * defaults key.
     */
    public boolean fromTemplate;
    public TextInputEditText amountInput;
    public String lastAccount;
    public TextInputLayout amountLayout;
    public SplitRowManager splitRows;
    public CalcKeyboardView calcKeyboard;
    public TextInputLayout payeeLayout;
    public MaterialAutoCompleteTextView payeeInput;
    public TextInputLayout accountLayout;
    public TextInputLayout dateLayout;
    public MaterialAutoCompleteTextView accountInput;
    public TextInputLayout targetAccountLayout;
    public MaterialAutoCompleteTextView targetAccountInput;
    public TextInputLayout placeLayout;
    public MaterialAutoCompleteTextView placeInput;
    public TextInputLayout targetPlaceLayout;
    public MaterialAutoCompleteTextView targetPlaceInput;
    public View splitSection;
    public LinearLayout splitContainer;
    public TextInputEditText noteInput;
    public TextInputEditText dateInput;
    public MaterialSwitch scheduleSwitch;
    public MaterialButton dateResetButton;
    public MaterialButton saveButton;
    public MaterialButton editButton;
    public MaterialButton saveOpenButton;
    public MaterialButton deleteButton;
    public MaterialButton secondaryButton;
    public ProgressIndicator progress;
    /**
     * Passed to BookingCreateTask when a stored transfer is saved as an expense or income.
     */
    public String originalCategory = "";
    /**
     * Trimmed preset_transfer_from_account extra, "" when absent; applyAccountDefaults and
     * startBatchBooking use it as the from account of a transfer.
     */
    public String presetTransferAccount = "";
    /**
     * Known account names in lower case; isKnownAccount and isLockedAccount look names up here,
     * and readForm reports "no accounts" while it is empty.
     */
    public final HashSet accountNames = new HashSet<>();
    /**
     * This list and nearbySuggestions feed the payee dropdown built in refreshPayeeAdapter;
     * nearbySuggestions is reset when the position is lost.
     */
    public List payeeSuggestions = new ArrayList<>();
    public List nearbySuggestions = new ArrayList<>();
    /**
     * Holds the chosen day; bookingTimestamp combines it with the time of day of the stored or
     * prefilled booking when saving.
     */
    public final Calendar bookingDate = Calendar.getInstance();
    /**
     * Passed to AttachmentPicker in onCreate.
     */
    public final BookingEditState state = new BookingEditState(6, this);

    //  Sperrt ein Eingabefeld komplett  – nicht editierbar, nicht fokussierbar
    public static void disableEditing(EditText editText) {
        // Removing the key listener stops typing and clearing the click listener drops any picker
        // opened by tapping, so the field only shows text; showReadOnlyView and
        // enterRestrictedMode call this for each field they lock.
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.setClickable(false);
        editText.setLongClickable(false);
        editText.setCursorVisible(false);
        editText.setKeyListener(null);
        editText.setOnClickListener(null);
    }

    // Übernimmt die gespeicherten Vorgaben (Konto, Ort, Kategorien) für eine neue Buchung
    public final void applyAccountDefaults() {
        // Runs only for a new booking (booking null) once defaults are loaded, so it never
        // overwrites a stored booking.
        if (accountDefaults != null && booking == null) {
            boolean transfer = isTransferSelected();
            boolean usePreset = true;
            if (transfer) {
                // The preset counts as matching when it equals either default account, ignoring
                // case; example: preset "Cash", defaults from "Bank" to "Cash" gives a match, so
                // the defaults stay as they are and the preset is not forced in.
                boolean presetMatches = !presetTransferAccount.isEmpty()
                        && (!accountDefaults.note.isEmpty()
                                && presetTransferAccount.equalsIgnoreCase(accountDefaults.note)
                        || !accountDefaults.comment.isEmpty()
                                && presetTransferAccount.equalsIgnoreCase(accountDefaults.comment));
                if (presetTransferAccount.isEmpty() || presetMatches) {
                    usePreset = false;
                }
                // With a non-matching preset, e.g. "Wallet" against defaults "Bank" to "Cash", the
                // from field becomes "Wallet" and the default source place is skipped because it
                // belongs to "Bank".
                if (usePreset) {
                    accountInput.setText(presetTransferAccount, false);
                } else if (!accountDefaults.note.isEmpty()) {
                    accountInput.setText(accountDefaults.note, false);
                }
                if (!accountDefaults.comment.isEmpty()) {
                    targetAccountInput.setText(accountDefaults.comment, false);
                }
                // Called before the places are set, because it rebuilds the place suggestions for
                // both accounts and would otherwise replace the default places.
                updateTransferUi();
                if (!usePreset && !accountDefaults.sourceId.isEmpty()) {
                    placeInput.setText(accountDefaults.sourceId, false);
                }
                if (!accountDefaults.region.isEmpty()) {
                    targetPlaceInput.setText(accountDefaults.region, false);
                }
                // Transfers have no categories, so the split part below is only for expense and
                // income.
                return;
            }
            if (!accountDefaults.symbol.isEmpty()) {
                accountInput.setText(accountDefaults.symbol, false);
                loadPlaces(accountDefaults.symbol);
                if (!accountDefaults.source.isEmpty()) {
                    placeInput.setText(accountDefaults.source, false);
                }
            }
            // The income toggle selects the income pair of default categories and flags; otherwise
            // the expense pair is used.
            boolean income = typeToggle.getCheckedButtonId() == R.id.btn_type_income;
            String firstCategory = income ? accountDefaults.currency : accountDefaults.wkn;
            String secondCategory = income ? accountDefaults.isin : accountDefaults.category;
            Boolean firstIncome = income ? accountDefaults.closedFlag : accountDefaults.hiddenFlag;
            Boolean secondIncome = income ? accountDefaults.pinnedFlag : accountDefaults.archivedFlag;
            // The rows are rebuilt between updating = true and false, and syncingTotal runs once
            // afterwards for the finished set.
            splitRows.updating = true;
            splitRows.clearRows();
            boolean hasFirst = firstCategory != null && !firstCategory.trim().isEmpty();
            boolean hasSecond = secondCategory != null && !secondCategory.trim().isEmpty();
            // Offline, a default with two categories adds no rows at all, in line with showSplits
            // dropping multi-row splits offline; one category is still added.
            if (!offline || !hasFirst || !hasSecond) {
                if (hasFirst) {
                    // A stored null flag is resolved from the category name through typeResolver;
                    // it stays null when no resolver is set.
                    if (firstIncome == null) {
                        CategoryTypeResolver resolver = splitRows.typeResolver;
                        firstIncome = resolver != null ? resolver.incomeFor(firstCategory) : null;
                    }
                    splitRows.addRow(firstCategory, null, firstIncome, null);
                }
                if (hasSecond) {
                    if (secondIncome == null) {
                        CategoryTypeResolver resolver = splitRows.typeResolver;
                        secondIncome = resolver != null ? resolver.incomeFor(secondCategory) : null;
                    }
                    splitRows.addRow(secondCategory, null, secondIncome, null);
                }
            }
            splitRows.updating = false;
            splitRows.syncingTotal();
            rememberDefaultsKey();
            splitRows.refreshSuggestions();
            updateTransferUi();
            updateButtons();
        }
    }

    // Befuellt Buchungs dialog
    public final void applyIntentPrefill() {
        // Only batch mode uses these prefill extras; the other start paths apply their own extras
        // in onCreate.
        if (!batchMode) return;
        // Batch-Mode
        if (batchMode) {
            // Batch mode shows save, the secondary button and delete, and hides save-and-open,
            // then refreshes the enabled state.
            saveButton.setText(R.string.save);
            saveButton.setVisibility(View.VISIBLE);
            secondaryButton.setVisibility(View.VISIBLE);
            saveOpenButton.setVisibility(View.GONE);
            deleteButton.setText(R.string.delete);
            deleteButton.setVisibility(View.VISIBLE);
            updateButtons();
        }
        String prefillAccount = getIntent().getStringExtra("preset_account");
        if (prefillAccount == null) prefillAccount = "";
        boolean prefillIncome = getIntent().getBooleanExtra("prefill_income", false);
        boolean prefillTransfer = getIntent().getBooleanExtra("prefill_transfer", false);
        String prefillDestination = getIntent().getStringExtra("prefill_transfer_account");
        if (prefillDestination == null) prefillDestination = "";
        if (prefillTransfer) {
            if (!isTransferSelected()) typeToggle.check(R.id.btn_type_transfer);
            // For a transfer, prefill_income reverses the direction: preset "Card" with
            // destination "Bank" and income set books from "Bank" to "Card".
            String fromAccount = prefillIncome ? prefillDestination : prefillAccount;
            String toAccount = prefillIncome ? prefillAccount : prefillDestination;
            accountInput.setText(fromAccount, false);
            loadPlaces(fromAccount);
            targetAccountInput.setText(toAccount, false);
            // Passing false resets the target place to the last place used for the new target
            // account.
            fillPlaceSuggestions(targetPlaceInput, toAccount, false);
            updateTransferUi();
        } else {
            // The type is only changed when the toggle shows a transfer; an expense or income
            // already selected is kept.
            if (isTransferSelected()) typeToggle.check(prefillIncome ? R.id.btn_type_income : R.id.btn_type_expense);
            if (!prefillAccount.isEmpty()) {
                accountInput.setText(prefillAccount, false);
                loadPlaces(prefillAccount);
                updateTransferUi();
            }
        }
        long prefillDateMs = getIntent().getLongExtra("prefill_date_ms", -1L);
        // The default -1 means the extra is absent, so only a positive time replaces the booking
        // date.
        if (prefillDateMs > 0L) {
            bookingDate.setTimeInMillis(prefillDateMs);
            updateDateField();
        }
        String prefillNote = getIntent().getStringExtra("prefill_note");
        if (prefillNote != null) {
            noteInput.setText(prefillNote);
        }
    }

    public final void checkForeignAccounts() {
        // Skipped for restricted, read-only and new bookings, and until the account names are
        // loaded.
        if (!restrictedEdit && !readOnly && booking != null && !accountNames.isEmpty()) {
            ParseState current = booking;
            boolean transfer = current.visible;
            // A non-transfer booking only needs the account query (kind 19) queued once and then
            // leaves; the foreign account check applies to transfers alone.
            if (!transfer) {
                if (!accountCheckStarted) {
                    accountCheckStarted = true;
                    TransactionRepository repo = repository;
                    repo.executor.execute(new QueryPostTask(repo, current, new BookingEditCallback(this, 14), 19));
                }
                return;
            }
            // Waits for foreignAccounts to be loaded; a later call finishes the check.
            if (foreignAccounts == null) {
                return;
            }
            // Restricted mode is entered only when the other transfer account is foreign or
            // unknown.
            if (!isLockedAccount(current.comment, transfer)) {
                return;
            }
            enterRestrictedMode();
            TransactionRepository repo = repository;
            repo.executor.execute(new QueryPostTask(repo, booking, new BookingEditCallback(this, 15), 19));
        }
    }

    /**
     * Needs booking to be set, because the type and amount come straight from it.
     */
    public final void showReadOnlyView() {
        toolbar.setTitle(R.string.booking_view_title);

        disableEditing(amountInput);
        disableEditing(payeeInput);
        disableEditing(accountInput);
        disableEditing(targetAccountInput);
        disableEditing(placeInput);
        disableEditing(targetPlaceInput);
        disableEditing(noteInput);
        disableEditing(dateInput);

        accountLayout.setEndIconMode(TextInputLayout.END_ICON_NONE);
        targetAccountLayout.setEndIconMode(TextInputLayout.END_ICON_NONE);
        placeLayout.setEndIconMode(TextInputLayout.END_ICON_NONE);
        targetPlaceLayout.setEndIconMode(TextInputLayout.END_ICON_NONE);
        dateLayout.setEndIconMode(TextInputLayout.END_ICON_NONE);

        scheduleSwitch.setVisibility(View.GONE);
        dateResetButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
        saveOpenButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        typeToggle.setVisibility(View.GONE);

        int typeLabelRes;
        int typeColor;
        // The transfer flag is checked first, since for transfers isCompressed gives the direction
        // and not income.
        if (booking.visible) {
            typeLabelRes = R.string.type_transfer;
            typeColor = R.color.colorTransfer;
        } else if (booking.isCompressed) {
            typeLabelRes = R.string.type_income;
            typeColor = R.color.colorIncome;
        } else {
            typeLabelRes = R.string.type_expense;
            typeColor = R.color.colorExpense;
        }
        typeLabel.setText(typeLabelRes);
        typeLabel.setTextColor(getColor(typeColor));
        typeLabel.setVisibility(View.VISIBLE);

        // Signed amount for the summary: an expense of 1250 cents becomes -1250, an income stays
        // 1250.
        long savedAmount = booking.isCompressed ? booking.length : -booking.length;
        String logoKey = ChartColors.keyFor(booking.label);
        TransactionRepository repo = repository;
        // Loads data for the account, time and id of the booking; the callback gets the signed
        // amount and the chart key of the account.
        repo.executor.execute(new DbTask(repo, booking.label, booking.position, booking.offset,
                new DataCallback(this, savedAmount, logoKey, 1), 0));

        // GPS-Koordinaten aus der Notiz übernehmen
        LocationFieldHolder holder = locationField;
        // Takes the first "GPS" group of the note, trimmed, as the location text; without a match
        // the location text is set to null.
        String note = booking.summary;
        String coordinates = null;
        if (note != null) {
            Matcher matcher = LocationFieldHolder.GPS_PATTERN.matcher(note);
            if (matcher.find()) {
                coordinates = matcher.group(1).trim();
            }
        }
        holder.locationText = coordinates;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(booking.position);
        // Receipts are read from the note together with the year of the booking date.
        receiptManager.addReceipt(booking.summary, calendar.get(Calendar.YEAR));

        refreshLocationAndReceipts();
        // The detail menu is only offered for a stored booking (positive id) that was not opened
        // as a scheduled template.
        if (booking != null && booking.offset > 0L && getIntent().getLongExtra("scheduled_id", -1L) < 0L) {
            toolbar.inflateMenu(R.menu.menu_booking_detail_readonly);
            toolbar.setOnMenuItemClickListener(new BookingEditCallback(this, 13));
        }
    }

    /**
     * Called after the type or an account changes, so labels, place rows and the split section
     * always match the current type.
     */
    public final void updateTransferUi() {
        boolean isTransfer = isTransferSelected();
        targetAccountLayout.setVisibility(isTransfer ? View.VISIBLE : View.GONE);
        payeeLayout.setVisibility(View.VISIBLE);
        if (isTransfer) {
            placeLayout.setHint(getString(R.string.transfer_place_from));
            // For transfers both place lists are rebuilt with preserve true, so a place already
            // chosen stays when it still belongs to its account.
            fillPlaceSuggestions(placeInput, AppUtils.getTextString(accountInput).trim(), true);
            fillPlaceSuggestions(targetPlaceInput, AppUtils.getTextString(targetAccountInput).trim(), true);
            placeLayout.setVisibility(shouldShowPlace(placeInput, accountInput) ? View.VISIBLE : View.GONE);
            targetPlaceLayout.setVisibility(shouldShowPlace(targetPlaceInput, targetAccountInput) ? View.VISIBLE : View.GONE);
        } else {
            placeLayout.setHint(getString(R.string.place_hint));
            placeLayout.setVisibility(shouldShowPlace(placeInput, accountInput) ? View.VISIBLE : View.GONE);
            targetPlaceLayout.setVisibility(View.GONE);
        }
        // Splits apply only to expense and income, so the section is hidden for transfers.
        splitSection.setVisibility(isTransfer ? View.GONE : View.VISIBLE);
        accountLayout.setHint(getString(isTransfer ? R.string.transfer_from : R.string.account_hint));
        payeeLayout.setHint(getString(isTransfer ? R.string.transfer_payee_hint : R.string.payee_hint));
        refreshLocationAndReceipts();
        updateSuggestionsIfChanged();
        updateButtons();
    }

    /**
     * The receipts are written into the booking's note before performSave runs, because the save
     * stores the note with them.
     */
    public final void attachReceipts(ParseState bookingToSave, boolean preventoutputNote, Runnable performSave) {
        bookingToSave.summary = receiptManager.saveReceipts(bookingToSave.summary, preventoutputNote, bookingToSave.position);
        performSave.run();
    }

    public final void createBookingFrom(long dueMs, BookingDraft template, boolean isFollowUp) {
        // A null template means there is nothing to show, so the screen closes.
        if (template == null) {
            finish();
            return;
        }

        ParseState newEntry = new ParseState();
        // Id -1 marks the entry as not yet stored.
        newEntry.offset = -1L;
        newEntry.position = dueMs;
        newEntry.length = template.createdAt;
        // Template type 2 is a transfer; for a transfer, flags 1 sets the direction, otherwise
        // type 1 means income.
        newEntry.visible = template.isIncome == 2;
        newEntry.isCompressed = newEntry.visible
                ? (template.flags == 1)
                : template.isIncome == 1;
        newEntry.label = template.note;
        newEntry.name = template.category;
        newEntry.summary = "";
        newEntry.detail = template.transferAccount != null ? template.transferAccount : "";
        newEntry.keyText = "";
        newEntry.dirty = false;
        // For a transfer the template's tags field becomes the other account; otherwise it becomes
        // the first category, whose income flag is kept only when a category exists.
        if (newEntry.visible) {
            newEntry.comment = template.tags;
            newEntry.title = "";
        } else {
            newEntry.title = template.tags;
            newEntry.optional = newEntry.title.isEmpty() ? null : template.categoryIsIncome;
        }

        // A follow-up keeps the entry as the booking being edited; otherwise booking stays null so
        // it is saved as a new booking.
        booking = isFollowUp ? newEntry : null;
        fromTemplate = true;
        transferBooking = newEntry.visible;
        newBooking = !isFollowUp;
        prefilled = true;

        bookingDate.setTimeInMillis(dueMs);
        updateDateField();

        if (!isFollowUp) {
            toolbar.setTitle(R.string.new_booking_title);
            scheduleSwitch.setVisibility(View.GONE);
            saveOpenButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }

        UiRunnable load = new UiRunnable(this, newEntry, isFollowUp, 2);
        // Status 1 first loads more data for the template id on the recurrence executor and runs
        // load afterwards through the callback; any other status fills the form at once.
        if (template.status == 1) {
            DialogHolder scheduled = repository.recurrenceService;
            scheduled.executor.execute(
                    new TaskRunner(scheduled, template.id, new ActionCallback(newEntry, 7, load), 8));
        } else {
            load.run();
        }
    }

    // Startet Buchungsdialog
    public final void startBatchBooking(ParseState source, Long amountOverride) {
        // Without a source row this becomes a plain new booking.
        if (source == null) {
            startNewBooking();
            return;
        }

        // When neither side of a source transfer is the preset account, the side shown in the from
        // field is replaced by the preset and the destination place is cleared; example: preset
        // "Wallet", from "Bank" to "Card" becomes "Wallet" to "Card".
        if (source.visible && !presetTransferAccount.isEmpty()) {
            String dest = source.isCompressed ? source.comment : source.label;
            String src = source.isCompressed ? source.label : source.comment;
            boolean destMissing = dest.isEmpty() || !presetTransferAccount.equalsIgnoreCase(dest);
            boolean srcMissing = src.isEmpty() || !presetTransferAccount.equalsIgnoreCase(src);
            if (destMissing && srcMissing) {
                if (source.isCompressed) source.comment = presetTransferAccount;
                else           source.label = presetTransferAccount;
                source.description = "";
            }
        }

        // Resets the state of any earlier booking, as startNewBooking does, but keeps prefilled
        // true so confirmDate asks about a date other than today.
        booking = null;
        locationField.locationText = null;
        receiptManager.clearAll();
        transferBooking = false;
        originalCategory = "";
        newBooking = true;
        prefilled = true;
        prefillPlaces = true;
        toolbar.setTitle(R.string.new_booking_title);
        Date prefillDate = new Date();
        bookingDate.setTime(prefillDate);
        updateDateField();

        scheduleSwitch.setVisibility(View.GONE);
        saveOpenButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);

        // The form is filled before applyIntentPrefill, so the intent extras override the values
        // from the source row.
        fillFromBooking(source, amountOverride);
        initialPayee = source.name != null ? source.name : "";
        applyCurrentLocation();

        applyIntentPrefill();
    }

    /**
     * Joins the note field with a "GPS: ..." line for the chosen or current position.
     */
    public final String buildNote(boolean useCreateMode) {
        String base = AppUtils.getTextString(noteInput).trim();
        String gps;
        if (useCreateMode) {
            // Bearbeiten: aktuelle Position nur ohne explizite Auswahl verwenden
            if (booking != null && !locationField.locationSet) {
                gps = locationProvider != null ? locationProvider.currentLabel() : null;
            } else {
                gps = locationField.locationText;
            }
        } else {
            gps = locationField.locationText;
        }
        // Example: note "Lunch" and position text "52.5, 13.4" give appendNote("Lunch", "GPS:
        // 52.5, 13.4"); a blank position returns the note unchanged.
        return gps != null && !gps.trim().isEmpty() ? ReceiptNames.appendNote(base, "GPS: ".concat(gps)) : base;
    }

    public final long bookingTimestamp() {
        // Zeit aus gespeichertem Datum verwenden
        Calendar saved = Calendar.getInstance();
        long prefillTime = getIntent().getLongExtra("prefill_date_ms", -1L);
        if (booking != null) saved.setTimeInMillis(booking.position);
        else if (prefillTime > 0L) saved.setTimeInMillis(prefillTime);
        // The day comes from bookingDate and the time of day from the stored booking, so changing
        // the date keeps the original time. For a new booking, saved is the prefilled time (a
        // batch row's notification) or else now. Example: a booking stored at 14:30:05.120 and
        // moved to another day keeps 14:30:05.120.
        Calendar result = (Calendar) bookingDate.clone();
        result.set(Calendar.HOUR_OF_DAY, saved.get(Calendar.HOUR_OF_DAY));
        result.set(Calendar.MINUTE, saved.get(Calendar.MINUTE));
        result.set(Calendar.SECOND, saved.get(Calendar.SECOND));
        result.set(Calendar.MILLISECOND, saved.get(Calendar.MILLISECOND));
        return result.getTimeInMillis();
    }

    // Übernimmt gespeicherte Teilbetraege oder zeigt den Gesamtbetrag als einzige Zeile
    public final void showSplits(List splitItems, long amount, long originalAmount, String bookingTitle, Boolean bookingIsIncome) {
        // The rows are rebuilt between updating = true and false, and syncingTotal runs once at
        // the end.
        splitRows.updating = true;
        splitRows.clearRows();
        // An editable booking offline keeps neither multi-row splits nor a title, so no rows are
        // added.
        if (offline && !readOnly && splitItems != null && splitItems.size() > 1) {
            splitItems = null;
            bookingTitle = "";
        }
        if (splitItems != null && !splitItems.isEmpty()) {
            long assigned = 0L;
            for (int i = 0; i < splitItems.size(); i++) {
                Row entry = (Row) splitItems.get(i);
                long rowAmount;
                // Every row but the last is scaled to the new amount and rounded; the last takes
                // the remainder so the rows always add up to amount. Example: rows 600 and 400 of
                // 1000 with amount 1500 give round(600*1500/1000) = 900 and 1500 - 900 = 600.
                if (i < splitItems.size() - 1 && originalAmount != 0L) {
                    rowAmount = Math.round((double) entry.total * amount / originalAmount);
                    assigned += rowAmount;
                } else {
                    rowAmount = amount - assigned;
                }
                splitRows.addRow(entry.text, AmountFormatter.format(rowAmount, false), entry.enabled, null);
            }
        } else if (!bookingTitle.isEmpty()) {
            splitRows.addRow(bookingTitle, AmountFormatter.format(amount, false), bookingIsIncome, null);
        }
        splitRows.updating = false;
        splitRows.syncingTotal();
        // In restricted mode the rows get the same cleanup that enterRestrictedMode does.
        if (restrictedEdit) {
            splitRows.cleanupRows();
        }
        if (fromTemplate) {
            splitRows.enabled = false;
        } else {
            rememberDefaultsKey();
        }
        // The amount field is set after the rows are built.
        amountInput.setText(AmountFormatter.format(amount, false));
        updateButtons();
    }

    public final void saveBooking(ParseState saved) {
        Runnable afterSave = new BookingSaveTask(this, saved, 2);
        // A pending recurring draft runs before the booking is written, only when online;
        // afterSave is handed over to run after it.
        if (pendingDraft != null && settings.isOnline()) {
            BookingDraft pending = pendingDraft;
            pendingDraft = null;
            repository.runRecurringTask(pending, pendingDraftDate, true, afterSave);
            return;
        }
        // Offline the draft is dropped so it cannot run on a later save.
        pendingDraft = null;
        afterSave.run();
    }

    /**
     * Lookup is by trimmed lower-case name, so " bank " and "Bank" match the same account; null is
     * never known.
     */
    public final boolean isKnownAccount(String name) {
        if (name == null) return false;
        String lower = name.trim().toLowerCase(Locale.ROOT);
        return accountNames.contains(lower);
    }

    // Gesperrt, wenn das Konto als fremd markiert oder unbekannt ist
    public final boolean isLockedAccount(String name, boolean isTransfer) {
        // Only a non-blank transfer account can be locked; example: "Savings" is locked when
        // listed in foreignAccounts or missing from accountNames.
        if (!isTransfer || name == null || name.trim().isEmpty()) return false;
        String lower = name.trim().toLowerCase(Locale.ROOT);

        if (foreignAccounts != null && foreignAccounts.contains(lower)) return true;
        return !accountNames.contains(lower);
    }

    public final boolean isTransferSelected() {
        return typeToggle.getCheckedButtonId() == R.id.btn_type_transfer;
    }

    public final void enterRestrictedMode() {
        // The note input and the tags row stay editable here, which matches the restricted save
        // path that stores only tags, note and receipts.
        restrictedEdit = true;
        disableEditing(amountInput);
        disableEditing(payeeInput);
        disableEditing(accountInput);
        disableEditing(targetAccountInput);
        disableEditing(placeInput);
        disableEditing(targetPlaceInput);
        disableEditing(dateInput);
        accountLayout.setEndIconMode(TextInputLayout.END_ICON_NONE);
        targetAccountLayout.setEndIconMode(TextInputLayout.END_ICON_NONE);
        placeLayout.setEndIconMode(TextInputLayout.END_ICON_NONE);
        targetPlaceLayout.setEndIconMode(TextInputLayout.END_ICON_NONE);
        dateLayout.setEndIconMode(TextInputLayout.END_ICON_NONE);
        typeToggle.setVisibility(View.GONE);
        dateResetButton.setVisibility(View.GONE);
        splitRows.cleanupRows();
        deleteButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
        scheduleSwitch.setVisibility(View.GONE);
        updateButtons();
    }

    /**
     * Example: payee " Bakery " with income selected gives "bakery|true".
     */
    public final void rememberDefaultsKey() {
        defaultsKey = AppUtils.getTextString(payeeInput).trim().toLowerCase(Locale.ROOT) + "|"
                + (typeToggle.getCheckedButtonId() == R.id.btn_type_income);
    }

    // Fragt nach, ob die Korrektur des erkannten Zahlungsempfängers gespeichert werden soll
    public final void confirmPayeeCorrection(String title, Runnable action) {
        // The raw payee is the spoken one when present, otherwise the original payee.
        String rawPayee = spokenPayee != null && !spokenPayee.trim().isEmpty()
                ? spokenPayee.trim()
                : (originalPayee == null ? "" : originalPayee.trim());
        String payee = title == null ? "" : title.trim();
        String note = initialPayee != null ? initialPayee.trim() : "";
        AppSettings appSettings = settings;
        String promptKey = appSettings.prefKey("alias_prompt");
        // Asks only when the alias_prompt preference is on (default true), both names are
        // non-empty, and the final payee differs, ignoring case, from both the initial and the raw
        // payee; example: spoken "corner shop" saved as "Corner Shop Ltd".
        if (appSettings.prefs.getBoolean(promptKey, true) && !rawPayee.isEmpty() && !payee.isEmpty()
                && !payee.equalsIgnoreCase(note) && !rawPayee.equalsIgnoreCase(payee)) {
            ThemedDialogBuilder builder = new ThemedDialogBuilder(this);
            builder.setTitleRes(R.string.correction_title);
            String message = getString(R.string.correction_message, rawPayee, payee);
            f.f_2 params = (f.f_2) builder.source;
            params.f = message;
            params.m = false;
            // Both buttons receive action; the save button also gets the raw and corrected payee,
            // and the dialog cannot be dismissed without choosing one of them.
            builder.setPositiveAction(R.string.correction_save,
                    new ActionClickListener2(this, rawPayee, payee, action, 1));
            builder.setNegativeAction(R.string.correction_discard,
                    new RunnableDialogListener(action, 0));
            builder.show();
            return;
        }
        // Without a prompt the save continues at once.
        action.run();
    }

    // Fragt bei vorbefüllten Buchungen nach, wenn das Datum nicht heute ist
    public final void confirmDate(Runnable doSave) {
        // Asks at most once per prefilled booking, and only when the day differs from today by
        // year or day of year.
        if (prefilled && !dateConfirmed) {
            Calendar today = Calendar.getInstance();
            Calendar date = bookingDate;
            if (date.get(Calendar.YEAR) != today.get(Calendar.YEAR)
                    || date.get(Calendar.DAY_OF_YEAR) != today.get(Calendar.DAY_OF_YEAR)) {
                String dateStr = DateFormats.formatDate(date.getTimeInMillis());
                // The dialog offers keeping the given date, in a button labelled with that date,
                // or using today; both choices get doSave.
                ThemedDialogBuilder builder = new ThemedDialogBuilder(this);
                builder.setTitleRes(R.string.date_confirm_title);
                f.f_2 params = (f.f_2) builder.source;
                params.f = getString(R.string.date_confirm_message, dateStr);
                RunnableDialogListener useGiven = new RunnableDialogListener(doSave, 1);
                params.g = getString(R.string.date_use_given, dateStr);
                params.h = useGiven;
                builder.setNegativeAction(R.string.date_use_today,
                        new DialogClickListener(this, 0, doSave));
                builder.show();
                return;
            }
        }
        // Reached directly for typed bookings and bookings dated today.
        doSave.run();
    }

    public final void fillFromBooking(ParseState saved, Long amountOverride) {
        // A passed override, such as an amount from a batch row, replaces the stored amount.
        long amount = amountOverride != null ? amountOverride.longValue() : saved.length;
        // GPS-Koordinaten aus der Notiz entfernen
        noteInput.setText(saved.summary == null ? ""
                : ReceiptNames.removeReceiptMarkers(saved.summary.replaceAll("\\s*GPS:\\s*-?\\d+(?:\\.\\d+)?\\s*,\\s*-?\\d+(?:\\.\\d+)?", "")).trim());
        // The tags are stored in detail; null becomes "".
        TagsRowController tags = tagsRow;
        String savedTags = saved.detail;
        tags.tagsText = savedTags != null ? savedTags : "";
        tags.updateTagsVisibility();

        if (saved.visible) {
            typeToggle.check(R.id.btn_type_transfer);
            payeeInput.setText(saved.name);
            // For a transfer, isCompressed means label is the receiving account, so the from field
            // shows comment and the to field shows label.
            if (saved.isCompressed) {
                accountInput.setText(saved.comment, false);
                targetAccountInput.setText(saved.label, false);
            } else {
                accountInput.setText(saved.label, false);
                targetAccountInput.setText(saved.comment, false);
            }
            amountInput.setText(AmountFormatter.format(amount, false));
            updateTransferUi();
            String destPlace = saved.description;
            // The destination place is resolved in the background (query kind 10) since it is held
            // by reference in description.
            if (destPlace != null && !destPlace.isEmpty()) {
                TransactionRepository repo = repository;
                repo.executor.execute(new QueryPostTask(repo, saved.description, new BookingEditCallback(this, 11), 10));
            }
            updateButtons();
            return;
        }
        typeToggle.check(saved.isCompressed ? R.id.btn_type_income : R.id.btn_type_expense);
        payeeInput.setText(saved.name);
        accountInput.setText(saved.label, false);
        loadPlaces(saved.label);
        // A booking without a place falls back through resolvePlace to the last used place or the
        // no-place entry.
        placeInput.setText(resolvePlace(saved.keyText, saved.label), false);
        updateTransferUi();
        long bookingAmount = saved.length;
        String bookingTitle = saved.title;
        Boolean bookingIsIncome = saved.optional;
        ArrayList entries = saved.children;
        // Splits already loaded with the booking are shown at once; otherwise they are loaded by
        // the booking id and the callback carries the amounts and the title.
        if (entries != null) {
            showSplits(entries, amount, bookingAmount, bookingTitle, bookingIsIncome);
            return;
        }
        TransactionRepository repo = repository;
        repo.executor.execute(new TaskRunner(repo, saved.offset,
                new BookingSaveCallback(this, amount, bookingAmount, bookingTitle, bookingIsIncome), 6));
    }

    /**
     * Fills target from the form, or shows a toast and returns null; both checks come first, so
     * target is left unchanged on failure.
     */
    public final ParseState readForm(ParseState target) {
        Long parsed = DataCursor.parseCents(AppUtils.getTextString(amountInput));
        // An amount that cannot be parsed or is zero or negative is rejected.
        if (parsed == null || parsed <= 0L) {
            Toast.makeText(this, R.string.error_amount, Toast.LENGTH_SHORT).show();
            return null;
        }
        String payee = AppUtils.getTextString(payeeInput).trim();
        String source = AppUtils.getTextString(accountInput).trim();
        if (!isKnownAccount(source)) {
            // The message depends on the case: no accounts loaded at all, a blank account, or an
            // unknown name shown in the text.
            Toast.makeText(this, accountNames.isEmpty() ? getString(R.string.error_account_none)
                            : (source == null || source.isEmpty() ? getString(R.string.error_account)
                            : getString(R.string.error_account_unknown, source)),
                    Toast.LENGTH_SHORT).show();
            return null;
        }
        target.length = parsed;
        target.isCompressed = typeToggle.getCheckedButtonId() == R.id.btn_type_income;
        target.name = payee;
        target.label = source;
        // Stores the note field as typed; GPS and receipts are not added here.
        target.summary = AppUtils.getTextString(noteInput).trim();
        target.detail = (String) tagsRow.tagsText;
        target.position = bookingTimestamp();
        return target;
    }

    public final void applyCurrentLocation() {
        // Only for a new booking that has a location provider and no location chosen by the user;
        // onResume calls it again after tracking restarts.
        if (locationProvider == null || booking != null || locationField.locationSet) return;
        String label = locationProvider.currentLabel();
        // A null label means no position yet, and the form is left as it is.
        if (label == null) return;
        locationField.locationText = label;
        refreshLocationAndReceipts();
    }

    public final void updateSuggestionsIfChanged() {
        // Transfers and read-only views have no category suggestions.
        if (readOnly || isTransferSelected()) return;
        String currentPayee = AppUtils.getTextString(payeeInput).trim();
        boolean gain = typeToggle.getCheckedButtonId() == R.id.btn_type_income;
        String cacheKey = currentPayee.toLowerCase(Locale.ROOT) + "|" + gain;
        if (cacheKey.equals(suggestionKey)) return;
        suggestionKey = cacheKey;
        // An empty payee clears the suggestions but keeps the payee group label; the key is
        // already stored, so this repeats only after a change.
        if (currentPayee.isEmpty()) {
            splitRows.setSuggestionItems(getString(R.string.category_group_payee), null);
            return;
        }
        // The search runs for payee and type, and the callback receives cacheKey.
        ExpenseHelper search = repository.searchService;
        ((ExecutorService) search.listener).execute(
                new DeferredAction2(search, currentPayee, gain, new BookingPayeeCallback(this, cacheKey, 0), 3));
    }

    public final void refreshPayeeAdapter() {
        if (payeeInput == null) return;
        // Rebuilds the dropdown only while the payee field is not focused; the lists stay in the
        // fields for a later call.
        if (payeeInput.hasFocus()) return;
        MaterialAutoCompleteTextView view = payeeInput;
        Context context = view.getContext();
        TextViewHelper.configureDropDown(view, new ResourceIconAdapter(context, payeeSuggestions, nearbySuggestions));
        r0_2.G(view, BackupChoice.KEEP);
    }

    @Override
    public final Dialog createDialog(String tag, Bundle bundle) {
        TransactionRepository repo = repository;
        // Builds one of two notification offer dialogs from the tag and its bundle; any other tag
        // yields null.
        boolean pick = "dlg_notifyLearnPick".equals(tag);
        int i = 0;
        f.j_2 dialog;
        if (pick) {
            String[] apps = bundle.getStringArray("a_nlApps");
            String[] texts = bundle.getStringArray("a_nlTexts");
            long[] times = bundle.getLongArray("a_nlTimes");
            // Expects a_nlApps, a_nlTexts and a_nlTimes to have the same length; each entry reads
            // "app · date time" with the notification text on a second line.
            CharSequence[] entries = new CharSequence[apps.length];
            for (; i < apps.length; i++) {
                String appLabel = CallbackStep.appLabel(this, apps[i]);
                long time = times[i];
                entries[i] = appLabel + " \u00b7 " + DateFormats.instance().dateTime.format(new Date(time)) + "\n" + texts[i];
            }
            ThemedDialogBuilder builder = new ThemedDialogBuilder(this);
            builder.setTitleRes(R.string.notify_offer_pick_title);
            builder.setItems(entries, new DialogClickListener(bundle, this));
            // Cancelling the pick list uses listener kind 4.
            builder.setNegativeAction(android.R.string.cancel, new BookingEditDialogListener(this, 4));
            dialog = builder.create();
        } else if ("dlg_notifyLearnAsk".equals(tag)) {
            // a_nlIndex (default 0) selects the notification from the parallel arrays.
            int index = bundle.getInt("a_nlIndex", 0);
            String app = bundle.getStringArray("a_nlApps")[index];
            String title = bundle.getStringArray("a_nlTitles")[index];
            String text = bundle.getStringArray("a_nlTexts")[index];
            long notificationId = bundle.getLongArray("a_nlIds")[index];
            long time = bundle.getLongArray("a_nlTimes")[index];
            String account = bundle.getString("a_nlAccount", "");
            String toAccount = bundle.getString("a_nlToAccount", "");
            String content;
            // An empty notification title shows only the text; otherwise title and text are joined
            // by a line break.
            if (title.isEmpty()) {
                content = text;
            } else {
                content = Strings.concat(title, "\n", text);
            }
            BufferedNotification notification = new BufferedNotification(notificationId, app, time, title, text, "", "");
            // When a second account is given, the dialog offers booking from either account
            // (listener kinds 0 and 1); otherwise one yes button (kind 2) books with the first
            // account.
            if (!toAccount.isEmpty()) {
                ThemedDialogBuilder builder = new ThemedDialogBuilder(this);
                builder.setTitleRes(R.string.notify_offer_title);
                String message = getString(R.string.notify_offer_transfer_message, CallbackStep.appLabel(this, app), content, account,
                        toAccount);
                f.f_2 params = (f.f_2) builder.source;
                params.f = message;
                BookingDialogClickListener fromListener = new BookingDialogClickListener(this, repo, notification, bundle, account, 0);
                params.g = account;
                params.h = fromListener;
                BookingDialogClickListener toListener = new BookingDialogClickListener(this, repo, notification, bundle, toAccount, 1);
                params.k = toAccount;
                params.l = toListener;
                builder.setNegativeAction(R.string.notify_offer_no, new BookingEditDialogListener(this, 2));
                dialog = builder.create();
            } else {
                ThemedDialogBuilder builder = new ThemedDialogBuilder(this);
                builder.setTitleRes(R.string.notify_offer_title);
                String message = getString(R.string.notify_offer_message, CallbackStep.appLabel(this, app), content, account);
                ((f.f_2) builder.source).f = message;
                builder.setPositiveAction(R.string.notify_offer_yes, new BookingDialogClickListener(this, repo, notification, bundle, account, 2));
                builder.setNegativeAction(R.string.notify_offer_no, new BookingEditDialogListener(this, 3));
                dialog = builder.create();
            }
        } else {
            dialog = null;
        }
        return dialog;
    }

    /**
     * Prüft ob der Eintrag eine Einnahme ist, sonst gilt der gewählte Typ.
     */
    public final boolean isIncomeRow(SplitItem item) {
        Boolean isIncome = rowIncome(item);
        if (isIncome != null) return isIncome.booleanValue();
        return typeToggle.getCheckedButtonId() == R.id.btn_type_income;
    }

    /**
     * Liefert Einnahme/Ausgabe für einen Split-Eintrag.
     */
    public final Boolean rowIncome(SplitItem item) {
        // Returns the stored flag or the resolver's answer, and null when neither is known.
        Boolean isIncome = item.income;
        if (isIncome == null) {
            CategoryTypeResolver resolver = splitRows.typeResolver;
            isIncome = resolver != null ? resolver.incomeFor(item.name) : null;
        }
        return isIncome;
    }

    /**
     * Blank text and the "ohne Ort" entry both mean no place and give "".
     */
    public final String placeValue() {
        String placeText = AppUtils.getTextString(placeInput);
        return (placeText == null || placeText.trim().isEmpty() || placeText.equals("ohne Ort")) ? "" : placeText.trim();
    }

    /**
     * Same rule as placeValue for the target place of a transfer.
     */
    public final String targetPlaceValue() {
        String text = AppUtils.getTextString(targetPlaceInput);
        return (text == null || text.trim().isEmpty() || text.equals("ohne Ort")) ? "" : text.trim();
    }

    /**
     * Resets everything for a blank expense dated today; prefilled false means confirmDate will
     * not ask.
     */
    public final void startNewBooking() {
        booking = null;
        locationField.locationText = null;
        receiptManager.clearAll();
        transferBooking = false;
        originalCategory = "";
        newBooking = true;
        prefilled = false;
        toolbar.setTitle(R.string.new_booking_title);
        typeToggle.check(R.id.btn_type_expense);
        Date today = new Date();
        bookingDate.setTime(today);
        updateDateField();
        String defaultAccount = settings.getDefaultAccount();
        // The default account fills the field only when set, but the place list is reloaded in any
        // case.
        if (!defaultAccount.isEmpty()) accountInput.setText(defaultAccount, false);
        loadPlaces(defaultAccount);

        splitRows.clearRows();
        splitRows.syncingTotal();

        scheduleSwitch.setVisibility(View.GONE);
        saveOpenButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        updateTransferUi();
        updateButtons();
        applyCurrentLocation();
    }

    public final void loadPlaces(String accountName) {
        // Passing false always resets the place to the account's last used place or the no-place
        // entry.
        fillPlaceSuggestions(placeInput, accountName, false);
    }

    @Override
    public final void onDialogCancelled(String tag) {
        if ("dlg_notifyLearnAsk".equals(tag) || "dlg_notifyLearnPick".equals(tag)) {
            finish();
        }
    }

    /**
     * The list is the account's places plus the "ohne Ort" entry at the end.
     */
    public final void fillPlaceSuggestions(MaterialAutoCompleteTextView targetView, String accountName, boolean preserve) {
        ArrayList<String> items = new ArrayList<>(places.getPlaces(accountName));
        items.add("ohne Ort");
        TextViewHelper.setupSuggestionList(targetView, items);
        String current = AppUtils.getTextString(targetView).trim();
        // With preserve set, a current value that is still in the list is kept.
        if (preserve && !current.isEmpty() && items.contains(current)) return;
        String lastPlace = readOnly ? "" : places.getNote(accountName);
        // Otherwise the last used place is chosen when it is in the list, else "ohne Ort";
        // example: places Market and Office with last used Office give Office. Read-only views
        // always get "ohne Ort" here.
        targetView.setText(!lastPlace.isEmpty() && items.contains(lastPlace) ? lastPlace : "ohne Ort", false);
    }

    public final boolean shouldShowPlace(EditText locationView, EditText accountView) {
        // Read-only shows the place only when a real place is filled in; editing shows it whenever
        // the account has any stored places.
        if (readOnly) {
            String text1 = AppUtils.getTextString(locationView).trim();
            return !text1.isEmpty() && !text1.equals("ohne Ort");
        }
        String text1 = AppUtils.getTextString(accountView);
        return text1 != null && !text1.trim().isEmpty()
                && !places.getPlaces(text1.trim()).isEmpty();
    }

    public final String resolvePlace(String candidate, String accountName) {
        // A place given by the booking is kept as it is.
        if (candidate != null && !candidate.trim().isEmpty()) {
            return candidate;
        }
        // Only with prefillPlaces does a missing place fall back to the account's last used place,
        // and only when it is still one of its places.
        if (prefillPlaces) {
            String account = accountName == null ? "" : accountName.trim();
            String first = places.getNote(account);
            if (!first.isEmpty() && places.getPlaces(account).contains(first)) {
                return first;
            }
        }
        return "ohne Ort";
    }

    /**
     * Turns the split rows into Row objects with id 0, the category name, the amount and the
     * resolved income flag.
     */
    public final ArrayList toRows(ArrayList split) {
        ArrayList items = new ArrayList<>();
        for (SplitItem item : (ArrayList<SplitItem>) split) {
            String itemAccount = item.name;
            Boolean isIncome = isIncomeRow(item);
            long amount = item.amount;
            items.add(new Row(0L, itemAccount, amount, isIncome));
        }
        return items;
    }

    public final void save() {
        // Nothing is written without a booking object or while a save or delete is running.
        if (booking == null || saving || deleting) return;
        // Restricted bookings save only tags, note and receipts.
        if (restrictedEdit) {
            booking.detail = (String) tagsRow.tagsText;
            booking.summary = buildNote(false);
            attachReceipts(booking, false, new BookingSaveCallback(this, 1));
            return;
        }
        // The paths below follow the old type (transferBooking) and the new type (toggle):
        // transfer kept, plain kept, plain to transfer, transfer to plain.
        boolean transfer = isTransferSelected();
        if (transferBooking && transfer) {
            String source = AppUtils.getTextString(accountInput).trim();
            String destination = AppUtils.getTextString(targetAccountInput).trim();
            // When the locked other account is unchanged as destination, only tags, note and
            // receipts are saved.
            if (isLockedAccount(booking.comment, booking.visible) && destination.equalsIgnoreCase(booking.comment.trim())) {
                // Zielkonto gesperrt, nur Tags/Notiz speichern
                booking.detail = (String) tagsRow.tagsText;
                booking.summary = buildNote(false);
                attachReceipts(booking, false, new BookingSaveCallback(this, 1));
            } else {
                Long cents = DataCursor.parseCents(AppUtils.getTextString(amountInput));
                if (cents == null || cents <= 0L) {
                    Toast.makeText(this, R.string.error_amount, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both accounts must be known and different, ignoring case.
                if (!isKnownAccount(source) || !isKnownAccount(destination) || source.equalsIgnoreCase(destination)) {
                    Toast.makeText(this, R.string.error_transfer_accounts, Toast.LENGTH_SHORT).show();
                    return;
                }
                String scheduledNote = buildNote(false);
                String transferTitle = AppUtils.getTextString(payeeInput).trim();
                String transferFromPlace = placeValue();
                String transferToPlace = targetPlaceValue();
                booking.closed = scheduleSwitch.isChecked();
                confirmPayeeCorrection(transferTitle, new BookingEditRunnable2(this, source, destination, cents, transferTitle, scheduledNote, transferFromPlace, transferToPlace, 0));
            }
            return;
        }
        if (!transferBooking && !transfer) {
            // readForm writes straight into booking and returns null on bad input; then nothing
            // more happens.
            if (readForm(booking) != null) {
                ArrayList rows = splitRows.getRows();
                // The first split row gives the booking's category and its income flag; without
                // rows both are cleared.
                booking.title = rows.isEmpty() ? "" : ((SplitItem) rows.get(0)).name;
                booking.optional = !rows.isEmpty() ? Boolean.valueOf(isIncomeRow((SplitItem) rows.get(0))) : null;
                // The transfer fields are cleared so a plain booking keeps no other account or
                // destination place.
                booking.visible = false;
                booking.comment = "";
                booking.description = "";
                booking.closed = scheduleSwitch.isChecked();
                // The switch of a loaded booking is its exported mark (BookingEditCallback kind 3).
                // An existing booking left marked exported is saved through ExecutorTask kind 25, with the
                // form's place; the save makes a changed exported booking an edit.
                boolean scheduleNew = !newBooking && booking.closed;
                String place = placeValue();
                confirmPayeeCorrection(booking.name, new DeferredAction2(this, rows, scheduleNew, place, 0));
            }
            return;
        }
        // A stored expense or income becomes a transfer; the booking id lets the task replace it.
        if (!transferBooking) {
            String source = AppUtils.getTextString(accountInput).trim();
            String destination = AppUtils.getTextString(targetAccountInput).trim();
            Long cents = DataCursor.parseCents(AppUtils.getTextString(amountInput));
            if (cents == null || cents <= 0L) {
                Toast.makeText(this, R.string.error_amount, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!isKnownAccount(source) || !isKnownAccount(destination) || source.equalsIgnoreCase(destination)) {
                Toast.makeText(this, R.string.error_transfer_accounts, Toast.LENGTH_SHORT).show();
                return;
            }
            // Create mode, so the current position is used when none was chosen.
            String note = buildNote(true);
            String title = AppUtils.getTextString(payeeInput).trim();
            String fromPlace = placeValue();
            String toPlace = targetPlaceValue();
            long bookingId = booking.offset;
            confirmPayeeCorrection(title, new BookingSaveTask3(this, bookingId, source, destination, cents, title, note, fromPlace, toPlace));
            return;
        }
        // A stored transfer becomes an expense or income: the form is read into a new object and
        // the old id, category and rows go along to the create task.
        ParseState converted = readForm(new ParseState());
        if (converted != null) {
            // The converted booking always starts with the switch off.
            converted.closed = false;
            ArrayList rows = splitRows.getRows();
            converted.title = !rows.isEmpty() ? ((SplitItem) rows.get(0)).name : "";
            converted.optional = !rows.isEmpty() ? Boolean.valueOf(isIncomeRow((SplitItem) rows.get(0))) : null;
            String place = placeValue();
            String category = originalCategory;
            long bookingId = booking.offset;
            confirmPayeeCorrection(converted.name, new BookingCreateTask(this, converted, category, bookingId, place, rows));
        }
    }

    /**
     * The reset button appears only when the date is not today.
     */
    public final void updateDateField() {
        dateInput.setText(DateFormats.formatDate(bookingDate.getTimeInMillis()));
        Calendar today = Calendar.getInstance();
        boolean isToday = bookingDate.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && bookingDate.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
        dateResetButton.setVisibility(isToday ? View.GONE : View.VISIBLE);
    }

    /**
     * Refreshes three things in turn: nearby payee suggestions, the GPS row and the receipt row
     * with its list.
     */
    public final void refreshLocationAndReceipts() {
        if (receiptManager == null) return;
        // Read-only views never look for nearby suggestions.
        double[] geo = readOnly ? null : GeoUtils.parseCoordinates(locationField.locationText);

        // The nearby list is cleared once, when a position is lost.
        if (geo == null) {
            if (lastCoordinates != null) {
                lastCoordinates = null;
                nearbySuggestions = new ArrayList<>();
                refreshPayeeAdapter();
            }
        } else {
            double[] previous = lastCoordinates;
            // Vorschläge in der Nähe erst ab 100 m Abstand neu laden
            if (previous == null
                    || !(GeoUtils.haversineMeters(previous[0], previous[1], geo[0], geo[1]) <= 100.0)) {
                lastCoordinates = geo;
                ExpenseHelper search = repository.searchService;
                ((ExecutorService) search.listener).execute(
                        new TopHoldingsUpdater(search, geo[0], geo[1], new BookingEditCallback(this, 12)));
            }
        }

        LocationFieldHolder holder = locationField;
        // The holder's host activity decides whether the row can be changed.
        BookingEditActivity host = (BookingEditActivity) holder.controller.value;
        boolean hostReadOnly = host.readOnly;
        double[] holderCoordinates = GeoUtils.parseCoordinates(holder.locationText);
        TextView label = holder.locationLabel;
        View row = holder.locationRow;
        View pickButton = holder.pickButton;
        View clearButton = holder.clearButton;
        if (holderCoordinates != null) {
            String text = holder.locationText;
            double[] parsed = GeoUtils.parseCoordinates(text);
            Context context = holder.activity;
            if (parsed == null) {
                if (text == null) {
                    text = "";
                }
            } else {
                // Example: [-33.86785, 151.20732] shows as "33.8679° " + compass_s + ", 151.2073°
                // " + compass_e.
                String latitudeDirection = context.getString(parsed[0] >= 0.0 ? R.string.compass_n : R.string.compass_s);
                String longitudeDirection = context.getString(parsed[1] >= 0.0 ? R.string.compass_e : R.string.compass_w);
                text = String.format(Locale.US, "%.4f\u00b0 %s, %.4f\u00b0 %s",
                        Math.abs(parsed[0]), latitudeDirection, Math.abs(parsed[1]), longitudeDirection);
            }
            label.setText(context.getString(R.string.gps_row_label, text));
            double latitude = holderCoordinates[0];
            double longitude = holderCoordinates[1];
            // Read-only rows open the position with mode 0; editable rows use mode 1 and offer the
            // clear button.
            if (hostReadOnly) {
                pickButton.setOnClickListener(new LocationClickListener(holder, latitude, longitude, 0));
                clearButton.setVisibility(View.GONE);
            } else {
                pickButton.setOnClickListener(new LocationClickListener(holder, latitude, longitude, 1));
                clearButton.setVisibility(View.VISIBLE);
                clearButton.setOnClickListener(new PickerResetClickListener(holder, 0));
            }
            row.setVisibility(View.VISIBLE);
        } else if (!hostReadOnly && host.settings.isLocationEnabled() && !host.isTransferSelected()) {
            label.setText(R.string.gps_row_none);
            pickButton.setOnClickListener(new PickerResetClickListener(holder, 1));
            clearButton.setVisibility(View.GONE);
            row.setVisibility(View.VISIBLE);
        } else {
            row.setVisibility(View.GONE);
        }
        tagsRow.updateTagsVisibility();

        // Belege
        if (readOnly) {
            receiptRow.setVisibility(receiptManager.items.isEmpty() ? View.GONE : View.VISIBLE);
            AttachmentPicker manager = receiptManager;
            int countRes = manager.hasPdfReceipts() ? R.string.receipt_pdfs_count : R.string.receipt_pages_count;
            receiptLabel.setText(getString(R.string.receipt_row_label,
                    manager.activity.getString(countRes, manager.items.size())));
            receiptAddButton.setVisibility(View.GONE);
        } else if (receiptsEnabled) {
            receiptRow.setVisibility(View.VISIBLE);
            String countText;
            if (receiptManager.items.isEmpty()) {
                countText = getString(R.string.receipt_none);
            } else {
                AttachmentPicker manager = receiptManager;
                int countRes = manager.hasPdfReceipts() ? R.string.receipt_pdfs_count : R.string.receipt_pages_count;
                countText = manager.activity.getString(countRes, manager.items.size());
            }
            receiptLabel.setText(getString(R.string.receipt_row_label, countText));
            receiptAddButton.setVisibility(View.VISIBLE);
            receiptAddButton.setImageResource(android.R.drawable.ic_menu_camera);
            receiptAddButton.setOnClickListener(new ToolbarClickListener(this, 8));
        } else {
            receiptRow.setVisibility(View.GONE);
        }

        AttachmentPicker manager = receiptManager;
        ViewGroup pageList = manager.listContainer;
        // Both lists are emptied first so repeated calls do not pile up views.
        pageList.removeAllViews();
        ViewGroup summary = manager.summaryContainer;
        summary.removeAllViews();
        if (manager.rootView.getVisibility() == View.VISIBLE) {
            boolean managerReadOnly = ((BookingEditActivity) manager.presenter.owner).readOnly;
            Context context = manager.activity;
            // Editable views, or read-only views with PDFs, list every receipt and return from the
            // loop; a read-only view with only images gets one gallery button instead.
            if (!managerReadOnly || manager.hasPdfReceipts()) {
                LayoutInflater inflater = LayoutInflater.from(context);
                int i = 0;
                while (true) {
                    ArrayList items = manager.items;
                    if (i >= items.size()) {
                        return;
                    }
                    FileEntry item = (FileEntry) items.get(i);
                    boolean pdf = item.isValidName();
                    View view = inflater.inflate(2131492965, pageList, false);
                    TextView title = (TextView) view.findViewById(2131297242);
                    // The label depends on PDF or page, and on whether a file is set on the item;
                    // i is raised first so the numbers start at 1.
                    int labelRes = pdf ? item.file != null ? R.string.receipt_pdf_new : R.string.receipt_pdf_label
                            : item.file != null ? R.string.receipt_page_new : R.string.receipt_page_label;
                    i++;
                    title.setText(context.getString(labelRes, i));
                    title.setCompoundDrawablesRelativeWithIntrinsicBounds(pdf ? 2131230915 : 0, 0, 0, 0);
                    title.setCompoundDrawablePadding(pdf ? AppUtils.dpToPx(context, 8) : 0);
                    if (pdf) {
                        title.setOnClickListener(new ReceiptClickListener(manager, item, 0));
                    } else if (item.fallbackName != null) {
                        ArrayList pages = manager.collectPaths();
                        pages.removeIf(new EntryFilter(1));
                        int pageIndex = pages.indexOf(item.fallbackName);
                        title.setOnClickListener(new SelectionListener(manager, pageIndex, 0));
                    }
                    View editPageButton = view.findViewById(2131296475);
                    View removePageButton = view.findViewById(2131296474);
                    // The edit button is only for images in editable views; removing is offered
                    // whenever editing.
                    editPageButton.setVisibility(!pdf && !managerReadOnly ? View.VISIBLE : View.GONE);
                    removePageButton.setVisibility(managerReadOnly ? View.GONE : View.VISIBLE);
                    editPageButton.setOnClickListener(new ReceiptClickListener(manager, item, 1));
                    removePageButton.setOnClickListener(new ReceiptClickListener(manager, item, 2));
                    pageList.addView(view);
                }
            }
            ArrayList pages = manager.collectPaths();
            pages.removeIf(new EntryFilter(1));
            // The gallery button is added only when at least one path remains after filtering.
            if (!pages.isEmpty()) {
                ImageButton button = new ImageButton(context);
                button.setLayoutParams(new LinearLayout.LayoutParams(AppUtils.dpToPx(context, 44), AppUtils.dpToPx(context, 44)));
                button.setImageResource(android.R.drawable.ic_menu_gallery);
                TypedValue value = new TypedValue();
                context.getTheme().resolveAttribute(R.attr.selectableItemBackgroundBorderless, value, true);
                button.setBackgroundResource(value.resourceId);
                button.setContentDescription(context.getString(R.string.receipt_view_title));
                button.setOnClickListener(new ActionClickListener3(16, manager));
                summary.addView(button);
            }
        }
    }

    public final void updateButtons() {
        boolean saveVisible = true;
        // Restricted mode and a booking with a locked transfer account keep saving enabled, since
        // only tags and note are written then.
        if (!restrictedEdit) {
            if (booking == null || !isLockedAccount(booking.comment, booking.visible)) {
                if (!isTransferSelected()) {
                    // Expense and income need consistent split totals.
                    saveVisible = splitRows.isTotalConsistent();
                } else {
                    String fromAccount = AppUtils.getTextString(accountInput).trim();
                    String toAccount = AppUtils.getTextString(targetAccountInput).trim();
                    Long cents = DataCursor.parseCents(AppUtils.getTextString(amountInput));
                    // Transfers need two known, different accounts and an amount above zero.
                    saveVisible = isKnownAccount(fromAccount) && isKnownAccount(toAccount) && !fromAccount.equalsIgnoreCase(toAccount)
                            && cents != null && cents > 0L;
                }
            }
        }
        // Batch mode keeps save enabled whatever the input; save-and-open always follows the
        // checks.
        saveButton.setEnabled(saveVisible || batchMode);
        saveOpenButton.setEnabled(saveVisible);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The order matters: views and helpers are built first, then the queries, the listeners
        // and finally the start path from the intent.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_edit);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new ToolbarClickListener(this, 0));

        repository = new TransactionRepository(this);
        settings = new AppSettings(this);
        places = new PlacesStore(this);

        typeToggle = findViewById(R.id.toggle_type);
        typeLabel = findViewById(R.id.text_type_label);
        datePrefix = findViewById(R.id.text_date_prefix);
        amountPrefix = findViewById(R.id.text_amount_prefix);
        amountInput = findViewById(R.id.input_amount);
        amountLayout = findViewById(R.id.layout_amount);
        CalcKeyboardView keyboard = findViewById(R.id.keyboard_amount);
        calcKeyboard = keyboard;
        keyboard.keyboardContainer = findViewById(R.id.keyboard_container);
        keyboard.attach();
        // The amount field uses the calculator keyboard; callback kind 0 runs when it loses focus.
        bindAmountInput(amountInput, amountLayout, new BookingSaveCallback(this, 0));

        payeeLayout = findViewById(R.id.layout_transfer_payee);
        payeeInput = findViewById(R.id.input_title);
        // The location row and the tags row need this activity and the payee field, so they are
        // built before any booking is loaded.
        locationField = new LocationFieldHolder(this, new MultiHolder(6, this));
        TagsRowController tags = new TagsRowController(0);
        tags.tagsText = "";
        tags.tags = new ArrayList<>();
        tags.activity = this;
        tags.repository = repository;
        tags.payeeInput = payeeInput;
        tags.onChange = new BookingEditCallback(this, 4);
        tags.row = findViewById(R.id.row_tags);
        tags.label = findViewById(R.id.text_tags);
        tags.editButton = findViewById(R.id.button_tags_edit);
        tags.addButton = findViewById(R.id.button_tags_add);
        tagsRow = tags;
        accountLayout = findViewById(R.id.layout_account_transfer);
        accountInput = findViewById(R.id.input_source);
        targetAccountLayout = findViewById(R.id.layout_account_dest);
        targetAccountInput = findViewById(R.id.input_position);
        placeLayout = findViewById(R.id.layout_place_from);
        placeInput = findViewById(R.id.input_place);
        targetPlaceLayout = findViewById(R.id.layout_place_to);
        targetPlaceInput = findViewById(R.id.input_place_transfer);
        splitSection = findViewById(R.id.row_split);
        splitContainer = findViewById(R.id.layout_split_rows);

        // readOnly and offline must be known before the split manager, which receives both.
        readOnly = getIntent().getBooleanExtra("read_only", false) || getIntent().getLongExtra("scheduled_id", -1L) >= 0L;
        batchMode = getIntent().getBooleanExtra("batch", false);
        offline = !settings.isOnline();
        splitRows = new SplitRowManager(splitContainer, amountInput, getLayoutInflater(), readOnly, offline,
                new BookingSaveCallback(this, 10));
        splitRows.changeListener = new BookingEditCallback(this, 6);

        noteInput = findViewById(R.id.input_note);
        dateInput = findViewById(R.id.input_date);
        scheduleSwitch = findViewById(R.id.switch_scheduled);

        dateInput.setOnClickListener(new ToolbarClickListener(this, 5));
        dateLayout = findViewById(R.id.switch_row_scheduled);
        dateLayout.setEndIconOnClickListener(new ToolbarClickListener(this, 6));

        dateResetButton = findViewById(R.id.btn_date_reset);
        dateResetButton.setOnClickListener(new ToolbarClickListener(this, 7));

        // Buttons
        saveButton = findViewById(R.id.btn_save);
        editButton = findViewById(R.id.btn_edit);
        saveOpenButton = findViewById(R.id.btn_save_open_dialog);
        deleteButton = findViewById(R.id.btn_delete);
        secondaryButton = findViewById(R.id.btn_edit_read_only);

        ShimmerView shimmerBar = findViewById(R.id.loading_shimmer);
        shimmerBar.setColors(getColor(R.color.colorPrimary), getColor(R.color.colorPrimaryContainer));
        View loadingOverlay = findViewById(R.id.loading_overlay);
        TextView loadingText = findViewById(R.id.loading_text);
        progress = new ProgressIndicator(loadingOverlay, shimmerBar, loadingText, null);

        TransactionRepository repo = repository;
        // Background queries that feed the form; the results arrive through callback kinds 7, 8,
        // 2, 9 and 10.
        repo.executor.execute(new QueryPostTask(repo, new BookingEditCallback(this, 7), 3));
        repo.executor.execute(new QueryPostTask(repo, new BookingEditCallback(this, 8), 0));
        repository.clearData(new BookingEditCallback(this, 2));
        repo.executor.execute(new QueryPostTask(repo, new BookingEditCallback(this, 9), 23));
        repository.loadAll(new BookingEditCallback(this, 10));

        r0_2.w(accountInput, new BookingEditTextListener(this, 0));
        r0_2.w(payeeInput, new BookingEditTextListener(this, 1));
        r0_2.w(targetAccountInput, new BookingEditTextListener(this, 2));

        // Amount changes recalculate the split rows; account changes run callback kind 10.
        TextView amountView = amountInput;
        DispatchTask recalc = new DispatchTask(9, splitRows);
        amountView.addTextChangedListener(new TextChangeWatcher(1, recalc));

        TextView accountView = accountInput;
        BookingSaveCallback accountRunnable = new BookingSaveCallback(this, 10);
        accountView.addTextChangedListener(new TextChangeWatcher(1, accountRunnable));

        TextView targetAccountView = targetAccountInput;
        BookingSaveCallback targetAccountRunnable = new BookingSaveCallback(this, 10);
        targetAccountView.addTextChangedListener(new TextChangeWatcher(1, targetAccountRunnable));

        // Typ-Umschaltung: Einnahme ↔ Ausgabe ↔ Transfer
        typeToggle.addOnButtonCheckedListener(new SettingsCheckedListener(this, 1));

        // Button-Aktionen
        saveButton.setOnClickListener(new ToolbarClickListener(this, 1));
        saveOpenButton.setOnClickListener(new ToolbarClickListener(this, 2));
        deleteButton.setOnClickListener(new ToolbarClickListener(this, 3));
        secondaryButton.setOnClickListener(new ToolbarClickListener(this, 4));

        receiptRow = findViewById(R.id.row_receipts);
        receiptLabel = findViewById(R.id.text_receipt_label);
        receiptAddButton = findViewById(R.id.btn_receipt_add);
        receiptList = findViewById(R.id.layout_receipt_list);
        LinearLayout summaryLayout = findViewById(R.id.layout_receipt_summary);
        // The receipt manager needs the receipt views and the progress overlay built above.
        receiptManager = new AttachmentPicker(this, state, receiptRow, receiptList, summaryLayout, progress);
        receiptsEnabled = settings.prefs.getBoolean("receipt_enabled", true);

        // Intent auswerten
        long intentTemplateId = getIntent().getLongExtra("template_booking_id", -1L);
        long intentBookingId = getIntent().getLongExtra("booking_id", -1L);
        long intentScheduledTemplateId = getIntent().getLongExtra("scheduled_id", -1L);
        long intentScheduledBookingId = getIntent().getLongExtra("scheduled_book_id", -1L);
        long voiceAmount = getIntent().getLongExtra("voice_amount_cents", -1L);
        spokenPayee = getIntent().getStringExtra("voice_spoken_payee");

        String earlierTransfer = getIntent().getStringExtra("preset_transfer_from_account");
        presetTransferAccount = earlierTransfer == null ? "" : earlierTransfer.trim();

        // Location tracking is only set up for editable, non-scheduled, non-batch screens.
        if (settings.isLocationEnabled() && !readOnly && intentScheduledTemplateId < 0L && !batchMode) {
            locationProvider = new AccountProvider(this);
            locationProvider.listener = new BookingEditCallback(this, 0);
            permissionLauncher = r(new A_2(6), new BookingEditCallback(this, 1));
            // Permission is requested only for a new booking; opening a stored or scheduled
            // booking never shows the request.
            boolean mayRequest = intentBookingId < 0L && intentScheduledBookingId < 0L;
            // checkPermissionCompat returns 0 for granted, so the request happens only when both
            // fine and coarse are denied.
            if (AppUtils.checkPermissionCompat(this, "android.permission.ACCESS_FINE_LOCATION") != 0
                    && AppUtils.checkPermissionCompat(this, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
                if (mayRequest) {
                    permissionLauncher.N("android.permission.ACCESS_FINE_LOCATION");
                }
            } else {
                locationProvider.startTracking();
            }
        }

        // A scheduled template is loaded read-only; a scheduled booking uses the same query with
        // loader variant 1. Both take the occurrence date, defaulting to now.
        if (intentScheduledTemplateId >= 0L) {
            readOnly = true;
            long occurrenceDate = getIntent().getLongExtra("scheduled_due_ms", System.currentTimeMillis());
            DialogHolder scheduled = repository.recurrenceService;
            scheduled.executor.execute(
                    new TaskRunner(scheduled, intentScheduledTemplateId, new BookingEditLoader(this, occurrenceDate, 0), 9));
        } else if (intentScheduledBookingId >= 0L) {
            long occurrenceDate = getIntent().getLongExtra("scheduled_due_ms", System.currentTimeMillis());
            DialogHolder scheduled = repository.recurrenceService;
            scheduled.executor.execute(
                    new TaskRunner(scheduled, intentScheduledBookingId, new BookingEditLoader(this, occurrenceDate, 1), 9));
        } else {
            // Batch-Modus
            if (batchMode) {
                NotificationPayload batchRow = (NotificationPayload) getIntent().getParcelableExtra("batch_row");
                // A batch row is used only when it is present and has wearOnly or hasReply set;
                // otherwise the normal start paths below run.
                if ((batchRow == null || !batchRow.wearOnly && !batchRow.hasReply ? null : batchRow) != null) {
                    NotificationPayload batchEntry = (NotificationPayload) getIntent().getParcelableExtra("batch_row");
                    startBatchBooking((batchEntry == null || !batchEntry.wearOnly && !batchEntry.hasReply ? null : batchEntry)
                            .toBooking(), null);
                    return;
                }
            }
            // A template booking is loaded with the voice amount, if any, as override.
            if (intentTemplateId >= 0L) {
                Long voiceValue = voiceAmount >= 0L ? Long.valueOf(voiceAmount) : null;
                TransactionRepository templateRepo = repository;
                templateRepo.executor.execute(new LoadBookingsTask(templateRepo, intentTemplateId, new ActionCallback(this, 6, voiceValue), 0));
            } else if (intentBookingId >= 0L) {
                TransactionRepository bookingRepo = repository;
                bookingRepo.executor.execute(new LoadBookingsTask(bookingRepo, intentBookingId, new BookingEditCallback(this, 3), 0));
            } else {
                // Neue Buchung
                startNewBooking();

                String lastAccount = getIntent().getStringExtra("preset_account");
                if (lastAccount != null && !lastAccount.isEmpty()) {
                    accountInput.setText(lastAccount, false);
                    loadPlaces(lastAccount);
                    updateTransferUi();
                }
                String lastPayee = getIntent().getStringExtra("prefill_payee");
                if (lastPayee != null && !lastPayee.isEmpty()) {
                    payeeInput.setText(lastPayee);
                }
                // The prefilled payee becomes the reference for the correction prompt.
                initialPayee = lastPayee != null ? lastPayee : "";
                if (voiceAmount >= 0L) {
                    amountInput.setText(AmountFormatter.format(voiceAmount, false));
                }
                long initialDateMs = getIntent().getLongExtra("prefill_date_ms", -1L);
                if (initialDateMs > 0L) {
                    bookingDate.setTimeInMillis(initialDateMs);
                    updateDateField();
                }
                // Einnahme vorauswählen
                if (getIntent().getBooleanExtra("prefill_income", false)) {
                    typeToggle.check(R.id.btn_type_income);
                }
                String lastNote = getIntent().getStringExtra("prefill_note");
                if (lastNote != null) {
                    noteInput.setText(lastNote);
                }

                applyIntentPrefill();

                // An alias id loads more data for the booking through the search executor (kind
                // 2).
                long aliasBookingId = getIntent().getLongExtra("alias_id", -1L);
                if (aliasBookingId >= 0L) {
                    ExpenseHelper search = repository.searchService;
                    ((ExecutorService) search.listener).execute(
                            new TaskRunner(search, aliasBookingId, new BookingEditCallback(this, 5), 2));
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clears the receipts held by the manager when the screen closes.
        AttachmentPicker manager = receiptManager;
        if (manager != null) {
            manager.clearAll();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        AccountProvider provider = locationProvider;
        if (provider != null) {
            LocationManager locationManager = (LocationManager) provider.locationManager;
            if (locationManager != null) {
                try {
                    // Location updates stop while paused; a SecurityException from removeUpdates
                    // is ignored so pausing continues.
                    locationManager.removeUpdates((LocationTracker) provider.locationListener);
                } catch (SecurityException e) {}
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Tracking restarts when either permission is granted, and a new booking then picks up the
        // current position.
        if (locationProvider != null && (AppUtils.checkPermissionCompat(this, "android.permission.ACCESS_FINE_LOCATION") == 0
                || AppUtils.checkPermissionCompat(this, "android.permission.ACCESS_COARSE_LOCATION") == 0)) {
            locationProvider.startTracking();
            applyCurrentLocation();
        }
    }

    // Betragsfeld nutzt die eigene Rechner-Tastatur statt der Soft-Tastatur
    public final void bindAmountInput(TextInputEditText text, TextInputLayout layout, BookingSaveCallback onFocusLost) {
        // The soft keyboard is suppressed so the calculator keyboard is used instead; the focus
        // listener gets onFocusLost and the layout watcher runs on each text change.
        ViewUtils.setAmountKeyListener(text);
        text.setShowSoftInputOnFocus(false);
        text.setOnFocusChangeListener(new AmountFocusListener(this, text, layout, onFocusLost));
        if (layout != null) {
            text.addTextChangedListener(new TextChangeWatcher(1, new InputLayoutTask(layout, 0)));
        }
    }
}
