/*
 * Loads bookings, accounts and summary data on background executors and shows them as a filterable
 * booking list under a balance tile whose text comes from one of several summary rows. Results
 * come back through MainActivityCallback objects, each created with its own code.
 * recalculateTotals then runs the loaded bookings through matchesFilter, rebuilds the totals and
 * adapter contents, and calls updateSummaryRows and updateBalanceLabel. Filter state is the single
 * mutable TransferRecord in filter plus searchText; the filter dialog, clearSearchAndFilter and
 * the analysis hand-off all read or write those same fields. onCreate wires views, helpers and
 * activity-result launchers, onResume registers the change receiver and reloads data, and onPause
 * undoes the receiver and location tracking.
 */
package de.obrevik.ausgaben.ui;

import app.export.ActionCallback;
import app.export.AmountPreviewRunnable;
import app.export.AmountSuggestTask;
import app.export.ExpenseHelper;
import app.export.ExportJob;
import app.export.ExportUiCallback;
import app.export.UiTaskRunnable;

import app.db.tasks.AccountClickCallback;
import app.db.tasks.AccountProvider;
import app.db.tasks.WebDavStore;
import app.db.tasks.DbTaskRunnable;
import app.db.tasks.LabelTask;
import app.db.tasks.ListPostTask;
import app.db.tasks.ParseState;
import app.db.tasks.PlacesStore;
import app.db.tasks.QueryPostTask;
import app.db.tasks.TagUtils;
import app.db.tasks.TaskRunnable;
import app.db.tasks.TransactionRepository;

import app.receipt.BackgroundTask;
import app.receipt.PendingReceiptExport;
import app.receipt.ReceiptCleanup;
import app.receipt.ReceiptCollector;
import app.receipt.ReceiptExportState;
import app.receipt.ReceiptItem;
import app.receipt.ReceiptQueue;
import app.receipt.ReceiptSync;
import app.receipt.ReceiptUploads;

import app.ui.callbacks.AccountAdapter;
import app.ui.callbacks.AccountListLoader;
import app.ui.callbacks.ActivityHolder;
import app.ui.callbacks.AmountConfirmCallback;
import app.ui.callbacks.AmountFieldReader;
import app.ui.callbacks.AmountOptionClickListener;
import app.ui.callbacks.AnimationUpdateListener;
import app.ui.callbacks.BackPressCallback;
import app.ui.callbacks.BackupChoice;
import app.ui.callbacks.BookingListAdapter;
import app.ui.callbacks.CategoryFilterAdapter;
import app.ui.callbacks.ColoredArrayAdapter;
import app.ui.callbacks.DismissClearListener;
import app.ui.callbacks.ActivityRefreshListener;
import app.ui.callbacks.EditorActionHandler;
import app.ui.callbacks.ExportConfirmListener;
import app.ui.callbacks.ImportTask2;
import app.ui.callbacks.FileImporter;
import app.ui.callbacks.FilterConfirmListener;
import app.ui.callbacks.DialogClickListener2;
import app.ui.callbacks.ImportRunnable;
import app.ui.callbacks.HostedDialogFragment;
import app.ui.callbacks.HostedDialogHost;
import app.ui.callbacks.ActionClickListener3;
import app.ui.callbacks.KeyboardShowRunnable;
import app.ui.callbacks.KindLongClickListener;
import app.ui.callbacks.MainActivityCallback;
import app.ui.callbacks.MainActivityClick;
import app.ui.callbacks.MainNavigator;
import app.ui.callbacks.MainActivitySupplier;
import app.ui.callbacks.MediaStateReceiver;
import app.ui.callbacks.MonthRangeSliderBinder;
import app.ui.callbacks.PriceRangeBinder;
import app.ui.callbacks.ProgressIndicator;
import app.ui.callbacks.RadiusClickListener;
import app.ui.callbacks.ReceiptExporter;
import app.ui.callbacks.RunnableItemClickListener;
import app.ui.callbacks.ScaledFontActivity;
import app.ui.callbacks.ScrollHideKeyboardListener;
import app.ui.callbacks.ScrollStateListener;
import app.ui.callbacks.SearchToggleCallback;
import app.ui.callbacks.SuggestionSelectionHandler;
import app.ui.callbacks.SummaryRow;
import app.ui.callbacks.TextChangeWatcher;
import app.ui.callbacks.ThemedDialogBuilder;
import app.ui.callbacks.TransferRecord;
import app.ui.callbacks.VoiceInputHandler;


import contracts.CreateDocumentContract;

import decoration.DividerDecoration;


import geo.GeoUtils;
import geo.LocationTracker;

import handlers.EditorActionCallback;

import helpers.ContextHelper;


import I3.AppSettings;
import I3.CurrencySettings;
import I3.DateFormats;
import I3.ProfileStore;

import support.Dropdowns;
import I3.Formats;
import support.ViewSetup;


import app.widget.WidgetProviderBase;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.A_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.slider.RangeSlider;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.crypto.tink.shaded.protobuf.r0_2;

import de.obrevik.ausgaben.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;

/**
 * Main screen: header with account name, balance with cycling summary
 * tiles, booking list, menu.
 */
public class MainActivity extends ScaledFontActivity implements HostedDialogHost {

    public static final int INITIAL_MODE_FLAT = 0;
    public static int requestCode;

    public FileImporter csvPicker;
    public ReceiptExporter receiptExporter;
    public VoiceInputHandler backupManager;
    public ActivityResultLauncher filePicker;
    public AmountFieldReader numberEntry;
    public ActivityResultLauncher permissionRequest;
    public TransactionRepository repository;
    public AccountProvider locationHelper;
    public AppSettings preferences;
    public f.j_2 activeDialog;
    public PlacesStore places;
    public TextView emptyHint;
    public BookingListAdapter bookingAdapter;
    public SwipeRefreshLayout refreshLayout;
    public TextView balanceLabel;
    public TextView accountLabel;
    public ProgressIndicator loadingState;
    /**
     * Export job created in onCreate around loadingState; onStart attaches it, onStop detaches it,
     * and onExportClicked starts it when sync export is configured.
     */
    public ExportJob pullRefresh;
    public TextView headerLabel;
    public TextView filterLabel;
    public View filterBar;
    /**
     * Holds the header search UI as filled in onCreate: buffer is the EditText, database a
     * main-thread Handler, store the header label, options the query callback and listener the
     * SearchToggleCallback.
     */
    public ExpenseHelper searchBar;
    public AccountListLoader bookingLoader;
    public DrawerLayout drawer;
    public RecyclerView recyclerView;
    public AccountAdapter accountAdapter;
    public ActivityResultLauncher exportPicker;

    /**
     * Registered in onResume for the bookings-changed broadcast and unregistered in onPause, so it
     * only receives while the screen is resumed.
     */
    public final MediaStateReceiver dateReceiver = new MediaStateReceiver(0, this);
    /**
     * Unfiltered bookings of the current load; recalculateTotals, the receipt export and the
     * filter dialog's amount and date ranges are all derived from this list.
     */
    public List<ParseState> bookings = new ArrayList<>();
    /**
     * Category lookup that is handed unchanged to TagUtils for category matching and for splitting
     * a booking's amount by category.
     */
    public Map<String, String[]> categoriesById = new HashMap<>();
    /**
     * Per-place sums keyed by the exact place string; updateSummaryRows treats a missing key as
     * zero.
     */
    public LinkedHashMap<String, Long> sumsByPlace = new LinkedHashMap<>();
    /**
     * Signed sum over every loaded booking, ignoring account, group and filter; the TOTAL row adds
     * depotTotal to it.
     */
    public long total = 0L;
    public long depotTotal = 0L;
    /**
     * Sum of the display amounts of the bookings that pass matchesFilter, so with a category
     * filter it holds only the category share.
     */
    public long filteredTotal = 0L;

    /** Summenzeilen hinter der Balance-Kachel. */
    public final ArrayList<SummaryRow> summaryRows = new ArrayList<>();
    /**
     * Position of the summary row shown on the balance tile; reads use it modulo the row count,
     * and updateSummaryRows resets it to 0 once it is out of range.
     */
    public int summaryIndex = 0;

    /** Reine Suchzeichenfolge (Header-Lupe), AND-verknuepft zum Filter. */
    public String searchText = "";

    /**
     * One instance for the activity's lifetime, mutated in place by the filter dialog and
     * clearSearchAndFilter rather than replaced.
     */
    public final TransferRecord filter;
    /**
     * Tag names offered in the filter dialog's notes row; when it is empty that row is hidden.
     */
    public List<String> categoryNames;
    // Koordinaten der Orte fuer den Geo-Radius-Filter: Ort (lowercase) -> Liste von {lat, lng}.
    public final HashMap<String, List<double[]>> placeCoordinates;
    public List<String> expenseCategories;
    public List<String> incomeCategories;
    public Map<String, List<String>> categoryTree;
    /**
     * Empty string means no single account is chosen, and the view then falls back to the active
     * group or to all accounts.
     */
    public String selectedAccount;
    /**
     * When set, updateSummaryRows adds the rows for the total without depot and for the depot
     * total.
     */
    public boolean hasDepot;
    public boolean accountSelected;
    public boolean pendingRefresh;
    public long accountTotal;
    /**
     * A value above zero means a group is active; isInGroup and visibleAccounts only consult
     * groupAccounts in that case.
     */
    public long groupCount;
    public String groupName;
    /**
     * isInGroup looks accounts up here after lowercasing them with Locale.ROOT, so members must be
     * stored in that form to match.
     */
    public final HashSet<String> groupAccounts;
    public long groupTotal;
    /** Zusatzsummen je Konto, die in die Gruppensumme eingehen. */
    public final HashMap<String, Long> extraTotals;
    /**
     * These three lists are handed to the FileImporter built in onCreate.
     */
    public final ArrayList pendingImports;
    public final ArrayList importMatches;
    public final ArrayList importConflicts;

    public MainActivity() {
        // Every field starts at the value that hasActiveFilter treats as inactive (empty strings,
        // null bounds, radius 0), so a fresh screen shows all bookings.
        TransferRecord emptyFilter = new TransferRecord();
        emptyFilter.payee = "";
        emptyFilter.category = "";
        emptyFilter.categoryMainOnly = false;
        emptyFilter.categoryIncome = null;
        emptyFilter.notes = "";
        emptyFilter.amountFrom = null;
        emptyFilter.amountTo = null;
        emptyFilter.dateFrom = null;
        emptyFilter.dateTo = null;
        emptyFilter.radiusMeters = 0;
        emptyFilter.pointLatLng = null;
        filter = emptyFilter;
        categoryNames = new ArrayList<>();
        placeCoordinates = new HashMap<>();
        expenseCategories = new ArrayList<>();
        incomeCategories = new ArrayList<>();
        categoryTree = new HashMap<>();
        selectedAccount = "";
        hasDepot = false;
        accountSelected = false;
        pendingRefresh = false;
        accountTotal = 0L;
        groupCount = 0L;
        groupName = "";
        groupAccounts = new HashSet<>();
        groupTotal = 0L;
        extraTotals = new HashMap<>();
        pendingImports = new ArrayList<>();
        importMatches = new ArrayList<>();
        importConflicts = new ArrayList<>();
    }

    /** Prueft ein Wort case-insensitiv in einer Liste. */
    public static boolean containsIgnoreCase(String value, List<String> list) {
        // Null entries are skipped; a null value never matches because equalsIgnoreCase(null)
        // returns false.
        for (String e : list) if (e != null && e.equalsIgnoreCase(value)) return true;
        return false;
    }

    /** Wendet Filter + Suche auf die geladenen Buchungen an und aktualisiert alles. */
    public final void recalculateTotals() {
        // visible collects the bookings that pass the filter; displayAmounts maps a booking's
        // offset to the amount shown when it differs from the booking's own signed amount.
        ArrayList<ParseState> visible = new ArrayList<>();
        HashMap displayAmounts = new HashMap<>();
        filteredTotal = 0L;
        total = 0L;
        accountTotal = 0L;
        groupTotal = 0L;
        for (ParseState m : bookings) {
            // isCompressed selects the sign: true keeps length positive, false negates it, so a
            // booking with length 1250 and isCompressed false counts as -1250.
            long amount = m.isCompressed ? m.length : -m.length;
            total += amount;
            // With no account selected every booking counts toward accountTotal, so it then equals
            // total.
            if (selectedAccount.isEmpty() || m.label.equalsIgnoreCase(selectedAccount)) {
                accountTotal += amount;
            }
            // isInGroup is true for every account when no group is active, so groupTotal also
            // covers all bookings in that case.
            if (isInGroup(m.label)) {
                groupTotal += amount;
            }
            if (matchesFilter(m)) {
                long displayAmount;
                // Without a category filter the whole amount counts; with one, TagUtils.sumAmounts
                // returns only the part that falls into the chosen category.
                if (filter.category.isEmpty()) {
                    displayAmount = amount;
                } else {
                    displayAmount = TagUtils.sumAmounts(m, categoriesById, filter.category,
                                                                  filter.categoryMainOnly,
                                                                  amount,
                                                                  categoryTree,
                                                                  filter.categoryIncome);
                }
                // Only amounts that differ are stored, so the adapter needs an adjustment only for
                // bookings partly outside the filtered category.
                if (displayAmount != amount) {
                    displayAmounts.put(m.offset, displayAmount);
                }
                visible.add(m);
                // Adding displayAmount instead of amount makes the FILTERED row show only the
                // category share of split bookings.
                filteredTotal += displayAmount;
            }
        }
        // Extra totals join only the group sum, and only for accounts in the active group or, with
        // no group, for every account.
        for (Map.Entry<String, Long> entry : extraTotals.entrySet()) {
            if (isInGroup(entry.getKey())) groupTotal += entry.getValue();
        }
        // The adapter's own item list is cleared and refilled, so the adapter keeps its list
        // object and only notifyDataSetChanged is needed.
        BookingListAdapter adapter = bookingAdapter;
        adapter.adjustments = displayAmounts;
        ArrayList items = adapter.items;
        items.clear();
        items.addAll(visible);
        // Liegen alle sichtbaren Buchungen auf demselben Konto?
        boolean singleAccount = false;
        // For example, visible bookings on "Giro" and "giro" keep singleAccount true, while one on
        // "Cash" turns it false; an empty list leaves it false.
        if (!items.isEmpty()) {
            String firstAccount = ((ParseState) items.get(0)).label;
            singleAccount = true;
            for (Object item : items) {
                if (!firstAccount.equalsIgnoreCase(((ParseState) item).label)) {
                    singleAccount = false;
                    break;
                }
            }
        }
        // The adapter is told to show times only when every visible booking is on one account.
        adapter.showTime = singleAccount;
        adapter.notifyDataSetChanged();
        updateSummaryRows();
        updateBalanceLabel();

        // Leer-Hinweis differenzieren (sichtbare Buchungen vs. aktive Filter/Suche)
        int matched = visible.size();
        int all = bookings.size();
        boolean filtered = hasActiveFilter();
        // State 1 means something is visible, 2 means no bookings are loaded at all, 3 means
        // filter or search hides every booking, and 4 means the current view is empty without any
        // filter.
        int state;
        if (matched > 0) state = 1;
        else if (all <= 0) state = 2;
        else if (filtered) state = 3;
        else state = 4;

        // The empty box is hidden only when bookings are visible; otherwise its text is chosen
        // from the state and it is shown.
        View emptyBox = findViewById(R.id.emptyBox);
        if (state == 1) {
            emptyBox.setVisibility(View.GONE);
        } else {
        int msgRes = (state == 2) ? R.string.empty_no_bookings
                : (state == 3) ? R.string.empty_no_match
                : R.string.empty_account;
        ((android.widget.TextView) findViewById(R.id.emptyText)).setText(msgRes);
        // The reset button appears only in state 3, where clearing filter and search could bring
        // bookings back.
        View btnReset = findViewById(R.id.emptyResetButton);
        btnReset.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
        btnReset.setOnClickListener(new MainActivityClick(this, 3));
        emptyBox.setVisibility(View.VISIBLE);
        }

        boolean hasFilter = hasActiveFilter();
        // filterBar is assigned in onCreate; the null check keeps an earlier call from failing.
        if (filterBar != null) {
            filterLabel.setText(hasFilter ? getString(R.string.filter_active, visible.size()) : "");
            filterBar.setVisibility(hasFilter ? View.VISIBLE : View.GONE);
        }

    }

    /** Baut die Summenzeilen fuer die Balance-Kachel neu auf. */
    public final void updateSummaryRows() {
        // Rows are rebuilt in a fixed order: account, group, total, the two depot rows, places,
        // then filtered. summaryIndex therefore points at a different row whenever the set of rows
        // changes.
        summaryRows.clear();
        if (!selectedAccount.isEmpty()) {
            summaryRows.add(new SummaryRow("ACCOUNT:" + selectedAccount,
                    selectedAccount, accountTotal));
        }
        // The group row's key GROUP_TOTAL and the other keys are what the analysis screen receives
        // as view_key.
        if (groupCount > 0) {
            summaryRows.add(new SummaryRow("GROUP_TOTAL", groupName, groupTotal));
        }
        // The grand total includes the depot total even when hasDepot is false; depotTotal is then
        // expected to stay zero.
        summaryRows.add(new SummaryRow("TOTAL", getString(R.string.saldo_total), total + depotTotal));
        if (hasDepot) {
            summaryRows.add(new SummaryRow("TOTAL_NODEPOT", getString(R.string.saldo_total_nodepot), total));
            summaryRows.add(new SummaryRow("DEPOT_TOTAL", getString(R.string.saldo_depot_total), depotTotal));
        }
        // Orte: der Primaerort enthaelt den Rest (= Konto minus Nebenorte), damit
        // alle Werte zusammen die Kontosumme ergeben.
        if (!selectedAccount.isEmpty()) {
            // Worked case: account total 1000, places A (primary), B with sum 300 and C with sum
            // 200. secondarySum becomes 500, A's row shows 500, B 300, C 200. If the primary is
            // not in the list, no row takes the remainder.
            ArrayList<String> placeList = places.getPlaces(selectedAccount);
            String primary = places.getNote(selectedAccount);
            long secondarySum = 0;
            for (String p : placeList) {
                if (!p.equals(primary)) {
                    secondarySum += sumsByPlace.containsKey(p) ? sumsByPlace.get(p) : 0L;
                }
            }
            for (String p : placeList) {
                long s;
                if (p.equals(primary)) {
                    s = accountTotal - secondarySum;
                } else if (sumsByPlace.containsKey(p)) {
                    s = sumsByPlace.get(p);
                } else {
                    s = 0L;
                }
                // Places whose value is zero get no row, so an empty place does not make the tile
                // cycle through a 0 entry.
                if (s != 0) summaryRows.add(new SummaryRow("PLACE:".concat(p), p, s));
            }
        }
        if (hasActiveFilter()) {
            summaryRows.add(new SummaryRow("FILTERED", getString(R.string.saldo_filtered), filteredTotal));
        }
        // When the row count shrinks, an index past the end restarts at the first row instead of
        // wrapping to an arbitrary one.
        if (summaryIndex >= summaryRows.size()) summaryIndex = 0;
    }

    public final void onExportClicked() {
        // Sync export goes entirely through the ExportJob and skips the folder check.
        if (preferences.usesSyncExport()) {
            pullRefresh.startExport(repository, preferences);
            return;
        }
        // Outside internal storage, an export needs a chosen folder: without one the user is told
        // and the folder picker opens, whose result arrives at MainActivityCallback 1, and nothing
        // is exported now.
        if (!preferences.usesInternal() && preferences.getExportFolder().isEmpty()) {
            Toast.makeText(this, R.string.choose_export_folder, Toast.LENGTH_LONG).show();
            exportPicker.launch(null);
            return;
        }
        runExport();
    }

    /** Hintergrund blitzt kurz auf. */
    public final void flashBackground() {
        // The ValueAnimator interpolates from status_active_bg to status_victory_bg over 350 ms
        // with ArgbEvaluator, and AnimationUpdateListener receives each frame along with the root
        // view.
        final View root = findViewById(R.id.mainRoot);
        int from = getColor(R.color.status_active_bg);
        int to   = getColor(R.color.status_victory_bg);
        ValueAnimator va = ValueAnimator.ofObject(new ArgbEvaluator(), from, to);
        va.setDuration(350L);
        va.addUpdateListener(new AnimationUpdateListener(0, root));
        va.start();
    }

    public final boolean hasLocationPermission() {
        // A result of 0 equals PackageManager.PERMISSION_GRANTED, so either fine or coarse
        // location is enough.
        return ContextHelper.checkPermission(this, "android.permission.ACCESS_FINE_LOCATION") == 0
                || ContextHelper.checkPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == 0;
    }

    /** Gehoert das Konto zur aktiven Gruppe? Ohne Gruppe gehoert jedes dazu. */
    public final boolean isInGroup(String account) {
        // Without an active group even a null account counts as in the group; with one, a null
        // account never does.
        return groupCount <= 0
                || (account != null && groupAccounts.contains(account.toLowerCase(Locale.ROOT)));
    }

    /** Mindestens ein Filter aktiv (oder Suche)? Blendet die Filterleiste ein. */
    public final boolean hasActiveFilter() {
        // categoryMainOnly, categoryIncome and pointLatLng are refinements only: they do not count
        // on their own, and a radius counts only when above zero.
        return !searchText.isEmpty()
                || !filter.payee.isEmpty()
                || !filter.category.isEmpty()
                || !filter.notes.isEmpty()
                || filter.amountFrom != null
                || filter.amountTo != null
                || filter.dateFrom != null
                || filter.dateTo != null
                || filter.radiusMeters > 0;
    }

    /** Passt die Buchung in die Suche und den Ansichtsfilter? */
    public final boolean matchesFilter(ParseState m) {
        // An explicitly selected account overrides the group, so bookings of other group members
        // are excluded then.
        boolean inView = !selectedAccount.isEmpty()
                ? m.label.equalsIgnoreCase(selectedAccount) : isInGroup(m.label);
        if (!inView) return false;
        TransferRecord f = filter;
        // Payee filter and free search text go through the same text matcher, and both must match
        // (AND).
        if (!TagUtils.matchesText(m, f.payee)) return false;
        if (!TagUtils.matchesText(m, searchText)) return false;
        // The category check runs only when a category is set, and it passes the main-only flag,
        // the category tree and the income/expense choice through unchanged.
        if (!f.category.isEmpty() && !TagUtils.matchesAny(m, categoriesById, f.category, f.categoryMainOnly, categoryTree, f.categoryIncome)) return false;
        // The notes field of the filter is checked as a tag against the booking's detail.
        if (!TagUtils.containsTag(m.detail, f.notes)) return false;

        // Bounds compare the signed amount and are inclusive; for example amountTo = -100 keeps
        // only expenses of 100 or more, and amountFrom = 0 keeps only income and zero amounts.
        long amount = m.isCompressed ? m.length : -m.length;
        if (f.amountFrom != null && amount < f.amountFrom) return false;
        if (f.amountTo != null && amount > f.amountTo) return false;

        // position is compared with dateFrom and dateTo inclusively, so bookings exactly on either
        // bound pass.
        if (f.dateFrom != null && m.position < f.dateFrom) return false;
        if (f.dateTo != null && m.position > f.dateTo) return false;

        double[] point = f.pointLatLng;
        int radius = f.radiusMeters;
        String locationValue = m.summary;
        // Place coordinates are looked up by the lowercased keyText, and only when keyText is
        // non-empty and any coordinates are loaded at all.
        List<double[]> coordinates = m.keyText != null && !m.keyText.isEmpty() && !placeCoordinates.isEmpty()
                ? placeCoordinates.get(m.keyText.toLowerCase(Locale.ROOT)) : null;
        // A radius filter without a centre point rejects every booking.
        if (radius > 0) {
            if (point == null) return false;
            double[] locationCoordinates = GeoUtils.parseCoordinates(locationValue);
            // A booking with its own parseable coordinates in summary is judged only by those;
            // otherwise it passes if any known coordinate of its place is within the radius.
            if (locationCoordinates == null) {
                // ohne eigene Koordinaten zaehlen die bekannten Koordinaten des Orts
                if (coordinates == null) return false;
                for (double[] placeCoords : coordinates) {
                    if (GeoUtils.haversineMeters(point[0], point[1], placeCoords[0], placeCoords[1]) <= radius) return true;
                }
                return false;
            }
            // The distance is the haversine great-circle distance in metres, compared inclusively
            // with the radius.
            if (!(GeoUtils.haversineMeters(point[0], point[1], locationCoordinates[0], locationCoordinates[1]) <= radius)) return false;
        }
        return true;
    }

    /**
     * Each load reports to MainActivityCallback under its own code, so the codes must stay distinct.
     * This runs on every onResume.
     */
    public final void subscribeData() {
        // The store's listener field is used as its ExecutorService, so each task runs off the
        // main thread and reports to the callback with the given code.
        ExpenseHelper accountStore = repository.importService;
        ((ExecutorService) accountStore.listener).execute(
                new ListPostTask(accountStore, new MainActivityCallback(this, 0), 1));
        // Together these start six loads with codes 0, 6, 10, 13, 14 and 15; the order of the
        // results is not fixed, so each callback must cope with the others still pending.
        repository.queryAccounts(new MainActivityCallback(this, 6));
        ExpenseHelper summaryStore = repository.summaryService;
        ((ExecutorService) summaryStore.listener).execute(
                new TaskRunnable(summaryStore, 11, new MainActivityCallback(this, 10)));
        repository.executor.execute(new QueryPostTask(repository, new MainActivityCallback(this, 13), 0));
        repository.queryExtraTotals(new MainActivityCallback(this, 14));
        repository.executor.execute(new QueryPostTask(repository, new MainActivityCallback(this, 15), 8));
    }

    /** Setzt Suche und alle Filter zurueck. */
    public final void clearSearchAndFilter() {
        // The search text is cleared first so that recalculateTotals below no longer applies it.
        searchText = "";
        ExpenseHelper bar = searchBar;
        // Messages still queued on the search bar's handler are dropped, so none of them runs
        // after the reset.
        if (bar != null) {
            ((EditText) bar.buffer).setText("");
            ((Handler) bar.database).removeCallbacksAndMessages(null);
            bar.closeIfEmpty();
        }
        // Each field returns to the constructor's empty value, making hasActiveFilter false.
        TransferRecord f = filter;
        f.payee = "";
        f.category = "";
        f.notes = "";
        f.categoryMainOnly = false;
        f.categoryIncome = null;
        f.amountFrom = null;
        f.amountTo = null;
        f.dateFrom = null;
        f.dateTo = null;
        f.radiusMeters = 0;
        f.pointLatLng = null;
        // summaryIndex goes back to 0 because the FILTERED row disappears and the row count
        // changes.
        summaryIndex = 0;
        // Recalculating also refreshes the empty hint, the filter bar and the balance tile; the
        // flash gives visible feedback that the reset happened.
        recalculateTotals();
        updateBalanceLabel();
        flashBackground();
    }

    public final void runExport() {
        Toast.makeText(this, R.string.export_running, Toast.LENGTH_SHORT).show();
        // With internal storage the target folder is null; otherwise the folder from the settings
        // is passed on.
        String targetFolder = preferences.usesInternal() ? null : preferences.getExportFolder();
        // The export result is reported to MainActivityCallback 16.
        new WebDavStore(this, repository, preferences, targetFolder)
                .notifyListener(true, new MainActivityCallback(this, 16));
    }

    /** Waehlt eine Liste aus und laedt deren Buchungen. */
    public final void selectAccount(String name) {
        // A null name becomes "", meaning all accounts. Bookings for the selection are loaded
        // asynchronously, so totals update only when MainActivityCallback 8 runs.
        selectedAccount = name == null ? "" : name;
        // accountSelected records that a choice was made explicitly, as it also is when the intent
        // carries select_account.
        accountSelected = true;
        // Restarting at row 0 makes the tile open on the new account's own row.
        summaryIndex = 0;
        // The header changes right away, while the booking list changes only once the query below
        // returns.
        updateHeader();
        AccountProvider bookingStore = repository.accountProvider;
        // The query task runs with code 7 for the new selection, and its result reaches
        // MainActivityCallback 8.
        bookingStore.executor.execute(
                new QueryPostTask(repository, selectedAccount, new MainActivityCallback(this, 8), 7));
    }

    public final void setMenuTitle(Menu menu, int itemId, int titleRes) {
        // Menu items missing from the inflated menu are skipped silently.
        MenuItem item = menu.findItem(itemId);
        if (item != null) {
            item.setTitle(getString(titleRes));
        }
    }

    public final void updateBalanceLabel() {
        // With no rows the labels keep their previous text.
        if (summaryRows.isEmpty()) return;
        // The modulo keeps the index within bounds even if summaryIndex was advanced past the end.
        SummaryRow row = summaryRows.get(summaryIndex % summaryRows.size());
        accountLabel.setText(row.displayText);
        long sum = row.totalSum;
        // The currency is looked up for selectedAccount, which is empty when several accounts are
        // shown.
        balanceLabel.setText(getString(R.string.balance,
                Formats.formatAmount(CurrencySettings.currencyFor(selectedAccount), sum)));
        // Negative sums use the expense colour; zero and positive sums use the accent colour.
        balanceLabel.setTextColor(getColor(
                sum < 0L ? R.color.trend_expense : R.color.accent));
    }

    /**
     * Zeichnet Kopf und Konten-Menue neu.
     * Ohne Liste: Kopf zeigt den Gruppennamen bzw. "Alle Konten".
     */
    public final void updateHeader() {
        if (headerLabel != null) {
            // Header precedence: selected account, then group name, then the all-accounts label.
            String groupLabel = groupName.isEmpty()
                    ? getString(R.string.account_all) : groupName;
            headerLabel.setText(!selectedAccount.isEmpty() ? selectedAccount : groupLabel);
        }
        AccountAdapter adapter = accountAdapter;
        // The drawer adapter is told which name to mark and is collapsed.
        adapter.selectedName = selectedAccount == null ? "" : selectedAccount;
        adapter.expanded = false;
        adapter.c();
    }

    /** Kontoschluessel (lowercase) der aktuell sichtbaren Konten; leer = alle. */
    public final Set<String> visibleAccounts() {
        // A selected account yields a singleton of its trimmed, lowercased name; a name of only
        // spaces yields the empty set, which means all accounts.
        if (!selectedAccount.isEmpty()) {
            String account = selectedAccount == null ? "" : selectedAccount.trim();
            return account.isEmpty() ? Collections.emptySet()
                    : Collections.singleton(account.toLowerCase(Locale.ROOT));
        }
        // With an active group, blank members are dropped and the rest are trimmed and lowercased;
        // for example {" Giro ", ""} becomes {"giro"}.
        if (groupCount > 0 && groupAccounts != null && !groupAccounts.isEmpty()) {
            HashSet<String> visible = new HashSet<>();
            for (String account : groupAccounts) {
                if (account != null && !account.trim().isEmpty()) {
                    visible.add(account.trim().toLowerCase(Locale.ROOT));
                }
            }
            return visible;
        }
        // Empty also results when a group is active but has no members, so callers then treat it
        // as all accounts.
        return Collections.emptySet();
    }

    @Override
    public final Dialog createDialog(String dialogId, Bundle args) {
        // The folder browser keeps two parallel lists, and tapping item i runs actions[i] through
        // RunnableItemClickListener, so labels and actions must be added in the same order.
        if ("dlg_csvPick".equals(dialogId)) {
            FileImporter importer = csvPicker;
            // Args must hold a_csvFolder plus the a_csvFolders and a_csvFiles arrays; an empty
            // folder means the top level.
            String folder = args.getString("a_csvFolder", "");
            ArrayList<String> labels = new ArrayList<>();
            ArrayList actions = new ArrayList<>();
            // The "up" entry exists only below the top level.
            if (!folder.isEmpty()) {
                labels.add("\u2191  ..");
                actions.add(new ImportRunnable(importer, folder, 4));
            }
            for (String subFolder : args.getStringArray("a_csvFolders")) {
                labels.add("\ud83d\udcc1  " + subFolder);
                String path = subFolder;
                // Subfolder paths are built relative to the current folder, so folder "bank" and
                // subfolder "giro" give "bank/giro".
                if (!folder.isEmpty()) {
                    path = text.Lists.join(folder, "/", subFolder);
                }
                actions.add(new ImportRunnable(importer, path, 5));
            }
            // Files are passed to ImportTask2 together with the folder they were listed in.
            for (String file : args.getStringArray("a_csvFiles")) {
                labels.add(file);
                actions.add(new ImportTask2(importer, folder, file, 1));
            }
            Context context = importer.activity;
            // Below the top level the title is the folder path with a leading slash.
            String title = folder.isEmpty() ? context.getString(R.string.choose_import_file) : "/".concat(folder);
            ThemedDialogBuilder builder = new ThemedDialogBuilder(context);
            builder.message = title;
            builder.setItems(labels.toArray(new String[0]), new RunnableItemClickListener(actions, 0));
            return builder.create();
        }
        // Unknown dialog ids return null.
        f.j_2 dialog = null;
        // The number-entry dialog builds its form in code: amount field, payee line and calculator
        // keyboard, stacked vertically.
        if ("dlg_numberEntry".equals(dialogId)) {
            AmountFieldReader entry = numberEntry;
            MainActivity activity = entry.listener.activity;
            TransactionRepository repo = activity.repository;
            AppSettings settings = activity.preferences;
            // amount_suggest decides whether suggestions are recomputed on every text change.
            boolean suggest = settings.prefs.getBoolean("amount_suggest", false);
            AccountProvider locator = activity.locationHelper;
            // Location permission is requested only when a location helper exists and neither fine
            // nor coarse location is granted yet.
            if (locator != null && !activity.hasLocationPermission()) {
                activity.permissionRequest.launch("android.permission.ACCESS_FINE_LOCATION");
            }
            // The AmountFieldReader's text, count and dirty fields carry the entry state, which
            // survives recreation through onSaveInstanceState.
            MainActivity context = entry.activity;
            TextInputEditText amountInput = new TextInputEditText(context, null);
            amountInput.setHint(R.string.amount_hint);
            ViewSetup.setupAmountInput(amountInput);
            amountInput.setText(entry.text);
            amountInput.setSelection(amountInput.getText() == null ? 0 : amountInput.getText().length());
            amountInput.addTextChangedListener(new TextChangeWatcher(1, new UiTaskRunnable(entry, 19, amountInput)));
            TextView payeeView = new TextView(context);
            payeeView.setText(context.getString(R.string.voice_payee_resolved, "\u2014"));
            // Padding is 16 dp in pixels: at density 2.0 it is 32 px, and the top padding is 32 /
            // 4 + 32 = 40 px.
            int padding = Math.round(context.getResources().getDisplayMetrics().density * 16.0F);
            amountInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0F);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(padding, padding / 4 + padding, padding, padding);
            layout.addView(amountInput);
            payeeView.setPadding(0, padding / 2, 0, padding);
            layout.addView(payeeView);
            // The single-element arrays are shared between preview, suggestion task, payee click
            // listener and confirm callback, so a change made by one is seen by all.
            ArrayList suggestions = new ArrayList<>();
            int[] pick = {entry.count};
            boolean[] tapped = {entry.dirty};
            boolean[] resolved = {false};
            AmountPreviewRunnable preview = new AmountPreviewRunnable(entry, resolved, suggestions, pick, suggest,
                    tapped, amountInput, payeeView);
            AmountSuggestTask suggestTask = new AmountSuggestTask(entry, settings, locator, suggest, amountInput, repo,
                    suggestions, pick, tapped, preview);
            // Both run once immediately so that the payee line and the suggestions reflect the
            // restored text before the user types.
            preview.run();
            suggestTask.run();
            // The suggestion task becomes the location helper's listener, so location updates
            // rerun it; DismissClearListener below receives the same helper when the dialog is
            // dismissed.
            if (locator != null) {
                locator.listener = suggestTask;
            }
            // With suggestions on, each text change reruns the suggestion task through a
            // main-thread Handler.
            if (suggest) {
                Handler handler = new Handler(Looper.getMainLooper());
                amountInput.addTextChangedListener(new TextChangeWatcher(1, new UiTaskRunnable(handler, 20, suggestTask)));
            }
            TypedValue value = new TypedValue();
            if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true)) {
                payeeView.setBackgroundResource(value.resourceId);
            }
            // Tapping the payee line goes to AmountOptionClickListener with the same shared
            // suggestions and state arrays.
            payeeView.setOnClickListener(new AmountOptionClickListener(entry, suggestions, resolved, tapped, pick,
                    preview, 1));
            // The confirm callback gets the dialog through this holder, which is filled only after
            // create(), because the dialog does not exist yet when the callback is built.
            f.j_2[] dialogRef = new f.j_2[1];
            CalcKeyboardView keyboard = new CalcKeyboardView(context);
            keyboard.attachTo(amountInput);
            keyboard.setOnOk(new AmountConfirmCallback(entry, amountInput, pick, suggest, suggestions, dialogRef));
            amountInput.requestFocus();
            layout.addView(keyboard);
            ThemedDialogBuilder builder = new ThemedDialogBuilder(context);
            builder.setTitle(R.string.new_booking);
            ScrollView scroll = (ScrollView) (builder.customView = ThemedDialogBuilder.wrapInScroll(layout));
            f.f_2 params = (f.f_2) builder.source;
            params.t = scroll;
            params.o = new DismissClearListener(locator);
            dialog = builder.create();
            dialogRef[0] = dialog;
            if (dialog.getWindow() != null) {
                dialog.getWindow().setSoftInputMode(3);
            }
        }
        return dialog;
    }

    @Override
    public final void onDialogCancelled(String dialogId) {
        if ("dlg_numberEntry".equals(dialogId)) {
            AmountFieldReader entry = numberEntry;
            // Cancelling clears the entry state, so the next opening starts empty instead of
            // restoring the abandoned input.
            entry.text = "";
            entry.count = 0;
            entry.dirty = false;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The number-entry state object is created before setContentView so saved values can be
        // restored into it at once.
        AmountFieldReader entry = new AmountFieldReader(this, new ActivityHolder(this));
        numberEntry = entry;
        if (savedInstanceState != null) {
            entry.text = savedInstanceState.getString("s_numberAmount", "");
            entry.count = savedInstanceState.getInt("s_numberPick", 0);
            entry.dirty = savedInstanceState.getBoolean("s_numberTapped", false);
        }
        setContentView(2131492906);
        MaterialToolbar toolbar = (MaterialToolbar) findViewById(2131297275);
        setSupportActionBar(toolbar);
        if (t() != null) {
            t().D();
        }
        headerLabel = (TextView) findViewById(2131297278);
        filterLabel = (TextView) findViewById(2131297276);
        filterBar = findViewById(2131297277);
        findViewById(2131296753).setOnClickListener(new MainActivityClick(this, 4));
        BackPressCallback backCallback = new BackPressCallback(1, this);
        n().a(this, backCallback);

        // Suchleiste im Kopf: Titel antippen blendet das Suchfeld ein
        View header = headerLabel;
        TextView searchInput = (EditText) findViewById(2131296410);
        MainActivityCallback queryCallback = new MainActivityCallback(this, 0);
        SearchToggleCallback toggleCallback = new SearchToggleCallback(backCallback);
        // The search bar is assembled by hand: tapping the header opens it, text changes run
        // UiTaskRunnable code 11 with the query callback, and the editor action goes to
        // EditorActionCallback 10.
        ExpenseHelper bar = new ExpenseHelper();
        bar.database = new Handler(Looper.getMainLooper());
        bar.store = header;
        bar.buffer = searchInput;
        bar.options = queryCallback;
        bar.listener = toggleCallback;
        header.setOnClickListener(new ActionClickListener3(5, bar));
        searchInput.addTextChangedListener(new TextChangeWatcher(1, new UiTaskRunnable(bar, 11, queryCallback)));
        searchInput.setOnEditorActionListener(new EditorActionHandler(1, new EditorActionCallback(10, bar)));
        searchBar = bar;
        // Restoring writes the saved query into both searchText and the field, then drops any
        // messages the setText queued on the handler.
        if (savedInstanceState != null) {
            String query = savedInstanceState.getString("s_searchQuery", "");
            searchText = query;
            ExpenseHelper restored = searchBar;
            boolean open = savedInstanceState.getBoolean("s_searchOpen", false);
            String text = query == null ? "" : query;
            EditText input = (EditText) restored.buffer;
            input.setText(text);
            ((Handler) restored.database).removeCallbacksAndMessages(null);
            // An open search hides the header label, shows the field, shows the keyboard from a
            // posted runnable and tells the toggle callback that search is open; otherwise the bar
            // closes if empty.
            if (open) {
                ((TextView) restored.store).setVisibility(View.GONE);
                input.setVisibility(View.VISIBLE);
                input.post(new KeyboardShowRunnable(input, 1));
                ((SearchToggleCallback) restored.listener).accept(Boolean.TRUE);
            } else {
                restored.closeIfEmpty();
            }
        }
        // Repository, settings and place store are created after the search bar; nothing above
        // uses them.
        repository = new TransactionRepository(this);
        preferences = new AppSettings(this);
        places = new PlacesStore(this);
        // A select_account extra preselects the account and is also written as the default
        // account, so the next start opens on it.
        String selectExtra = getIntent().getStringExtra("select_account");
        if (selectExtra != null) {
            selectedAccount = selectExtra;
            accountSelected = true;
            // An account picked in the depot screen's drawer is stored as the main screen's drawer
            // stores its pick (AccountClickCallback): the next start reads it.
            preferences.prefs.edit().putString(preferences.prefKey("default_account"), selectExtra).apply();
        }

        // Einmalige Uebernahme der alten globalen Orte auf das Standardkonto
        PlacesStore store = places;
        String defaultAccount = preferences.getDefaultAccount();
        SharedPreferences placePrefs = (SharedPreferences) store.prefs;
        // The one-time move runs only while migrated_v2 is unset in the place store's preferences.
        if (!placePrefs.getBoolean("migrated_v2", false)) {
            String account = defaultAccount == null ? "" : defaultAccount.trim();
            if (!account.isEmpty()) {
                ArrayList<String> oldPlaces = new ArrayList<>();
                try {
                    // The old list is a JSON array; blanks and duplicates are skipped, and
                    // malformed JSON leaves the list empty.
                    JSONArray array = new JSONArray(placePrefs.getString("places", "[]"));
                    for (int i = 0; i < array.length(); i++) {
                        String place = array.optString(i, "").trim();
                        if (!place.isEmpty() && !oldPlaces.contains(place)) {
                            oldPlaces.add(place);
                        }
                    }
                } catch (Exception ignored) {}
                String defaultPlace = placePrefs.getString("default_place", "").trim();
                // Old places are copied only when the default account has none yet, so existing
                // per-account places are not overwritten.
                if (!oldPlaces.isEmpty() && store.getPlaces(account).isEmpty()) {
                    store.savePlaces(account, oldPlaces, defaultPlace);
                }
            }
            // The flag is set and the old keys are removed whether or not anything was copied, so
            // this block runs once per preference store.
            placePrefs.edit().putBoolean("migrated_v2", true).remove("places").remove("default_place").apply();
        }
        String accountForPlaces = preferences.getDefaultAccount();
        AccountProvider bookingStore = repository.accountProvider;
        // TaskRunnable code 29 runs for the default account on the booking store's executor only
        // when that account is not blank.
        if (accountForPlaces != null && !accountForPlaces.trim().isEmpty()) {
            bookingStore.executor.execute(new TaskRunnable(bookingStore, 29, accountForPlaces));
        }

        drawer = (DrawerLayout) findViewById(2131296638);
        f.b_2 toggle = new f.b_2(this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        h.a_2 arrow = toggle.c;
        int arrowColor = getColor(2131100642);
        Paint paint = arrow.a;
        // The paint colour is only changed, and the drawable only redrawn, when it differs from
        // the current one.
        if (arrowColor != paint.getColor()) {
            paint.setColor(arrowColor);
            arrow.invalidateSelf();
        }
        recyclerView = (RecyclerView) findViewById(2131296307);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Taps on drawer entries go to AccountClickCallback 9.
        accountAdapter = new AccountAdapter(getString(R.string.account_all), new AccountClickCallback(9, this));
        recyclerView.setAdapter(accountAdapter);
        // The account list loader reports to MainActivityCallback 5 and is cancelled in onPause.
        bookingLoader = new AccountListLoader(this, repository, preferences, accountAdapter,
                new MainActivityCallback(this, 5));
        drawer.addDrawerListener(new ActivityRefreshListener(this, 1));
        findViewById(2131296359).setOnClickListener(new MainActivityClick(this, 0));
        balanceLabel = (TextView) findViewById(2131297220);
        accountLabel = (TextView) findViewById(2131297245);
        accountLabel.setSelected(true);
        findViewById(R.id.mainRoot).setOnClickListener(new MainActivityClick(this, 1));

        // The booking list gets a full-width divider that is not drawn after the last item.
        RecyclerView rv = (RecyclerView) findViewById(R.id.lastBookings);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // Trennlinie zwischen den Buchungen
        DividerDecoration divider = new DividerDecoration(this);
        int dividerColor = divider.color = getColor(R.color.divider);
        divider.drawable.setTint(dividerColor);
        // Thickness is one dp rounded to pixels but at least 1, so density 2.75 gives 3 px and
        // density 0.75 gives 1 px.
        divider.thickness = Math.max(1, Math.round(getResources().getDisplayMetrics().density));
        divider.insetStart = 0;
        divider.insetEnd = 0;
        divider.drawLast = false;
        rv.addItemDecoration(divider);
        // The booking adapter's listener gets the activity through an ActivityHolder.
        bookingAdapter = new BookingListAdapter();
        bookingAdapter.listener = new ActivityHolder(this);
        rv.setAdapter(bookingAdapter);

        // The shimmer skeleton, loading overlay and its texts are grouped in loadingState, which
        // the export job, importer and receipt exporter all share.
        ShimmerView shimmer = (ShimmerView) findViewById(R.id.bookingSkeleton);
        shimmer.setColors(getColor(R.color.skeleton_base), getColor(R.color.skeleton_highlight));
        loadingState = new ProgressIndicator(findViewById(R.id.loadingOverlay), shimmer,
                (TextView) findViewById(R.id.loadingText),
                (TextView) findViewById(R.id.loadingOpenHint));
        pullRefresh = new ExportJob(this, loadingState, new MainActivityCallback(this, 1));

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.mainRefreshLayout);
        // Swipe-to-refresh goes to MainActivityCallback 7.
        refreshLayout.setOnRefreshListener(new MainActivityCallback(this, 7));
        View fab = (ExtendedFloatingActionButton) findViewById(2131296730);
        fab.setOnClickListener(new MainActivityClick(this, 2));
        fab.setOnLongClickListener(new KindLongClickListener(2, this));
        findViewById(R.id.addButton).setOnClickListener(new MainActivityClick(this, 5));
        locationHelper = new AccountProvider(this);
        // Activity-result launchers have to be registered before the activity reaches STARTED,
        // which is why all of them are created here in onCreate.
        permissionRequest = registerForActivityResult(new A_2(6), new MainActivityCallback(this, 17));
        // The export-folder picker reports to MainActivityCallback 1, the same code the export job
        // was given.
        exportPicker = registerForActivityResult(new A_2(3), new MainActivityCallback(this, 1));
        MainNavigator activityRef = new MainNavigator(this);
        csvPicker = new FileImporter(this, preferences, repository, loadingState, pendingImports, importMatches,
                importConflicts, activityRef);
        // Receipt export writes a zip document picked through CreateDocumentContract; the result
        // goes to MainActivityCallback 2.
        ActivityResultLauncher zipCreator = registerForActivityResult(
                new CreateDocumentContract("application/zip"), (androidx.activity.result.ActivityResultCallback) new MainActivityCallback(this, 2));
        receiptExporter = new ReceiptExporter(this, repository, loadingState, new androidx.activity.result.c_2(zipCreator));
        // Both file pickers use the same contract but report to different callback codes, 3 and 4.
        filePicker = registerForActivityResult(new A_2(7), new MainActivityCallback(this, 3));
        ActivityResultLauncher voiceFilePicker = registerForActivityResult(new A_2(7), new MainActivityCallback(this, 4));
        // The voice handler shares the location helper and the permission launcher with the
        // number-entry dialog.
        backupManager = new VoiceInputHandler(this, repository, preferences, locationHelper, voiceFilePicker,
                permissionRequest, new MainActivitySupplier(this, 0), new MainActivitySupplier(this, 1));
        // The scroll-to-top button scrolls the booking list, and ScrollStateListener gets the
        // button as the list scrolls.
        View scrollTopButton = (FloatingActionButton) findViewById(2131296736);
        scrollTopButton.setOnClickListener(new ActionClickListener3(12, rv));
        rv.addOnScrollListener(new ScrollStateListener(0, scrollTopButton));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131623940, menu);
        // Titles are set from string resources after inflating, overriding whatever the menu
        // layout contains.
        setMenuTitle(menu, 2131296336, R.string.action_export);
        setMenuTitle(menu, R.id.action_import_all, R.string.action_import_all);
        setMenuTitle(menu, R.id.action_export_receipts, R.string.action_export_receipts);
        setMenuTitle(menu, 2131296338, R.string.action_filter);
        setMenuTitle(menu, 2131296347, R.string.action_reports);
        setMenuTitle(menu, 2131296320, R.string.action_analysis);
        setMenuTitle(menu, 2131296330, R.string.action_categories);
        setMenuTitle(menu, 2131296321, R.string.action_balance);
        setMenuTitle(menu, 2131296329, R.string.action_budget);
        setMenuTitle(menu, R.id.action_scheduled, R.string.action_scheduled);
        setMenuTitle(menu, R.id.action_switch_profile, R.string.action_switch_profile);
        setMenuTitle(menu, 2131296351, R.string.action_settings);
        ViewSetup.tintMenuIcons(this, menu);
        return true;
    }

    @Override
    public final void onDestroy() {
        // Messages still queued on the search bar's handler are dropped before destroy, so none
        // runs against a destroyed activity.
        ExpenseHelper bar = searchBar;
        if (bar != null) ((Handler) bar.database).removeCallbacksAndMessages(null);
        ReceiptExporter exporter = receiptExporter;
        if (exporter != null) {
            // The receipt exporter's running flag is set to true before the activity is torn down.
            AtomicBoolean cancelled = exporter.running;
            if (cancelled != null) cancelled.set(true);
        }
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the new extras visible to the getIntent calls in onResume, which runs
        // after onNewIntent.
        setIntent(intent);
        String selectExtra = intent.getStringExtra("select_account");
        // An account passed to an already running screen is selected and loaded at once.
        if (selectExtra != null) {
            selectAccount(selectExtra);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == 2131296336) {
            onExportClicked();
            return true;
        }
        if (itemId == R.id.action_import_all) {
            // An empty path opens the import browser at the top folder.
            csvPicker.loadFile("");
            return true;
        }
        if (itemId == R.id.action_export_receipts) {
            ReceiptExporter exporter = receiptExporter;
            // Receipt export covers exactly the bookings that pass the current filter and search.
            ArrayList<ParseState> matching = new ArrayList<>();
            for (ParseState booking : bookings) {
                if (matchesFilter(booking)) {
                    matching.add(booking);
                }
            }
            ArrayList<ReceiptItem> receipts = ReceiptCollector.collect(matching, null);
            // Without any receipts only a toast is shown and no work is started.
            if (receipts.isEmpty()) {
                Toast.makeText(exporter.activity, R.string.receipt_export_none, Toast.LENGTH_LONG).show();
            } else {
                // The query gets only the bookings that have at least one receipt, while the
                // callback keeps the full matching list.
                HashSet bookingIds = new HashSet<>();
                for (ReceiptItem receipt : receipts) {
                    bookingIds.add(receipt.bookingId);
                }
                ArrayList<ParseState> withReceipts = new ArrayList<>();
                for (ParseState booking : matching) {
                    if (bookingIds.contains(booking.offset)) {
                        withReceipts.add(booking);
                    }
                }
                ActionCallback callback = new ActionCallback(exporter, 16, matching);
                TransactionRepository repo = exporter.repository;
                // The query runs with code 13, and its result goes to ActionCallback code 16.
                repo.executor.execute(new QueryPostTask(repo, withReceipts, callback, 13));
            }
            return true;
        }
        TransferRecord f = filter;
        if (itemId == 2131296338) {
            // The filter dialog works on copies in single-element arrays and text fields; the
            // filter itself changes only when FilterConfirmListener runs.
            MainNavigator activityRef = new MainNavigator(this);
            View view = LayoutInflater.from(this).inflate(2131492941, null, false);
            TextInputEditText payeeInput = (TextInputEditText) view.findViewById(2131296761);
            MaterialAutoCompleteTextView categoryInput = (MaterialAutoCompleteTextView) view.findViewById(2131296752);
            ZeroMarkSlider amountSlider = (ZeroMarkSlider) view.findViewById(2131296750);
            TextInputEditText amountFromInput = (TextInputEditText) view.findViewById(2131296749);
            TextInputEditText amountToInput = (TextInputEditText) view.findViewById(2131296751);
            ViewSetup.setupSignedAmountInput(amountFromInput);
            ViewSetup.setupSignedAmountInput(amountToInput);
            payeeInput.setText(f.payee);
            List<String> expense = expenseCategories;
            List<String> income = incomeCategories;
            List<String> tags = categoryNames;
            String[] category = new String[1];
            String currentCategory = category[0] = f.category;
            boolean[] mainOnly = {f.categoryMainOnly};
            // Without a category the income flag starts null, so a stale flag cannot survive on
            // its own.
            Boolean[] incomeFlag = {currentCategory.isEmpty() ? null : f.categoryIncome};
            CategoryFilterAdapter categoryAdapter = new CategoryFilterAdapter(this, getString(R.string.category_all),
                    getString(R.string.category_group_expense), expense,
                    getString(R.string.category_group_income), income);
            Dropdowns.setAdapter(categoryInput, categoryAdapter);
            categoryInput.setText(f.category, false);
            // SuggestionSelectionHandler writes the picked category, main-only flag and income
            // flag into the shared arrays that FilterConfirmListener reads later.
            r0_2.w(categoryInput, new SuggestionSelectionHandler(categoryAdapter, category, mainOnly, incomeFlag,
                    categoryInput));
            View tagRow = view.findViewById(2131296764);
            MaterialAutoCompleteTextView tagInput = (MaterialAutoCompleteTextView) view.findViewById(2131296763);
            // The notes row appears only when tags exist, and its options start with the "all"
            // label.
            if (tags.isEmpty()) {
                tagRow.setVisibility(View.GONE);
            } else {
                tagRow.setVisibility(View.VISIBLE);
                ArrayList<String> tagOptions = new ArrayList<>();
                tagOptions.add(getString(R.string.category_all));
                tagOptions.addAll(tags);
                Dropdowns.setArrayAdapter(tagInput, new ColoredArrayAdapter(tagInput.getContext(), tagOptions, 0));
                r0_2.G(tagInput, BackupChoice.RESTORE);
                tagInput.setText(f.notes, false);
            }

            // Betragsbereich aus den Buchungen der aktuellen Ansicht
            ArrayList<Long> amounts = new ArrayList<>();
            // Amounts come from the current view only, using the same account or group rule as
            // matchesFilter and the same sign rule.
            for (ParseState booking : bookings) {
                if (!selectedAccount.isEmpty() ? booking.label.equalsIgnoreCase(selectedAccount) : isInGroup(booking.label)) {
                    amounts.add(booking.isCompressed ? booking.length : -booking.length);
                }
            }
            int size = amounts.size();
            long[] sortedAmounts = new long[size];
            for (int i = 0; i < size; i++) {
                sortedAmounts[i] = amounts.get(i);
            }
            Arrays.sort(sortedAmounts);
            // A slider needs two distinct amounts, so values such as [-500, -500] or a single
            // booking disable slider and fields with a placeholder 0..1 range.
            boolean hasRange = size > 1 && sortedAmounts[0] < sortedAmounts[size - 1];
            PriceRangeBinder amountBinder;
            if (hasRange) {
                amountBinder = new PriceRangeBinder(amountSlider, amountFromInput, amountToInput, sortedAmounts,
                        f.amountFrom, f.amountTo, new ExportUiCallback(8, activityRef));
            } else {
                amountBinder = null;
            }
            if (!hasRange) {
                RangeSlider slider = amountSlider;
                slider.setValueFrom(0.0F);
                slider.setValueTo(1.0F);
                slider.setValues(Float.valueOf(0.0F), Float.valueOf(1.0F));
                slider.setEnabled(false);
                amountFromInput.setEnabled(false);
                amountToInput.setEnabled(false);
            }

            // Datumsbereich ueber alle geladenen Buchungen
            RangeSlider dateSlider = (RangeSlider) view.findViewById(2131296755);
            TextInputEditText dateFromInput = (TextInputEditText) view.findViewById(2131296754);
            TextInputEditText dateToInput = (TextInputEditText) view.findViewById(2131296756);
            // Dates span all loaded bookings regardless of account or group.
            ArrayList<Long> dates = new ArrayList<>();
            for (ParseState booking : bookings) {
                dates.add(booking.position);
            }
            // With no bookings minDate and maxDate keep their extreme start values and the date
            // controls are disabled instead.
            long minDate = Long.MAX_VALUE;
            long maxDate = Long.MIN_VALUE;
            for (Long date : dates) {
                long dateValue = date;
                minDate = Math.min(minDate, dateValue);
                maxDate = Math.max(maxDate, dateValue);
            }
            MonthRangeSliderBinder dateBinder;
            if (!dates.isEmpty()) {
                dateBinder = new MonthRangeSliderBinder(dateSlider, dateFromInput, dateToInput, minDate, maxDate,
                        f.dateFrom, f.dateTo);
            } else {
                dateSlider.setValueFrom(0.0F);
                dateSlider.setValueTo(1.0F);
                dateSlider.setValues(Float.valueOf(0.0F), Float.valueOf(1.0F));
                dateSlider.setEnabled(false);
                dateFromInput.setEnabled(false);
                dateToInput.setEnabled(false);
                dateBinder = null;
            }

            MaterialButton radiusButton = (MaterialButton) view.findViewById(2131296762);
            // The radius is kept in a one-element array so RadiusClickListener can change it
            // before the dialog is confirmed.
            int[] radius = {f.radiusMeters};
            // The radius button is shown only when sync is enabled, the same condition under which
            // onResume loads place coordinates.
            if (!preferences.isSyncEnabled()) {
                radiusButton.setVisibility(View.GONE);
            } else {
                ContextHelper.updateRadiusButton(this, radiusButton, radius[0]);
                radiusButton.setOnClickListener(new RadiusClickListener(radius, this, radiusButton, activityRef, 1));
            }
            ThemedDialogBuilder builder = new ThemedDialogBuilder(this);
            builder.setTitle(R.string.filter_title);
            builder.customView = view;
            ((f.f_2) builder.source).t = view;
            // Apply hands every input and shared array, the date bounds and the amount binder to
            // FilterConfirmListener, which writes them into the filter.
            builder.setPositiveButton(R.string.filter_apply,
                    new FilterConfirmListener(view, f, payeeInput, categoryInput, category, mainOnly, expense, income,
                            incomeFlag, tagInput, tags, this, dateBinder, minDate, maxDate, amountBinder, radius,
                            activityRef));
            // The neutral button resets through DialogClickListener2 code 2.
            builder.setNeutralButton(R.string.filter_reset, new DialogClickListener2(2, activityRef));
            f.j_2 dialog = builder.show();
            // The dialog exists only after show(), so the payee field's editor action is wired
            // afterwards.
            payeeInput.setOnEditorActionListener(new EditorActionHandler(1, new EditorActionCallback(13, dialog)));
            ((ScrollView) view).setOnTouchListener(new ScrollHideKeyboardListener());
            return true;
        }
        // Nullable filter values are sent with sentinels: category income -1, 1 or 0 for null,
        // true or false, and open amount or date bounds as Long.MIN_VALUE or Long.MAX_VALUE.
        if (itemId == 2131296320) {
            Intent intent = new Intent(this, AnalysisActivity.class);
            intent.putExtra("filter_payee", f.payee);
            intent.putExtra("filter_category", f.category);
            intent.putExtra("filter_category_main", f.categoryMainOnly);
            Boolean categoryIncome = f.categoryIncome;
            intent.putExtra("filter_category_income", categoryIncome == null ? -1 : categoryIncome.booleanValue() ? 1 : 0);
            Long amountFrom = f.amountFrom;
            intent.putExtra("filter_amount_from", amountFrom == null ? Long.MIN_VALUE : amountFrom.longValue());
            Long amountTo = f.amountTo;
            intent.putExtra("filter_amount_to", amountTo == null ? Long.MAX_VALUE : amountTo.longValue());
            Long dateFrom = f.dateFrom;
            intent.putExtra("filter_date_from", dateFrom == null ? Long.MIN_VALUE : dateFrom.longValue());
            Long dateTo = f.dateTo;
            intent.putExtra("filter_date_to", dateTo != null ? dateTo.longValue() : Long.MAX_VALUE);
            // view_key is the key of the summary row currently shown, or TOTAL when no rows exist.
            intent.putExtra("view_key", summaryRows.isEmpty() ? "TOTAL"
                    : summaryRows.get(summaryIndex % summaryRows.size()).key);
            intent.putExtra("select_account", selectedAccount);
            startActivity(intent);
            return true;
        }
        if (itemId == 2131296330) {
            startActivity(new Intent(this, CategoryChartActivity.class));
            return true;
        }
        if (itemId == 2131296321) {
            startActivity(new Intent(this, BalanceActivity.class));
            return true;
        }
        if (itemId == 2131296329) {
            startActivity(new Intent(this, BudgetActivity.class));
            return true;
        }
        if (itemId == R.id.action_scheduled) {
            startActivity(new Intent(this, ScheduledActivity.class));
            return true;
        }
        if (itemId == R.id.action_switch_profile) {
            app.util3.AppUtils.showProfileDialog(this);
            return true;
        }
        if (itemId == 2131296351) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        // Unhandled items, such as the drawer toggle, go to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Stopping the account list loader keeps it from delivering into a paused screen.
        if (bookingLoader != null) bookingLoader.cancel();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that case is ignored.
        try { unregisterReceiver(dateReceiver); } catch (IllegalArgumentException ignored) {}
        AccountProvider locator = locationHelper;
        if (locator != null) {
            LocationManager manager = (LocationManager) locator.locationManager;
            if (manager != null) {
                // Location updates stop on pause; a SecurityException from a revoked permission is
                // ignored.
                try { manager.removeUpdates((LocationTracker) locator.locationListener); } catch (SecurityException ignored) {}
            }
        }
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem scheduled = menu.findItem(R.id.action_scheduled);
        // Scheduled bookings and bulk import both appear only when the settings allow import.
        if (scheduled != null) scheduled.setVisible(preferences.canImport());
        MenuItem importAll = menu.findItem(R.id.action_import_all);
        if (importAll != null) importAll.setVisible(preferences.canImport());
        MenuItem exportReceipts = menu.findItem(R.id.action_export_receipts);
        // Receipt export is offered only while a filter or search is active, because it exports
        // the filtered bookings.
        if (exportReceipts != null) exportReceipts.setVisible(hasActiveFilter());
        MenuItem switchProfile = menu.findItem(R.id.action_switch_profile);
        // Profile switching appears only with more than one profile.
        if (switchProfile != null)
            switchProfile.setVisible(new ProfileStore(this, 1).listProfiles().size() > 1);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (getIntent() != null && getIntent().getBooleanExtra("de.obrevik.ausgaben.NEW_BOOKING", false)) {
            // The extra is removed before the editor opens, so a later resume does not open it
            // again.
            getIntent().removeExtra("de.obrevik.ausgaben.NEW_BOOKING");
            Intent intent = new Intent(this, BookingEditActivity.class);
            if (!selectedAccount.isEmpty()) intent.putExtra("preset_account", selectedAccount);
            startActivity(intent);
        }
        IntentFilter intentFilter = new IntentFilter("de.obrevik.ausgaben.BOOKINGS_CHANGED");
        // From Android 13 the export flag must be passed to registerReceiver directly; on older
        // versions ContextCompat applies it. Either way the receiver is not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(dateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        else ContextCompat.registerReceiver(this, dateReceiver, intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
        // Currency, number and date formats are reloaded on each resume, so settings changes take
        // effect when returning to this screen.
        CurrencySettings.load(this);
        Formats.refresh(this);
        DateFormats.init(this);
        ReceiptSync.start(this);
        // Hintergrund: ausstehende Belege hochladen bzw. einmalig aufraeumen
        ExecutorService uploadExecutor = ReceiptUploads.executor;
        Context appContext = getApplicationContext();
        // Uploads start only when the receipt queue has pending entries.
        if (!ReceiptQueue.pending(appContext).isEmpty()) {
            uploadExecutor.execute(new BackgroundTask(appContext, 0));
        }
        // compareAndSet makes the cleanup start once per process, however often the screen
        // resumes.
        if (ReceiptCleanup.started.compareAndSet(false, true)) {
            ReceiptCleanup.executor.execute(new BackgroundTask(getApplicationContext(), 1));
        }

        // unterbrochenen Beleg-Export einmalig zum Fortsetzen anbieten
        ReceiptExporter exporter = receiptExporter;
        boolean exportRunning = ReceiptExportState.running.get();
        Context exporterContext = exporter.activity;
        PendingReceiptExport pending;
        // The resume offer is checked once per process and only while no receipt export is
        // running.
        if (!exportRunning && ReceiptExportState.resumeChecked.compareAndSet(false, true)) {
            SharedPreferences exportPrefs = exporterContext.getApplicationContext()
                    .getSharedPreferences("receipt_export", Context.MODE_PRIVATE);
            String uri = exportPrefs.getString("uri", "");
            if (!uri.isEmpty()) {
                String name = exportPrefs.getString("name", "");
                boolean download = exportPrefs.getBoolean("download", true);
                String idList = exportPrefs.getString("ids", "");
                ArrayList<Long> ids = new ArrayList<>();
                if (idList != null && !idList.isEmpty()) {
                    // Stored ids are comma-separated and parts that fail to parse are skipped, so
                    // "12, x,7" gives [12, 7].
                    for (String part : idList.split(",")) {
                        try {
                            ids.add(Long.valueOf(Long.parseLong(part.trim())));
                        } catch (NumberFormatException ignored) {}
                    }
                }
                long started = exportPrefs.getLong("started", 0L);
                pending = new PendingReceiptExport(uri, name, download, ids, started);
            } else {
                pending = null;
            }
        } else {
            pending = null;
        }
        // If an interrupted export is found, a dialog shows its name and start time in short
        // format and lets the user resume or cancel it through ExportConfirmListener.
        if (pending != null) {
            String startedText = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
                    .format(new Date(pending.startedAt));
            ThemedDialogBuilder builder = new ThemedDialogBuilder(exporterContext);
            builder.setTitle(R.string.receipt_export_title);
            ((f.f_2) builder.source).f = exporter.format2(R.string.receipt_export_resume_ask,
                    new Object[] {pending.name, startedText});
            builder.setPositiveButton(R.string.receipt_export_resume, new ExportConfirmListener(exporter, pending, 0));
            builder.setNegativeButton(R.string.cancel, new ExportConfirmListener(exporter, pending, 1));
            builder.show();
        }

        // The add button and location tracking depend on sync being enabled; tracking also needs a
        // granted location permission.
        boolean syncEnabledForDownload = preferences.isSyncEnabled();
        findViewById(R.id.addButton).setVisibility(syncEnabledForDownload ? View.VISIBLE : View.GONE);
        if (syncEnabledForDownload && locationHelper != null && hasLocationPermission()) locationHelper.startTracking();
        // Place coordinates are reloaded through MainActivityCallback 9 only with sync enabled;
        // otherwise they are cleared, so the radius filter falls back to no place coordinates.
        if (syncEnabledForDownload) {
            ExpenseHelper placeStore = repository.searchService;
            ((ExecutorService) placeStore.listener).execute(
                    new TaskRunnable(placeStore, 9, new MainActivityCallback(this, 9)));
        } else {
            placeCoordinates.clear();
        }
        // The label task gets the localized name of the favourites group.
        repository.executor.execute(new LabelTask(repository, getString(R.string.accounts_group_favorites), 1));
        // Data is reloaded on every resume, so edits made in other screens show up on return.
        subscribeData();
        WidgetProviderBase.sendUpdateBroadcast(this);
        // run_export is removed before the export starts, so it runs only once per intent.
        if (getIntent().getBooleanExtra("run_export", false)) {
            getIntent().removeExtra("run_export");
            onExportClicked();
        }
        // Widget-Schnellaktion, nur einmal bearbeiten
        String widgetAction = getIntent().getStringExtra("widget_action");
        if (widgetAction != null) {
            // The widget action is removed before it is handled, so a later resume does not repeat
            // it.
            getIntent().removeExtra("widget_action");
            switch (widgetAction) {
                case "voice":    backupManager.requestSpeech(); break;
                // "digits" opens the number-entry dialog through HostedDialogFragment, which calls
                // back into createDialog with that id.
                case "digits": HostedDialogFragment.showDialog(numberEntry.activity, "dlg_numberEntry", null); break;
                case "balances": startActivity(new Intent(this, BalanceActivity.class)); break;
                default:
                    Intent intent = new Intent(this, BookingEditActivity.class);
                    // The widget's account (the type widget's pick, else the default account).
                    String shown = app.ui.util.ViewUtils.loadWidgetSelection(this)[0];
                    // The widget's own account wins over the selected one; when both are empty no
                    // preset is passed.
                    if (!shown.isEmpty() || !selectedAccount.isEmpty()) intent.putExtra("preset_account", shown.isEmpty() ? selectedAccount : shown);
                    startActivity(intent);
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AmountFieldReader entry = numberEntry;
        // These keys mirror those restored in onCreate, so both places must change together.
        outState.putString("s_numberAmount", entry.text);
        outState.putInt("s_numberPick", entry.count);
        outState.putBoolean("s_numberTapped", entry.dirty);
        outState.putString("s_searchQuery", searchText);
        // The search counts as open when its input field is visible.
        outState.putBoolean("s_searchOpen", searchBar != null
                && ((EditText) searchBar.buffer).getVisibility() == View.VISIBLE);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The export job is attached only between onStart and onStop.
        pullRefresh.attach();
    }

    @Override
    public final void onStop() {
        pullRefresh.detach();
        super.onStop();
    }

}
