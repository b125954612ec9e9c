package de.obrevik.ausgaben.ui;

import I3.AppSettings;
import I3.ChartColors;

import R5.AmountFormatter;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.sqlite.db.SupportSQLiteDatabase;

import app.db.tasks.LoadRunnable;
import app.db.tasks.ParseState;
import app.db.tasks.PlacesStore;
import app.db.tasks.PriceTable;
import app.db.tasks.TagUtils;
import app.db.tasks.TransactionRepository;
import app.sql.SqlUtils;
import app.task.DispatchTask;
import app.ui.callbacks.AnalysisClickListener;
import app.ui.callbacks.AnalysisDataCallback;
import app.ui.callbacks.ScaledFontActivity;
import app.ui.callbacks.SettingsCheckedListener;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButtonToggleGroup;

import de.obrevik.ausgaben.R;

import eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * Month-by-month analysis of the bookings that match the main screen's filter: a bar per month
 * (expenses, income, balance or booking count) and a summary of totals and averages.
 */
public class AnalysisActivity extends ScaledFontActivity {

    public static final int NO_SELECTION = -1;
    public static int viewMode = 1;
    private static final int VISIBLE_MONTHS = 12;

    /** The month chosen on the chart. */
    public static final class ChartState {
        public int selected = NO_SELECTION;

        public void select(int index) {
            selected = index;
        }
    }

    public TransactionRepository repository;
    public BarChart chart;
    public MenuItem zoomControls;
    public TextView summaryView;
    public final ChartState chartState = new ChartState();
    /** 1 expenses, 2 income, 3 balance, 4 number of bookings. */
    public int mode = 1;
    public int defaultPeriod = NO_SELECTION;
    public float maxX;

    /** "yyyy-MM" -> {income, expense, count}, in month order. */
    public Map monthlyTotals = new LinkedHashMap();
    /** "yyyy" -> {income, expense, count}. */
    public Map yearlyTotals = new LinkedHashMap();
    /** The bookings the filter takes, its category aside (share weighs that), oldest first. */
    public List transactions = new ArrayList();
    /** Their split parts by booking id (QueryPostTask 4), as the main screen's list reads them. */
    public Map splits = new HashMap();
    /** The same bookings, for the summary. */
    public List records = new ArrayList();
    public PriceTable priceTable;
    public Set excludedKeys = new HashSet();
    public Set searchTerms = new HashSet();
    public String accountName = "";
    public boolean baseLoaded;
    public boolean secondaryLoaded;

    private final List<String> monthKeys = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis);
        repository = new TransactionRepository(this);
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new AnalysisClickListener(this, 0));
        toolbar.inflateMenu(R.menu.menu_analysis);
        zoomControls = toolbar.getMenu().findItem(R.id.action_chart_latest);
        toolbar.setOnMenuItemClickListener(item -> {
            chart.moveViewToX(maxX);
            new DispatchTask(7, this).run();
            return true;
        });
        chart = findViewById(R.id.analysis_chart);
        chart.setVisibleXRangeMaximum(VISIBLE_MONTHS);
        chart.setOnChartGestureListener((event, dX, dY) -> new DispatchTask(7, this).run());
        chart.setOnClickListener(new AnalysisClickListener(this, 1));
        summaryView = findViewById(R.id.analysis_summary);
        MaterialButtonToggleGroup modes = findViewById(R.id.analysis_mode_group);
        modes.check(R.id.toggle_mode_one);
        modes.addOnButtonCheckedListener(new SettingsCheckedListener(this, 0));
        reload();
    }

    /** WHERE clause and arguments of the filter handed over by the main screen. */
    private Object[] filterClause() {
        StringBuilder where = new StringBuilder("is_transfer = 0");
        List<Object> args = new ArrayList<>();
        // The balance tile's row: "ACCOUNT:" and a name narrows the analysis to that account.
        String view = getIntent().getStringExtra("view_key");
        if ("FILTERED".equals(view)) {
            // The filter's row sums what the main screen's list shows (MainActivity.matchesFilter):
            // the account it shows, else the chosen group's accounts.
            AppSettings settings = new AppSettings(this);
            String shown = getIntent().getStringExtra("select_account");
            if (shown != null && !shown.isEmpty()) view = "ACCOUNT:" + shown;
            else if (settings.selectedId() > 0) view = "GROUP_TOTAL";
        }
        if (view != null && view.startsWith("ACCOUNT:")) {
            where.append(" AND account = ? COLLATE NOCASE");
            args.add(view.substring(8));
        } else if (view != null && view.startsWith("PLACE:")) {
            // A place's row: the bookings booked at that place. The primary place of the account
            // picked in the drawer holds the rest of it, as the tile sums it: its bookings at none
            // of its other places.
            String place = view.substring(6);
            String account = new AppSettings(this).getSelectedAccount();
            PlacesStore places = new PlacesStore(this);
            if (place.equals(places.getNote(account))) {
                List<String> others = new ArrayList<>(places.getPlaces(account));
                others.remove(place);
                where.append(" AND account = ? COLLATE NOCASE AND place COLLATE NOCASE NOT IN (");
                SqlUtils.appendPlaceholders(others.size(), where);
                where.append(")");
                args.add(account);
                args.addAll(others);
            } else {
                where.append(" AND place = ? COLLATE NOCASE");
                args.add(place);
            }
        } else if ("GROUP_TOTAL".equals(view)) {
            // The chosen account group's row: its open accounts, as the main screen's account
            // loader lists them; the group's name heads the summary (AnalysisDataCallback kind 6).
            long group = new AppSettings(this).selectedId();
            where.append(" AND account COLLATE NOCASE IN (SELECT name FROM account WHERE closed = 0"
                    + " AND id IN (SELECT account_id FROM account_group_member WHERE group_id = ?))");
            args.add(group);
            EventBus bus = repository.backupService;
            ((ExecutorService) bus.third).execute(new LoadRunnable(bus, group, new AnalysisDataCallback(this, 6), 0));
        }
        String payee = getIntent().getStringExtra("filter_payee");
        if (payee != null && !payee.isEmpty()) {
            where.append(" AND payee LIKE ?");
            args.add("%" + payee + "%");
        }
        long amountFrom = getIntent().getLongExtra("filter_amount_from", Long.MIN_VALUE);
        if (amountFrom != Long.MIN_VALUE) {
            where.append(" AND " + ScreenQuery.SIGNED + " >= ?");
            args.add(amountFrom);
        }
        long amountTo = getIntent().getLongExtra("filter_amount_to", Long.MAX_VALUE);
        if (amountTo != Long.MAX_VALUE) {
            where.append(" AND " + ScreenQuery.SIGNED + " <= ?");
            args.add(amountTo);
        }
        long dateFrom = getIntent().getLongExtra("filter_date_from", Long.MIN_VALUE);
        if (dateFrom != Long.MIN_VALUE) {
            where.append(" AND created_at >= ?");
            args.add(dateFrom);
        }
        long dateTo = getIntent().getLongExtra("filter_date_to", Long.MAX_VALUE);
        if (dateTo != Long.MAX_VALUE) {
            where.append(" AND created_at <= ?");
            args.add(dateTo);
        }
        return new Object[]{where.toString(), args.toArray()};
    }

    /**
     * Loads the bookings the filter takes, for the summary (kind 3) and as the list whose split
     * parts kind 2 loads next (QueryPostTask 4 -> kind 0), as the main screen's list does.
     */
    public final void reload() {
        baseLoaded = false;
        secondaryLoaded = false;
        Object[] filter = filterClause();
        String where = (String) filter[0];
        Object[] args = (Object[]) filter[1];
        ScreenQuery.load(repository, db -> bookings(db, where, args), bookings -> {
            new AnalysisDataCallback(this, 3).accept(bookings);
            new AnalysisDataCallback(this, 2).accept(bookings);
        });
    }

    private static List<ParseState> bookings(SupportSQLiteDatabase db, String where, Object[] args) {
        List<ParseState> bookings = new ArrayList<>();
        for (Object[] r : ScreenQuery.rows(db, "SELECT id, created_at, payee, category, category_is_income, is_income,"
                + " amount_cents FROM booking WHERE " + where + " ORDER BY created_at", args)) {
            ParseState b = new ParseState();
            b.offset = (Long) r[0];
            b.position = (Long) r[1];
            b.name = (String) r[2];
            b.title = (String) r[3];
            b.optional = r[4] == null ? null : (Long) r[4] != 0;
            b.isCompressed = (Long) r[5] != 0;
            b.length = (Long) r[6];
            bookings.add(b);
        }
        return bookings;
    }

    /**
     * The booking's signed amount as the main screen's filter counts it: under a category filter
     * its share of that category (its split parts of it), null when the filter doesn't take it.
     */
    private Long share(ParseState b) {
        long amount = b.isCompressed ? b.length : -b.length;
        String category = getIntent().getStringExtra("filter_category");
        if (category == null || category.isEmpty()) return amount;
        boolean mainOnly = getIntent().getBooleanExtra("filter_category_main", false);
        int income = getIntent().getIntExtra("filter_category_income", -1);
        Boolean wanted = income < 0 ? null : income == 1;
        if (!TagUtils.matchesAny(b, splits, category, mainOnly, null, wanted)) return null;
        return TagUtils.sumAmounts(b, splits, category, mainOnly, amount, null, wanted);
    }

    /** Income, expense and count of the bookings' shares, by the first length characters of "yyyy-MM". */
    public final Map<String, long[]> totalsBy(int length) {
        Map<String, long[]> totals = new LinkedHashMap<>();
        for (Object o : transactions) {
            Long cents = share((ParseState) o);
            if (cents == null) continue;
            long[] t = totals.computeIfAbsent(month((ParseState) o).substring(0, length), k -> new long[3]);
            if (cents >= 0) t[0] += cents; else t[1] -= cents;
            t[2]++;
        }
        return totals;
    }

    private static String month(ParseState b) {
        return new java.text.SimpleDateFormat("yyyy-MM", Locale.ROOT).format(new java.util.Date(b.position));
    }

    private float valueOf(long[] t) {
        switch (mode) {
            case 2: return t[0] / 100f;
            case 3: return (t[0] - t[1]) / 100f;
            case 4: return t[2];
            default: return t[1] / 100f;
        }
    }

    public final void refresh() {
        refreshCharts();
        if (baseLoaded && secondaryLoaded) applyAnalysis();
    }

    /** One bar per month of the monthly totals, months left out through excludedKeys skipped. */
    public final void refreshCharts() {
        monthKeys.clear();
        List<BarEntry> entries = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        for (Object o : monthlyTotals.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            if (excludedKeys.contains(e.getKey())) continue;
            float value = valueOf((long[]) e.getValue());
            BarEntry entry = new BarEntry(monthKeys.size(), value);
            String key = (String) e.getKey();
            entry.d = key.substring(5) + "/" + key.substring(2, 4);
            entries.add(entry);
            int index = monthKeys.size();
            colors.add(getColor(index == chartState.selected ? R.color.color_on_surface
                    : value < 0 ? R.color.color_loss : R.color.color_gain));
            monthKeys.add(key);
        }
        maxX = Math.max(0, monthKeys.size() - 1);
        if (defaultPeriod == NO_SELECTION) defaultPeriod = monthKeys.size() - 1;
        if (entries.isEmpty()) {
            chart.setData(null);
        } else {
            BarDataSet set = new BarDataSet(entries);
            set.a = colors;
            chart.setData(new BarData(set));
            chart.moveViewToX(maxX);
        }
        new DispatchTask(7, this).run();
    }

    /** Summary of the matching bookings, for the chosen month or all of them. */
    public final void applyAnalysis() {
        String month = chartState.selected >= 0 && chartState.selected < monthKeys.size()
                ? monthKeys.get(chartState.selected) : null;
        long income = 0;
        long expense = 0;
        int count = 0;
        Object[] largest = null;
        for (Object o : records) {
            ParseState b = (ParseState) o;
            Long cents = share(b);
            if (cents == null || month != null && !month.equals(month(b))) continue;
            if (!searchTerms.isEmpty() && !searchTerms.contains(String.valueOf(b.name).toLowerCase(Locale.ROOT))) continue;
            if (cents >= 0) income += cents; else expense -= cents;
            count++;
            if (largest == null || Math.abs(cents) > Math.abs((Long) largest[1])) largest = new Object[]{b.name, cents};
        }
        int months = month != null ? 1 : Math.max(1, monthKeys.size());
        StringBuilder text = new StringBuilder();
        if (!accountName.isEmpty()) text.append(accountName).append('\n');
        text.append(getString(R.string.analysis_summary, count,
                AmountFormatter.formatAmount(ChartColors.currency, income),
                AmountFormatter.formatAmount(ChartColors.currency, expense),
                AmountFormatter.formatAmount(ChartColors.currency, income - expense),
                AmountFormatter.formatAmount(ChartColors.currency, expense / months)));
        if (largest != null) {
            text.append('\n').append(getString(R.string.analysis_largest, largest[0],
                    AmountFormatter.formatAmount(ChartColors.currency, (Long) largest[1])));
        }
        summaryView.setText(text);
    }
}
