/*
 * Shows one depot's bookings, its value card and a searchable account list. It also offers export,
 * import, filtering and links to the other screens. onCreate closes the screen unless kmy is
 * enabled, then wires the views, the result launchers, the adapter, the search controller and the
 * loading overlay. Each onResume re-runs the search and reloads the depot named by the "depot"
 * intent extra. The depot name, the value option index and the filter fields are shared between
 * the menu handlers and the DepotCallbacks instances, each of which receives this activity. Import
 * and export first check settings and a running import, then start a new Thread.
 */
package de.obrevik.ausgaben.ui;

import common.ExportCallback;

import app.export.ExpenseHelper;
import app.export.ExportJob;
import export.ImportTask;
import app.export.BackgroundTask;

import I3.AppSettings;
import I3.ColorUtil;

import app.ui.callbacks.DialogClickListener2;
import app.ui.callbacks.ThemedDialogBuilder;
import app.ui.callbacks.ProgressIndicator;
import app.ui.callbacks.ScaledFontActivity;
import app.ui.callbacks.AccountAdapter;
import app.ui.callbacks.SearchBarController;
import app.ui.callbacks.DepotCallbacks;
import app.ui.callbacks.ScrollToTopListener;
import app.ui.callbacks.FabScrollListener;
import app.ui.callbacks.DepotClickListener;
import app.ui.callbacks.DepotTask;
import app.ui.callbacks.DialogClickListener3;
import app.ui.callbacks.ActivityRefreshListener;
import app.ui.callbacks.PriceRangeBinder;

import booking.BookingEditState;

import R5.AmountFormatter;
import app.biometric.util.ViewUtils;

import handlers.AccountSelectHandler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.c_2;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.A_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

import de.obrevik.ausgaben.R;

import f.b_2;
import f.f_2;

import h.a_2;

import app.util3.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

import app.db.tasks.WebDavStore;
import app.db.tasks.BookingEntry;
import app.db.tasks.DepotData;
import app.db.tasks.ListPostTask;
import app.db.tasks.TransactionRepository;
import app.db.tasks.DbTaskRunnable;

/**
 * Most work is handed to DepotCallbacks, DepotClickListener and DepotTask objects that receive
 * this activity plus an integer that tells them apart, so the number passed at each call site
 * matters.
 */
public class DepotActivity extends ScaledFontActivity {
    public MaterialToolbar toolbar;
    public DrawerLayout drawerLayout;
    public LinearLayout valueLayout;
    public TextView valueLabel;
    public TextView valueAmount;

    public ProgressIndicator loadingView;
    public AccountAdapter adapter;
    public TransactionRepository repository;

    /**
     * updateValueDisplay picks from these options by valueOptionIndex modulo the list size, so the
     * index can keep growing without going out of range.
     */
    public ArrayList<Integer> valueOptions = new ArrayList<>();
    /**
     * The same list instance is handed to every ImportTask started by startImport, so its contents
     * are shared with that background thread.
     */
    public final ArrayList<BookingEntry> pendingEntries = new ArrayList<>();
    /**
     * Passed to ImportTask as the ids to delete only when startImport gets a null passphrase;
     * otherwise an empty list is passed instead.
     */
    public final ArrayList<Long> pendingIds = new ArrayList<>();

    public DepotData depotSummary;
    /**
     * onNewIntent resets this to 0 when a different depot arrives, so the value card starts from
     * the first option again.
     */
    public int valueOptionIndex = 0;
    public String depotName;
    public SearchBarController dataLoader;

    public AppSettings settings;
    public ExportJob syncManager;

    public static final int ZERO = 0;

    /**
     * Created in onCreate with DepotCallbacks 7; the export menu item uses it when no export
     * folder is configured.
     */
    public c_2 folderPickerLauncher;

    public c_2 filePickerLauncher;

    /**
     * Source of the amounts that the filter dialog offers on its slider.
     */
    public List<BookingEntry> allEntries = new java.util.ArrayList<>();

    /**
     * Filter state that the filter dialog prefills; null start or end means no bound, and a bound
     * is written into its text field only when non-null.
     */
    public String filterText = "";

    public Long filterStart;

    public Long filterEnd;

    public SwipeRefreshLayout refreshLayout;

    /**
     * Decide which entries count when the filter dialog collects amounts: an entry whose shares
     * are within 1e-6 of zero uses showZero, any other entry uses showNonZero.
     */
    public boolean showNonZero = true;
    public boolean showZero = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView so a disabled setup finishes the screen without inflating
        // or wiring any view; the field copy is created separately below.
        AppSettings settings = new AppSettings(this);
        if (!settings.isKmyEnabled()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_depot);

        repository = new TransactionRepository(this);
        this.settings = new AppSettings(this);
        this.folderPickerLauncher = r(
                new A_2(3),
                new DepotCallbacks(this, 7));
        this.filePickerLauncher = r(
                new A_2(4),
                new DepotCallbacks(this, 8));

        findViewById(R.id.btnStatement).setOnClickListener(
                new DepotClickListener(this, 1));
        // Called after the click listener is set so the button's visibility matches the current
        // settings from the first frame.
        updateStatementButton();

        toolbar = findViewById(R.id.toolbar);
        A(toolbar);

        drawerLayout = findViewById(R.id.drawerLayout);

        final b_2 toggle = new b_2(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);

        drawerLayout.addDrawerListener(toggle);

        toggle.e();

        int textColor = getColor(R.color.logo_white);
        a_2 drawerArrow = toggle.c;
        // Sets the color and calls invalidateSelf only when the current color differs from
        // logo_white, so an unchanged color causes no redraw.
        if (textColor != drawerArrow.a.getColor()) {
            drawerArrow.a.setColor(textColor);
            drawerArrow.invalidateSelf();
        }

        valueLayout = findViewById(R.id.valueLayout);
        valueLabel = findViewById(R.id.label_txt);
        valueAmount = findViewById(R.id.amount_txt);
        findViewById(R.id.valueCard).setOnClickListener(
                new DepotClickListener(this, 2));

        ScrollView valueScroll = findViewById(R.id.depotScrollView);
        FloatingActionButton btnScrollToTop = findViewById(R.id.btnScrollToTop);
        // The FAB scrolls the ScrollView back to the top, and the scroll listener on the same view
        // controls the FAB while the user scrolls.
        btnScrollToTop.setOnClickListener(new ScrollToTopListener(valueScroll, ZERO));
        valueScroll.setOnScrollChangeListener(
                new FabScrollListener(btnScrollToTop, ZERO));

        RecyclerView recyclerView = findViewById(R.id.BookingEntryList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new AccountAdapter(getString(R.string.account_all), new AccountSelectHandler(7, this));
        recyclerView.setAdapter(adapter);

        // Built after the adapter because it receives it; runSearch is called here and again in
        // onResume, so it runs twice on a first launch.
        this.dataLoader = new SearchBarController(this, repository, this.settings, adapter, new ExportCallback(16));

        drawerLayout.addDrawerListener(new ActivityRefreshListener(this, ZERO));

        repository.clearData(new DepotCallbacks(this, 4));

        findViewById(R.id.addBookingTitleButton).setOnClickListener(
                new DepotClickListener(this, 0));

        dataLoader.runSearch();

        // ListPostTask runs on the ExecutorService held in helper.listener and reports through
        // DepotCallbacks 5; loadDepot uses the same executor.
        ExpenseHelper helper = repository.importService;
        ((ExecutorService) helper.listener).execute(new ListPostTask(helper, new DepotCallbacks(this, 5), 1));

        // Read here and used only later by loadDepot, which runs from onResume after onCreate has
        // finished.
        this.depotName = getIntent().getStringExtra("depot");

        ShimmerView shimmer = findViewById(R.id.shimmerView);
        shimmer.setColors(
                getColor(R.color.shimmer_a),
                getColor(R.color.shimmer_b));
        loadingView = new ProgressIndicator(
                findViewById(R.id.loadingOverlay),
                shimmer,
                findViewById(R.id.loadingText),
                findViewById(R.id.loadingCancel)
        );

        // Created last among the loaders because it needs loadingView; onStart attaches it, which
        // happens after onCreate has returned.
        syncManager = new ExportJob(this, loadingView,
                new DepotTask(this, 2));

        this.refreshLayout = findViewById(R.id.refreshLayout);
        this.refreshLayout.setOnRefreshListener(new DepotCallbacks(this, 9));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Order on each resume: refresh the search results, re-check the statement button and menu
        // against current settings, then reload the selected depot.
        this.dataLoader.runSearch();
        updateStatementButton();
        loadDepot();
    }

    public final void updateStatementButton() {
        // The button needs both the statement_enabled preference and sync; the statement rules
        // menu item checks only the preference.
        findViewById(R.id.btnStatement).setVisibility(
                settings.prefs.getBoolean("statement_enabled", false)
                        && settings.isSyncEnabled()
                        ? View.VISIBLE : View.GONE);
        // Forces the options menu to be rebuilt so the statement rules item reflects the
        // preference as well.
        invalidateOptionsMenu();
    }

    // Parses a decimal amount written with comma or dot into cents.
    public static Long parseAmount(String text) {
        if (text == null) {
            return null;
        }
        // The dot is turned into a comma so that "12.5" and "12,5" split the same way.
        String t = text.trim().replace('.', ',');
        if (t.isEmpty()) {
            return null;
        }
        try {
            // The limit of 2 keeps everything after the first separator in parts[1]; ",5" gives an
            // empty whole part, which is read as 0.
            String[] parts = t.split(",", 2);
            long whole = parts[0].isEmpty() ? 0 : Long.parseLong(parts[0]);
            long cents = 0;
            if (parts.length == 2 && !parts[1].isEmpty()) {
                // Pads to at least two digits and keeps only the first two, so "5" becomes 50
                // cents and "239" becomes 23 cents with no rounding; later characters are never
                // parsed.
                String frac = (parts[1] + "00").substring(0, 2);
                cents = Long.parseLong(frac);
            }
            // The sign is taken from the text, not from whole, so "-0,50" gives -50 even though
            // Long.parseLong("-0") is 0; "-3,07" gives -300 - 7 = -307, and "12.5" gives 1200 + 50
            // = 1250.
            return parts[0].trim().startsWith("-") ? whole * 100 - cents : whole * 100 + cents;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new extras.
        setIntent(intent);
        String incoming = intent.getStringExtra("depot");
        // A missing or identical depot keeps the current index; a new name takes effect when
        // onResume calls loadDepot.
        if (incoming != null && !incoming.equals(depotName)) {
            depotName = incoming;
            valueOptionIndex = 0;
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        syncManager.attach();
    }

    @Override
    public final void onStop() {
        // Detaches before super.onStop, the reverse of onStart, which attaches after
        // super.onStart.
        syncManager.detach();
        super.onStop();
    }

    @Override
    public final void onPause() {
        super.onPause();
        SearchBarController loader = dataLoader;
        if (loader != null) {
            loader.hideSearch();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_depot, menu);
        // Titles are set from string resources at runtime; setMenuItemTitle quietly skips any id
        // that the inflated menu lacks.
        setMenuItemTitle(menu, R.id.action_export, R.string.action_export);
        setMenuItemTitle(menu, R.id.action_import_all, R.string.action_import_all);
        setMenuItemTitle(menu, R.id.action_filter, R.string.action_filter);
        setMenuItemTitle(menu, R.id.action_reports, R.string.action_reports);
        setMenuItemTitle(menu, R.id.action_analysis, R.string.action_analysis);
        setMenuItemTitle(menu, R.id.action_statement_rules, R.string.statement_rules);
        MenuItem statementRules = menu.findItem(R.id.action_statement_rules);
        if (statementRules != null) {
            statementRules.setVisible(
                    settings.prefs.getBoolean("statement_enabled", false));
        }
        setMenuItemTitle(menu, R.id.action_categories, R.string.action_categories);
        setMenuItemTitle(menu, R.id.action_balance, R.string.action_balance);
        setMenuItemTitle(menu, R.id.action_budget, R.string.action_budget);
        setMenuItemTitle(menu, R.id.action_scheduled, R.string.action_scheduled);
        setMenuItemTitle(menu, R.id.action_switch_profile, R.string.action_switch_profile);
        setMenuItemTitle(menu, R.id.action_settings, R.string.action_settings);
        ViewUtils.tintMenuIcons(this, menu);
        return true;
    }

    public final void setMenuItemTitle(Menu menu, int itemId, int stringRes) {
        MenuItem item = menu.findItem(itemId);
        if (item != null) {
            item.setTitle(getString(stringRes));
        }
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem switchProfile = menu.findItem(R.id.action_switch_profile);
        if (switchProfile != null) {
            // The profile switch is shown only when ColorUtil reports more than one profile, so
            // with one profile or none it stays hidden.
            switchProfile.setVisible(
                    new ColorUtil(this,
                            1).getProfiles().size() > 1);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_export) {
            // Sync takes precedence; without it, an export that is not to the kmy file needs a
            // folder, so the user is told and the folder launcher is used instead of exporting.
            if (settings.isSyncEnabled()) {
                syncManager.startExport(repository, settings);
            } else {
                if (!settings.usesKmyFile() && settings.getExportFolder().isEmpty()) {
                    Toast.makeText(this, R.string.choose_export_folder, Toast.LENGTH_LONG).show();
                    folderPickerLauncher.N(null);
                } else {
                    runExport();
                }
            }

            return true;
        } else if (id == R.id.action_import_all) {
            // A null passphrase makes startImport pass the pending ids for deletion and set
            // clearBefore to true.
            startImport(null);
            return true;
        } else if (id == R.id.action_analysis) {
            // Without a depot name the chart is not opened, but the item still counts as handled.
            if (depotName != null && !depotName.isEmpty()) {
                Intent intent = new Intent(this, DepotChartActivity.class);
                intent.putExtra("depot", depotName);
                startActivity(intent);
            }
            return true;
        } else if (id == R.id.action_filter) {
            View filterView = LayoutInflater.from(this)
                    .inflate(R.layout.filter, null, false);
            TextInputEditText categoryInput = filterView.findViewById(R.id.filterCategoryInput);
            ZeroMarkSlider amountSlider = filterView.findViewById(R.id.filterAmountSlider);
            TextInputEditText amountFromInput = filterView.findViewById(R.id.filterAmountFromInput);
            TextInputEditText amountToInput = filterView.findViewById(R.id.filterAmountToInput);
            MaterialCheckBox includeIncome = filterView.findViewById(R.id.filterIncome);
            MaterialCheckBox includeExpense = filterView.findViewById(R.id.filterExpense);

            ViewUtils.setDigitsKeyListener(amountFromInput);
            ViewUtils.setDigitsKeyListener(amountToInput);

            categoryInput.setText(filterText);
            includeIncome.setChecked(showNonZero);
            includeExpense.setChecked(showZero);
            ArrayList<Long> amountCents = new ArrayList<>();
            // Collects only the amounts of entries that the current zero/non-zero flags would
            // show, so the slider bounds follow those checkboxes.
            for (BookingEntry e : this.allEntries) {
                final boolean zeroBooking = Math.abs(e.shares) < 1e-6;
                if (zeroBooking ? showZero : showNonZero) {
                    amountCents.add(e.valueCents);
                }
            }
            long[] amounts = new long[amountCents.size()];
            for (int i = 0; i < amounts.length; i++) {
                amounts[i] = amountCents.get(i);
            }
            java.util.Arrays.sort(amounts);
            // The slider is only usable when the shown values span more than one amount.
            final boolean hasRange = amounts.length > 1 && amounts[0] < amounts[amounts.length - 1];

            PriceRangeBinder rangeBinding = null;
            if (hasRange) {
                rangeBinding = new PriceRangeBinder(
                        amountSlider, amountFromInput, amountToInput,
                        amounts, filterStart, this.filterEnd,
                        new DepotCallbacks(this, 0));
            }
            // Without a range the slider is parked at 0..1 and disabled, and any saved bounds are
            // shown only as text in the two fields.
            if (!hasRange) {
                amountSlider.setValueFrom(0f);
                amountSlider.setValueTo(1f);
                amountSlider.setValues(0f, 1f);
                amountSlider.setEnabled(false);
                if (filterStart != null) {
                    amountFromInput.setText(AmountFormatter.formatAmount(filterStart, false));
                }
                if (filterEnd != null) {
                    amountToInput.setText(AmountFormatter.formatAmount(filterEnd, false));
                }
            }

            ThemedDialogBuilder dialogBuilder = new ThemedDialogBuilder(this);
            dialogBuilder.z(R.string.action_filter);
            dialogBuilder.customView = filterView;
            ((f_2) dialogBuilder.source).t = filterView;
            dialogBuilder.v(
                    R.string.filter_reset,
                    new DialogClickListener2(1, this));
            // The OK listener gets every input plus rangeBinding, which is null when the slider
            // had no range.
            dialogBuilder.w(
                    android.R.string.ok,
                    new DialogClickListener3(this, categoryInput, includeIncome, includeExpense,
                            rangeBinding, amountFromInput, amountToInput));
            dialogBuilder.p();
            return true;
        } else if (id == R.id.action_statement_rules) {
            Intent intent = new Intent(this, StatementRulesActivity.class);
            intent.putExtra("depot", depotName);
            startActivity(intent);
            return true;
        } else if (id == R.id.action_categories) {
            startActivity(new Intent(this, CategoryChartActivity.class));
            return true;
        } else if (id == R.id.action_balance) {
            startActivity(new Intent(this, BalanceActivity.class));
            return true;
        } else if (id == R.id.action_budget) {
            startActivity(new Intent(this, BudgetActivity.class));
            return true;
        } else if (id == R.id.action_scheduled) {
            startActivity(new Intent(this, ScheduledActivity.class));
            return true;
        } else if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        } else if (id == R.id.action_switch_profile) {
            AppUtils.showProfileDialog(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public final void startExport(String passphrase) {
        // Needs kmy enabled (either KMyMoney format) and a non-empty path; each failure shows a
        // toast and stops.
        if (!settings.isKmyEnabled()) {
            Toast.makeText(this, R.string.export_no_config, Toast.LENGTH_LONG).show();
            return;
        }
        String path = settings.getKmyPath();
        if (path.isEmpty()) {
            Toast.makeText(this, R.string.kmy_path_missing, Toast.LENGTH_LONG).show();
            return;
        }
        // Stops quietly when blockIfImporting returns true, before the loading overlay is shown.
        if (ExportJob.blockIfImporting(this)) {
            return;
        }

        // The overlay starts before the thread so it is already visible when BackgroundTask
        // begins.
        loadingView.startLoading(getString(R.string.import_running_banner));
        new Thread(new BackgroundTask(this, path, passphrase, 9)).start();
    }

    public final void startImport(String passphrase) {
        if (!settings.isKmyEnabled()) {
            Toast.makeText(this, R.string.export_no_config, Toast.LENGTH_LONG).show();
            return;
        }
        String path = settings.getKmyPath();
        if (path.isEmpty()) {
            Toast.makeText(this, R.string.kmy_path_missing, Toast.LENGTH_LONG).show();
            return;
        }
        if (ExportJob.blockIfImporting(this)) {
            return;
        }

        loadingView.startLoading(getString(R.string.import_running_banner));
        Context appCtx = getApplicationContext();
        BookingEditState importDeps = new BookingEditState(7,
                this);
        AppSettings currentSettings = settings;
        final TransactionRepository repo = repository;
        final ArrayList<BookingEntry> entries = pendingEntries;
        // With a passphrase the import keeps existing data and deletes nothing; without one it
        // clears first and passes pendingIds for deletion.
        final List<Long> deletedIds = passphrase == null ? pendingIds : Collections.emptyList();
        final boolean clearBefore = passphrase == null;
        new Thread(new ImportTask(
                currentSettings, appCtx, importDeps, repo, entries, passphrase, deletedIds, clearBefore)).start();
    }

    public final void runExport() {
        Toast.makeText(this, R.string.export_running, Toast.LENGTH_SHORT).show();
        DepotActivity activity = this;
        // When the kmy file is not used this passes the configured export folder, otherwise null.
        String storedPassword = settings.usesKmyFile() ? null
                : settings.getExportFolder();
        WebDavStore exporter = new WebDavStore(activity, activity.repository,
                activity.settings, storedPassword);
        // The export result comes back through DepotCallbacks 6.
        exporter.notifyListener(true, new DepotCallbacks(activity, 6));
    }

    public final void loadDepot() {
        // With no depot selected it only submits the list task with DepotCallbacks 1 and skips the
        // title, adapter and loads below.
        if (depotName == null || depotName.isEmpty()) {
            ExpenseHelper helper = repository.importService;
            ((ExecutorService) helper.listener).execute(new ListPostTask(helper, new DepotCallbacks(this, 1), 1));
            return;
        }

        if (t() != null) {
            t().I(depotName);
        } else {
            toolbar.setTitle(depotName);
        }
        // Marks the depot as selected in the account list before the data loads start.
        adapter.selectedName = depotName == null ? "" : depotName;
        adapter.hasSelection = true;
        adapter.c();

        ExpenseHelper helper = repository.importService;
        ((ExecutorService) helper.listener).execute(
                new DbTaskRunnable(helper, depotName, new DepotCallbacks(this, 2), 1));
        repository.loadByName(depotName, new DepotCallbacks(this, 3));
    }

    public final void updateValueDisplay() {
        // Does nothing until both the summary and the options exist, which also avoids a modulo by
        // zero.
        if (depotSummary == null || valueOptions.isEmpty()) {
            return;
        }
        // For example, with 3 options and an index of 4, 4 % 3 = 1 selects the second option.
        int optionRes = valueOptions.get(valueOptionIndex % valueOptions.size());
        AppUtils.bindDepotRow(this, valueLabel, valueAmount, depotSummary, optionRes,
                getString(R.string.depot_value_label));
    }
}
