package de.obrevik.ausgaben.ui;

import I3.ChartColors;
import I3.ColorUtil;

import R5.AmountFormatter;

import J0.k_2;
import J0.n_2;
import J0.o_2;
import J0.p_2;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.sqlite.db.SupportSQLiteDatabase;

import app.db.tasks.TaggedDelegate;
import app.db.tasks.TransactionRepository;
import app.ui.callbacks.CategoryChartCallback;
import app.ui.callbacks.CategoryChartClickListener;
import app.ui.callbacks.GestureListener;
import app.ui.callbacks.ScaledFontActivity;
import app.ui.callbacks.SettingsCheckedListener;
import app.ui.callbacks.TimestampedFlag;

import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButtonToggleGroup;

import de.obrevik.ausgaben.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Expenses or income of one month by category as a pie; with the planned filter on, the
 * scheduled bookings due in the month are counted too. Swipes and arrows page the months.
 */
public class CategoryChartActivity extends ScaledFontActivity {

    public TransactionRepository repository;
    public PieChart pieChart;
    public LinearLayout legend;
    public TextView periodText;
    public GestureDetector gestures;

    /** Category names of the chosen type. */
    public List categories = new ArrayList();
    /** Category -> {paid, planned} cents of the shown month. */
    public final LinkedHashMap categoryTotals = new LinkedHashMap();
    public final LinkedHashMap entriesByCategory = new LinkedHashMap();
    /** First and last booking date; the pages stay within them. */
    public long rangeStart;
    public long rangeEnd = System.currentTimeMillis();
    public boolean filterEnabled;
    public boolean incomeSelected;
    /** Month offset from the current month. */
    public int pageIndex;
    public int selectedIndex;
    public String filter = "";
    public String selectedCategory;
    public long paidTotal;
    public long plannedTotal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_chart);
        repository = new TransactionRepository(this);
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new CategoryChartClickListener(this, 0));
        toolbar.inflateMenu(R.menu.menu_category_chart);
        toolbar.setOnMenuItemClickListener(new CategoryChartCallback(this, 0)::onMenuItemClick);
        pieChart = findViewById(R.id.category_pie_chart);
        legend = findViewById(R.id.category_legend);
        periodText = findViewById(R.id.category_period);
        findViewById(R.id.category_prev).setOnClickListener(new CategoryChartClickListener(this, 1));
        findViewById(R.id.category_next).setOnClickListener(new CategoryChartClickListener(this, 2));
        MaterialButtonToggleGroup group = findViewById(R.id.category_type_group);
        group.check(R.id.toggle_expense);
        group.addOnButtonCheckedListener(new SettingsCheckedListener(this, 2));
        gestures = new GestureDetector(this, new GestureListener(this, 1));
        pieChart.setOnChartValueSelectedListener(new TaggedDelegate(7, this));
        ScreenQuery.load(repository, db -> {
            List<Object[]> rows = ScreenQuery.rows(db, "SELECT MIN(created_at), MAX(created_at) FROM booking");
            Object[] r = rows.get(0);
            long now = System.currentTimeMillis();
            return new long[]{r[0] == null ? now : (Long) r[0], r[1] == null ? now : (Long) r[1]};
        }, new CategoryChartCallback(this, 3));
        reload();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored category colours (after a restart, or just picked) show at once.
        new ColorUtil(this, 0);
        render();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (gestures != null && gestures.onTouchEvent(event)) return true;
        return super.dispatchTouchEvent(event);
    }

    /** Start of the shown month, plus {@code months}. */
    private long monthStart(int months) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.MONTH, pageIndex + months);
        return cal.getTimeInMillis();
    }

    public final void reload() {
        long from = monthStart(0);
        long to = monthStart(1);
        int income = incomeSelected ? 1 : 0;
        boolean planned = filterEnabled;
        periodText.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(from));
        ScreenQuery.load(repository, db -> ScreenQuery.strings(db,
                "SELECT category FROM category_type WHERE is_income = ? ORDER BY category COLLATE NOCASE", income),
                new CategoryChartCallback(this, 1));
        ScreenQuery.load(repository, db -> loadTotals(db, from, to, income, planned),
                new CategoryChartCallback(this, 0));
    }

    private static Map<String, long[]> loadTotals(SupportSQLiteDatabase db, long from, long to, int income,
                                                  boolean planned) {
        Map<String, long[]> totals = new LinkedHashMap<>();
        Map<String, Long> paid = ScreenQuery.totals(db,
                "SELECT cat, SUM(amt) FROM ("
                        + " SELECT category AS cat, amount_cents AS amt FROM booking b"
                        + " WHERE category != '' AND is_transfer = 0 AND is_income = ? AND created_at >= ? AND created_at < ?"
                        + " AND NOT EXISTS (SELECT 1 FROM booking_split s WHERE s.booking_id = b.id)"
                        + " UNION ALL SELECT bs.category, ABS(bs.amount_cents) FROM booking_split bs"
                        + " JOIN booking b ON bs.booking_id = b.id"
                        + " WHERE bs.category != '' AND b.is_transfer = 0 AND b.is_income = ? AND b.created_at >= ? AND b.created_at < ?)"
                        + " GROUP BY cat ORDER BY 2 DESC",
                income, from, to, income, from, to);
        for (Map.Entry<String, Long> e : paid.entrySet()) totals.put(e.getKey(), new long[]{e.getValue(), 0});
        if (planned) {
            Map<String, Long> due = ScreenQuery.totals(db,
                    "SELECT counterparty, SUM(ABS(amount_cents)) FROM scheduled_transaction"
                            + " WHERE counterparty != '' AND incoming = ? AND next_due_ms >= ? AND next_due_ms < ?"
                            + " GROUP BY counterparty",
                    income, Math.max(from, System.currentTimeMillis()), to);
            for (Map.Entry<String, Long> e : due.entrySet()) {
                long[] t = totals.computeIfAbsent(e.getKey(), k -> new long[2]);
                t[1] += e.getValue();
            }
        }
        return totals;
    }

    public final void shiftPeriod(int delta) {
        int next = pageIndex + delta;
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(rangeStart);
        Calendar now = Calendar.getInstance();
        int earliest = (first.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12
                + first.get(Calendar.MONTH) - now.get(Calendar.MONTH);
        int latest = filterEnabled ? 12 : 0;
        if (next < Math.min(earliest, 0) || next > latest) return;
        pageIndex = next;
        selectedIndex = 0;
        selectedCategory = null;
        reload();
    }

    public final void shiftRange(int delta) {
        shiftPeriod(delta);
    }

    public final void render() {
        List<k_2> entries = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        paidTotal = 0;
        plannedTotal = 0;
        for (Object o : categoryTotals.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            long[] t = (long[]) e.getValue();
            paidTotal += t[0];
            plannedTotal += t[1];
            long sum = t[0] + t[1];
            if (sum <= 0) continue;
            String name = (String) e.getKey();
            k_2 entry = new p_2(name, sum / 100f);
            entry.d = new TimestampedFlag(sum, t[1] > 0);
            entries.add(entry);
            colors.add(ColorUtil.colorFor(name));
        }
        filter = periodText.getText() + "\n" + AmountFormatter.formatAmount(ChartColors.currency, paidTotal + plannedTotal);
        o_2 set = new o_2(entries);
        set.a = colors;
        set.e = false;
        pieChart.setData(new n_2(set));
        pieChart.getDescription().a = false;
        pieChart.getLegend().a = false;
        pieChart.setDrawEntryLabels(false);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.TRANSPARENT);
        pieChart.setHoleRadius(62f);
        pieChart.setDrawCenterText(true);
        pieChart.setCenterText(filter);
        pieChart.setCenterTextColor(getColor(R.color.color_on_surface));
        pieChart.setRotationEnabled(false);
        pieChart.invalidate();
        renderCategories();
        // A month without bookings says so instead of an empty pie.
        pieChart.setVisibility(entries.isEmpty() ? View.GONE : View.VISIBLE);
        if (entries.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText(R.string.category_chart_no_bookings);
            legend.addView(empty, 0);
        }
    }

    /** Legend: every category of the type with its month total; the selected one in bold. */
    public final void renderCategories() {
        legend.removeAllViews();
        List<String> names = new ArrayList<>();
        for (Object key : categoryTotals.keySet()) names.add((String) key);
        for (Object c : categories) if (!names.contains(c)) names.add((String) c);
        for (String name : names) {
            long[] t = (long[]) categoryTotals.get(name);
            long sum = t == null ? 0 : t[0] + t[1];
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            View swatch = new View(this);
            swatch.setBackgroundColor(ColorUtil.colorFor(name));
            int size = Math.round(getResources().getDisplayMetrics().density * 10);
            LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(size, size);
            sp.setMarginEnd(size);
            row.addView(swatch, sp);
            TextView label = new TextView(this);
            label.setText(t != null && t[1] > 0 ? name + " " + getString(R.string.category_planned_suffix) : name);
            row.addView(label, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            TextView amount = new TextView(this);
            amount.setText(AmountFormatter.formatAmount(ChartColors.currency, sum));
            row.addView(amount);
            if (name.equals(selectedCategory)) {
                label.setTypeface(label.getTypeface(), Typeface.BOLD);
                amount.setTypeface(amount.getTypeface(), Typeface.BOLD);
            }
            legend.addView(row);
        }
    }
}
