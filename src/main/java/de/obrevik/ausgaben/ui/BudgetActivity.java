package de.obrevik.ausgaben.ui;

import I3.AppSettings;
import I3.ChartColors;
import I3.Prefs;

import R5.AmountFormatter;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.db.tasks.BudgetEntity;
import app.db.tasks.Marker;
import app.db.tasks.TransactionRepository;
import app.ui.callbacks.BudgetCheckListener;
import app.ui.callbacks.BudgetClickListener;
import app.ui.callbacks.BudgetEditLongClickListener;
import app.ui.callbacks.BudgetLoadCallback;
import app.ui.callbacks.ExpandToggleListener;
import app.ui.callbacks.GestureListener;
import app.ui.callbacks.ScaledFontActivity;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButtonToggleGroup;

import de.obrevik.ausgaben.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * Budget of a year against the bookings: per category the planned amount and what was booked,
 * for one month or the whole year, with a bar of the booked share. A tap on a category lists its bookings of the period, a long
 * press edits its monthly amount.
 */
public class BudgetActivity extends ScaledFontActivity {

    public static final int NONE = -1;
    public static int sentinel = NONE;

    public TransactionRepository repository;
    public AppSettings store;
    public Prefs prefs;
    public LinearLayout container;
    public TextView periodText;
    public GestureDetector gestures;

    /** Budget key of the linked KMyMoney budget, null when the app keeps its own. */
    public String budgetKey;
    public final ArrayList rows = new ArrayList();
    /** Category -> booked cents per month (12 slots) of {@link #year}, income plus and expense minus. */
    public final HashMap monthlyAmounts = new HashMap();
    /** Category -> true for income categories. */
    public final HashMap categoryFlags = new HashMap();
    public List<BudgetEntity> monthlyEntries = new ArrayList<>();
    public boolean monthly = true;
    public boolean showDetails;
    public int monthOffset;
    public int year = Calendar.getInstance().get(Calendar.YEAR);
    public long periodStart;
    public long periodEnd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_budget);
        repository = new TransactionRepository(this);
        store = new AppSettings(this);
        prefs = store;
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new BudgetClickListener(this, 0));
        container = findViewById(R.id.budget_rows);
        periodText = findViewById(R.id.budget_period);
        findViewById(R.id.button_budget_compute).setOnClickListener(new BudgetClickListener(this, 1));
        findViewById(R.id.button_budget_export).setOnClickListener(new BudgetClickListener(this, 2));
        findViewById(R.id.budget_prev).setOnClickListener(new BudgetClickListener(this, 3));
        findViewById(R.id.budget_next).setOnClickListener(new BudgetClickListener(this, 4));
        MaterialButtonToggleGroup span = findViewById(R.id.budget_span_group);
        span.check(R.id.toggleSpanMonth);
        span.addOnButtonCheckedListener(new BudgetCheckListener(this, 0));
        MaterialButtonToggleGroup view = findViewById(R.id.budget_view_group);
        view.check(R.id.toggleSummaryView);
        view.addOnButtonCheckedListener(new BudgetCheckListener(this, 1));
        gestures = new GestureDetector(this, new GestureListener(this, 0));
        loadData();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (gestures != null && gestures.onTouchEvent(event)) return true;
        return super.dispatchTouchEvent(event);
    }

    /** Works out the shown period from the span and offset and loads budget and bookings of its year. */
    public final void loadData() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        if (monthly) {
            cal.add(Calendar.MONTH, monthOffset);
        } else {
            cal.set(Calendar.MONTH, 0);
            cal.add(Calendar.YEAR, monthOffset);
        }
        periodStart = cal.getTimeInMillis();
        year = cal.get(Calendar.YEAR);
        cal.add(monthly ? Calendar.MONTH : Calendar.YEAR, 1);
        periodEnd = cal.getTimeInMillis();
        periodText.setText(monthly
                ? new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(periodStart)
                : String.valueOf(year));
        int y = year;
        Calendar from = Calendar.getInstance();
        from.clear();
        from.set(y, 0, 1);
        long yearStart = from.getTimeInMillis();
        from.add(Calendar.YEAR, 1);
        long yearEnd = from.getTimeInMillis();
        ScreenQuery.load(repository, db -> {
            List<BudgetEntity> budget = new ArrayList<>();
            for (Object[] r : ScreenQuery.rows(db,
                    "SELECT year, month, category, is_income, amount_cents, source FROM budget WHERE year = ?"
                            + " ORDER BY category COLLATE NOCASE", y)) {
                budget.add(new BudgetEntity(((Long) r[0]).intValue(), ((Long) r[1]).intValue(), (String) r[2],
                        (Long) r[3] != 0, (Long) r[4], (String) r[5]));
            }
            List<Marker> booked = new ArrayList<>();
            for (Object[] r : ScreenQuery.rows(db,
                    "SELECT cat, inc, CAST(strftime('%m', at/1000, 'unixepoch', 'localtime') AS INTEGER), SUM(amt) FROM ("
                            + " SELECT category AS cat, is_income AS inc, created_at AS at, amount_cents AS amt FROM booking b"
                            + " WHERE category != '' AND is_transfer = 0 AND created_at >= ? AND created_at < ?"
                            + " AND NOT EXISTS (SELECT 1 FROM booking_split s WHERE s.booking_id = b.id)"
                            + " UNION ALL SELECT bs.category, b.is_income, b.created_at, ABS(bs.amount_cents)"
                            + " FROM booking_split bs JOIN booking b ON bs.booking_id = b.id"
                            + " WHERE bs.category != '' AND b.is_transfer = 0 AND b.created_at >= ? AND b.created_at < ?)"
                            + " GROUP BY 1, 2, 3", yearStart, yearEnd, yearStart, yearEnd)) {
                Marker marker = new Marker();
                marker.name = (String) r[0];
                marker.count = ((Long) r[2]).intValue();
                marker.timestamp = (Long) r[1] != 0 ? (Long) r[3] : -(Long) r[3];
                booked.add(marker);
            }
            return new Object[]{budget, booked};
        }, value -> {
            Object[] result = (Object[]) value;
            monthlyEntries = (List<BudgetEntity>) result[0];
            // The first commit's load chain fills the month slots and category types, then redraws.
            new BudgetLoadCallback(this, false, periodStart, periodEnd, 0, 0, 0).accept(result[1]);
        });
    }

    public final void refresh() {
        loadData();
    }

    /** After computing, importing or editing: the shown period stays. */
    public final void refreshBudgetTabs() {
        loadData();
    }

    /** One row per category: booked / budget, income first; details add the monthly budget line. */
    public final void refreshView() {
        container.removeAllViews();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(periodStart);
        int month = cal.get(Calendar.MONTH);
        TreeSet<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        for (Object k : categoryFlags.keySet()) names.add((String) k);
        for (boolean income : new boolean[]{true, false}) {
            long bookedSum = 0;
            long budgetSum = 0;
            TextView header = new TextView(this);
            header.setText(income ? R.string.budget_income : R.string.budget_expense);
            header.setTypeface(header.getTypeface(), Typeface.BOLD);
            container.addView(header);
            for (String name : names) {
                if (!Boolean.valueOf(income).equals(categoryFlags.get(name))) continue;
                long[] slots = (long[]) monthlyAmounts.get(name);
                long booked = 0;
                long budget = 0;
                for (int m = 0; m < 12; m++) {
                    if (monthly && m != month) continue;
                    if (slots != null) booked += income ? slots[m] : -slots[m];
                    budget += budgetFor(name, income, m + 1);
                }
                if (booked == 0 && budget == 0) continue;
                bookedSum += booked;
                budgetSum += budget;
                LinearLayout row = new LinearLayout(this);
                row.setOrientation(LinearLayout.VERTICAL);
                LinearLayout line = new LinearLayout(this);
                TextView arrow = new TextView(this);
                arrow.setText("▸");
                line.addView(arrow);
                TextView label = new TextView(this);
                label.setText(name);
                line.addView(label, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
                TextView amount = new TextView(this);
                amount.setText(AmountFormatter.formatAmount(ChartColors.currency, booked) + " / "
                        + AmountFormatter.formatAmount(ChartColors.currency, budget));
                boolean over = income ? booked < budget : booked > budget;
                int colour = getColor(over && budget > 0 ? R.color.color_loss : R.color.color_gain);
                amount.setTextColor(colour);
                line.addView(amount);
                row.addView(line);
                // The bar shows the booked share of the budget, in percent up to its end.
                ProgressBar bar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
                bar.setProgress(budget > 0 ? (int) Math.min(100, booked * 100 / budget) : 0);
                bar.setProgressTintList(ColorStateList.valueOf(colour));
                row.addView(bar);
                if (showDetails) {
                    TextView detail = new TextView(this);
                    detail.setTextSize(12f);
                    detail.setText(getString(R.string.budget_remaining,
                            AmountFormatter.formatAmount(ChartColors.currency, budget - booked)));
                    row.addView(detail);
                }
                // A tap opens the category's bookings of the period; a long press edits its budget.
                LinearLayout bookings = new LinearLayout(this);
                bookings.setOrientation(LinearLayout.VERTICAL);
                bookings.setVisibility(View.GONE);
                row.addView(bookings);
                row.setOnClickListener(new ExpandToggleListener(this, bookings, name, false, income, arrow));
                row.setOnLongClickListener(new BudgetEditLongClickListener(this, name, income, null));
                container.addView(row);
            }
            TextView total = new TextView(this);
            total.setText(getString(R.string.saldo_total) + ": "
                    + AmountFormatter.formatAmount(ChartColors.currency, bookedSum) + " / "
                    + AmountFormatter.formatAmount(ChartColors.currency, budgetSum));
            container.addView(total);
        }
    }

    /** Budget of a category in a month: the month's own entry, else the year entry (month 0) split by 12. */
    private long budgetFor(String category, boolean income, int month) {
        long yearly = 0;
        for (BudgetEntity e : monthlyEntries) {
            if (e.isIncome != income || !e.category.equals(category)) continue;
            if (e.month == month) return e.amountCents;
            if (e.month == 0) yearly = e.amountCents / 12;
        }
        return yearly;
    }
}
