/*
 * Shows one depot's positions as a donut pie chart with a legend row per position, in one of four
 * view modes kept in viewMode. onCreate wires the toolbar, mode toggle, date range slider and date
 * fields to listener objects. It reads the "depot" extra, finishing when it is missing, and queues
 * a DbTaskRunnable for that depot on the repository's executor. reload queues a SummaryTask for
 * the current window, tagged with a fresh requestId, but only after ready is set. updateChart
 * rebuilds the chart and legend from entries, using valueFor to pick each position's amount for
 * the mode.
 */
package de.obrevik.ausgaben.ui;

import I3.ChartColors;
import I3.ColorUtil;
import I3.DateFormats;

import app.export.SortComparator;

import app.export.ExpenseHelper;
import app.db.tasks.DbTaskRunnable;
import app.db.tasks.DepotPosition;
import app.db.tasks.SummaryTask;
import app.db.tasks.TaggedDelegate;
import app.db.tasks.TransactionRepository;

import app.util2.AppUtils;

import R5.AmountFormatter;

import app.dialog.support.DataCursor;

import app.ui.callbacks.DatePickerListener;
import app.ui.callbacks.DepotChartClickListener;
import app.ui.callbacks.DepotChartHandler;
import app.ui.callbacks.DepotChartListener;
import app.ui.callbacks.EntryFilter;
import app.ui.callbacks.ScaledFontActivity;
import app.ui.callbacks.SettingsCheckedListener;
import app.ui.callbacks.SliderListener;

import J0.k_2;
import J0.n_2;
import J0.o_2;
import J0.p_2;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.slider.RangeSlider;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.obrevik.ausgaben.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class DepotChartActivity extends ScaledFontActivity {

    /**
     * Mode 0 shows value and mode 1 netValue. Modes 2 (dividends) and 3 (value minus netValue) are
     * compared as bare literals in valueFor, updateChart and updateTitle.
     */
    private static final int MODE_VALUE = 0;
    private static final int MODE_NETTO = 1;
    public static final int DEFAULT_MODE = MODE_VALUE;

    /**
     * Returns local midnight at the start of the next day. For example, a call at 15:30 on any day
     * returns 00:00 of the following day, which fits the exclusive range end that updateDateFields
     * assumes.
     */
    public static long tomorrowMillis() {
        var cal = java.util.Calendar.getInstance();
        cal.set(java.util.Calendar.HOUR_OF_DAY, 0);
        cal.set(java.util.Calendar.MINUTE, 0);
        cal.set(java.util.Calendar.SECOND, 0);
        cal.set(java.util.Calendar.MILLISECOND, 0);
        // The fields are zeroed before the day is added, and Calendar carries over month and year,
        // so 31 January becomes 1 February at 00:00.
        cal.add(java.util.Calendar.DAY_OF_MONTH, 1);
        return cal.getTimeInMillis();
    }

    public TransactionRepository dataService;
    public PieChart pieChart;
    public LinearLayout legendContainer;
    public TextView emptyText;
    public RangeSlider dateRangeSlider;
    public TextInputEditText startDateInput;
    public TextInputEditText endDateInput;
    public MaterialToolbar toolbar;

    /**
     * Replaced in onCreate by the "depot" extra; the task queries in onCreate and reload are keyed
     * by this name.
     */
    public String depotName = "";
    public int viewMode = DEFAULT_MODE;
    /**
     * reload compares rangeStart with this value to decide whether the window covers today; with
     * the default 0, no positive rangeStart passes that check.
     */
    public long startOfToday = 0;
    /**
     * Captured when the activity is constructed and used by monthsSince as the reference month.
     */
    public final java.util.Calendar calendar = java.util.Calendar.getInstance();

    public int pendingCount = 0;
    public boolean ready = false;
    public boolean includeZero = false;
    public boolean dirty = false;
    public long rangeStart;
    public long rangeEnd;
    /**
     * Each reload increments it and hands the new value to its DepotChartHandler, so every queued
     * summary request carries a distinct number.
     */
    public int requestId = 0;

    /**
     * Source list for updateChart, which copies it before filtering and sorting, so those steps
     * leave this list unchanged.
     */
    public List<DepotPosition> entries = new ArrayList<>();
    /**
     * Holds the last center label that updateChart built for the chart hole.
     */
    public String centerText = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_depot_chart);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new DepotChartClickListener(this, 0));
        toolbar.inflateMenu(R.menu.menu_export);
        // The checked state and icon alpha (255 full, 90 dimmed) both mirror includeZero when the
        // menu is created.
        MenuItem zeroItem = toolbar.getMenu().findItem(R.id.action_include_zero);
        zeroItem.setChecked(includeZero);
        if (zeroItem.getIcon() != null)
            zeroItem.getIcon().setAlpha(includeZero ? 255 : 90);
        toolbar.setOnMenuItemClickListener(new DepotChartListener(this));

        dataService = new TransactionRepository(this);

        pieChart = findViewById(R.id.depot_pie_chart);
        legendContainer = findViewById(R.id.depot_legend);
        emptyText = findViewById(R.id.depot_chart_empty_text);
        dateRangeSlider = findViewById(R.id.detail_date_range_slider);
        startDateInput = findViewById(R.id.detail_start_date_input);
        endDateInput = findViewById(R.id.detail_end_date_input);

        // The chart is fixed at half the screen height in pixels.
        pieChart.getLayoutParams().height = getResources().getDisplayMetrics().heightPixels / 2;

        MaterialButtonToggleGroup toggleGroup = findViewById(R.id.depot_chart_mode_group);
        // The toggle starts on the value button to match DEFAULT_MODE.
        toggleGroup.check(R.id.depot_mode_value);
        toggleGroup.addOnButtonCheckedListener(new SettingsCheckedListener(this, 3));

        dateRangeSlider.addOnChangeListener(new SliderListener(2, this));

        startDateInput.setOnClickListener(new DepotChartClickListener(this, 1));
        endDateInput.setOnClickListener(new DepotChartClickListener(this, 2));
        ((TextInputLayout) findViewById(R.id.detail_start_date_layout))
                .setEndIconOnClickListener(new DepotChartClickListener(this, 3));
        ((TextInputLayout) findViewById(R.id.detail_end_date_layout))
                .setEndIconOnClickListener(new DepotChartClickListener(this, 4));

        // A null or empty depot name ends the activity. The listeners are already attached, but
        // the return keeps the title update and the load task from running.
        depotName = getIntent().getStringExtra("depot");
        if (depotName == null || depotName.isEmpty()) {
            finish();
            return;
        }
        updateTitle();
        ExpenseHelper store = dataService.importService;
        // The load runs on the object in the store's listener field, cast to ExecutorService.
        DbTaskRunnable task = new DbTaskRunnable(store, depotName, new DepotChartListener(this), 0);
        ((ExecutorService) store.listener).execute(task);
    }

    /**
     * Picks the amount shown for a position in the current mode. For example, with value 1000 and
     * netValue 800, mode 3 yields 200 and mode 1 yields 800. Any mode other than 1, 2 or 3 falls
     * back to value.
     */
    public final long valueFor(DepotPosition position) {
        if (viewMode == MODE_NETTO) return position.netValue;
        if (viewMode == 2) return position.dividends;
        if (viewMode == 3) return position.value - position.netValue;
        return position.value;
    }

    /**
     * Counts whole calendar months from the reference calendar to millis and ignores the day of
     * month. For example, a reference of March 2023 and a target of January 2024 give (1 × 12) + 0
     * − 2 = 10. Earlier targets give negative counts.
     */
    public final int monthsSince(long millis) {
        var target = java.util.Calendar.getInstance();
        target.setTimeInMillis(millis);
        return (target.get(java.util.Calendar.YEAR) - calendar.get(java.util.Calendar.YEAR)) * 12
                + target.get(java.util.Calendar.MONTH) - calendar.get(java.util.Calendar.MONTH);
    }

    public final void showDatePicker(boolean isStart) {
        var cal = java.util.Calendar.getInstance();
        // The end picker opens one day before rangeEnd because the end is exclusive, so it shows
        // the last included day.
        cal.setTimeInMillis(isStart ? rangeStart : rangeEnd - 86400000L);
        new android.app.DatePickerDialog(this, new DatePickerListener(this, isStart),
                cal.get(java.util.Calendar.YEAR),
                cal.get(java.util.Calendar.MONTH),
                cal.get(java.util.Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Queues a summary load for the current window, and does nothing until ready is true.
     */
    public final void reload() {
        if (!ready) return;
        // True only when the window starts at or before the start of today and ends after the
        // current moment.
        var coversToday = rangeStart <= startOfToday
                && rangeEnd > System.currentTimeMillis();
        var start = rangeStart;
        var end = rangeEnd;
        // The id is incremented before the task is built, so each request gets a value one higher
        // than the previous one.
        var currentRequestId = ++requestId;
        ExpenseHelper store = dataService.importService;
        // The constructor receives end before start.
        SummaryTask task = new SummaryTask(store, depotName, end, start, coversToday,
                new DepotChartHandler(currentRequestId, this));
        ((ExecutorService) store.listener).execute(task);
    }

    public final void updateChart() {
        // Filtering and sorting act on a copy of entries.
        var visibleEntries = new ArrayList<>(entries);
        if (!includeZero)
            visibleEntries.removeIf(new EntryFilter(0));
        visibleEntries.sort(new SortComparator(2, this));

        // The legend is cleared before the empty check, so the empty state leaves no old rows
        // behind.
        legendContainer.removeAllViews();

        // When every remaining position has amount 0 in the current mode, the chart is hidden, the
        // empty text is shown and the method returns before the chart's data is replaced.
        var anyVisible = false;
        for (var e : visibleEntries) {
            if (valueFor(e) != 0) { anyVisible = true; break; }
        }
        if (!anyVisible) {
            pieChart.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            return;
        }

        // In gain mode the amounts are signed. Slices use the absolute gain, while the legend
        // colors rows by sign.
        if (viewMode == 3) {
            // Both totals sum over every visible position, including losses and zero gains, so
            // gains and losses net out in totalErtrag.
            long totalErtrag = 0;
            long totalCostBasis = 0;
            for (var e : visibleEntries) {
                totalErtrag += e.value - e.netValue;
                totalCostBasis += e.costBasis;
            }
            var pieEntries = new ArrayList<k_2>();
            var pieColors = new ArrayList<Integer>();
            for (var e : visibleEntries) {
                var ertrag = e.value - e.netValue;
                // Zero gains get no slice. The slice size is the absolute gain divided by 100
                // because a pie slice cannot be negative, and the signed amount is kept in d.
                if (ertrag == 0) continue;
                k_2 entry = new p_2(e.name, (float) Math.abs(ertrag) / 100f);
                entry.d = ertrag;
                pieEntries.add(entry);
                pieColors.add(ColorUtil.colorFor(e.name));
            }

            var colorOnSurface = getColor(R.color.color_on_surface);
            // Gives the overall percentage with two decimals. For example, a total gain of 1500 on
            // a cost basis of 10000 gives 15. It stays empty when the cost basis is 0 or below,
            // which avoids dividing by zero.
            var pct = totalCostBasis > 0
                    ? app.export.AppUtils.appendBoth(new StringBuilder(" ("),
                            AmountFormatter.formatPercent((double) totalErtrag * 100 / totalCostBasis, 2, 2), " %)")
                    : "";
            // A total of exactly 0 takes the gain label.
            var title = getString(totalErtrag >= 0 ? R.string.depot_gain : R.string.depot_loss) + pct;
            centerText = title + "\n" + AmountFormatter.formatAmount(ChartColors.currency, totalErtrag);

            var dataSet = new o_2(pieEntries);
            dataSet.a = pieColors;
            dataSet.j();
            dataSet.e = false;

            pieChart.setData(new n_2(dataSet));
            pieChart.getDescription().a = false;
            pieChart.getLegend().a = false;
            pieChart.setDrawEntryLabels(false);
            pieChart.setUsePercentValues(false);
            pieChart.setDrawHoleEnabled(true);
            pieChart.setHoleColor(Color.TRANSPARENT);
            pieChart.setHoleRadius(62f);
            pieChart.setTransparentCircleAlpha(0);
            pieChart.setDrawCenterText(true);
            pieChart.setCenterText(centerText);
            pieChart.setCenterTextSize(16f);
            pieChart.setCenterTextColor(colorOnSurface);
            pieChart.setRotationEnabled(false);
            pieChart.setHighlightPerTapEnabled(true);
            pieChart.setExtraLeftOffset(8f);
            pieChart.setExtraTopOffset(8f);
            pieChart.setExtraRightOffset(8f);
            pieChart.setExtraBottomOffset(8f);
            pieChart.setOnChartValueSelectedListener(new DataCursor(colorOnSurface, this));
            pieChart.invalidate();

            for (var e : visibleEntries) {
                var ertrag = e.value - e.netValue;
                if (ertrag == 0) continue;
                // Green or red resource color by sign; a zero gain never reaches here because of
                // the skip above.
                int rowColor = getColor(ertrag >= 0 ? R.color.color_gain : R.color.color_loss);
                LinearLayout row = new LinearLayout(this);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(0, AppUtils.dpToPx(this, 8), 0, AppUtils.dpToPx(this, 8));
                View swatch = new View(this);
                swatch.setBackgroundColor(ColorUtil.colorFor(e.name));
                int swatchWidth = AppUtils.dpToPx(this, 10);
                int swatchHeight = AppUtils.dpToPx(this, 10);
                ViewGroup.MarginLayoutParams swatchParams = new LinearLayout.LayoutParams(swatchWidth, swatchHeight);
                swatchParams.setMarginEnd(AppUtils.dpToPx(this, 10));
                row.addView(swatch, swatchParams);
                TextView label = new TextView(this);
                label.setText(e.name);
                row.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                TextView percent = new TextView(this);
                // Shows the row's gain relative to its own cost basis with one decimal, left blank
                // when costBasis is 0 or below.
                percent.setText(e.costBasis > 0
                        ? app.export.AppUtils.appendBoth(new StringBuilder(),
                                AmountFormatter.formatPercent(ertrag * 100.0 / e.costBasis, 1, 1), " %")
                        : "");
                percent.setTextSize(12f);
                percent.setTextColor(rowColor);
                ViewGroup.MarginLayoutParams percentParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                percentParams.setMarginEnd(AppUtils.dpToPx(this, 10));
                row.addView(percent, percentParams);
                TextView amount = new TextView(this);
                amount.setText(AmountFormatter.formatAmount(ChartColors.currency, ertrag));
                amount.setGravity(Gravity.END);
                amount.setTextColor(rowColor);
                amount.setTypeface(amount.getTypeface(), Typeface.BOLD);
                row.addView(amount, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                legendContainer.addView(row);
            }
        } else {
            // Only positive amounts count toward the total shown in the center and used for the
            // legend percentages.
            long totalAmount = 0;
            for (var e : visibleEntries) {
                long value = valueFor(e);
                if (value > 0) totalAmount += value;
            }

            var pieEntries = new ArrayList<k_2>();
            var pieColors = new ArrayList<Integer>();
            for (var e : visibleEntries) {
                long value = valueFor(e);
                // Zero and negative amounts get no slice. The legend below still lists negative
                // amounts and skips only zeros.
                if (value <= 0) continue;
                k_2 entry = new p_2(e.name, (float) value / 100f);
                entry.d = value;
                pieEntries.add(entry);
                pieColors.add(ColorUtil.colorFor(e.name));
            }

            centerText = getString(R.string.saldo_total) + ":\n"
                    + AmountFormatter.formatAmount(ChartColors.currency, totalAmount);

            var dataSet = new o_2(pieEntries);
            dataSet.a = pieColors;
            dataSet.j();
            dataSet.e = false;

            pieChart.setData(new n_2(dataSet));
            pieChart.getDescription().a = false;
            pieChart.getLegend().a = false;
            pieChart.setDrawEntryLabels(false);
            pieChart.setUsePercentValues(false);
            pieChart.setDrawHoleEnabled(true);
            pieChart.setHoleColor(Color.TRANSPARENT);
            pieChart.setHoleRadius(62f);
            pieChart.setTransparentCircleAlpha(0);
            pieChart.setDrawCenterText(true);
            pieChart.setCenterText(centerText);
            pieChart.setCenterTextSize(16f);
            pieChart.setCenterTextColor(getColor(R.color.color_on_surface));
            pieChart.setRotationEnabled(false);
            pieChart.setHighlightPerTapEnabled(true);
            pieChart.setExtraLeftOffset(8f);
            pieChart.setExtraTopOffset(8f);
            pieChart.setExtraRightOffset(8f);
            pieChart.setExtraBottomOffset(8f);
            // The value-selection listener here is a TaggedDelegate, not the DataCursor used in
            // gain mode.
            pieChart.setOnChartValueSelectedListener(new TaggedDelegate(8, this));
            pieChart.invalidate();

            for (var e : visibleEntries) {
                if (valueFor(e) == 0) continue;
                long value = valueFor(e);
                LinearLayout row = new LinearLayout(this);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(0, AppUtils.dpToPx(this, 8), 0, AppUtils.dpToPx(this, 8));
                View swatch = new View(this);
                swatch.setBackgroundColor(ColorUtil.colorFor(e.name));
                int swatchWidth = AppUtils.dpToPx(this, 10);
                int swatchHeight = AppUtils.dpToPx(this, 10);
                ViewGroup.MarginLayoutParams swatchParams = new LinearLayout.LayoutParams(swatchWidth, swatchHeight);
                swatchParams.setMarginEnd(AppUtils.dpToPx(this, 10));
                row.addView(swatch, swatchParams);
                TextView label = new TextView(this);
                label.setText(e.name);
                row.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                TextView percent = new TextView(this);
                // Gives the share of the positive total, rounded to a whole percent. For example,
                // 2500 of 10000 gives 25 %. Negative amounts leave the field blank.
                percent.setText(totalAmount > 0 && value > 0 ? Math.round(value * 100.0 / totalAmount) + " %" : "");
                percent.setTextSize(12f);
                percent.setTextColor(0xFF9E9E9E);
                ViewGroup.MarginLayoutParams percentParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                percentParams.setMarginEnd(AppUtils.dpToPx(this, 10));
                row.addView(percent, percentParams);
                TextView amount = new TextView(this);
                amount.setText(AmountFormatter.formatAmount(ChartColors.currency, value));
                amount.setGravity(Gravity.END);
                amount.setTypeface(amount.getTypeface(), Typeface.BOLD);
                row.addView(amount, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                legendContainer.addView(row);
            }
        }

        // Reached only when at least one slice or row was built, so the chart replaces the empty
        // text.
        pieChart.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
    }

    public final void updateDateFields() {
        startDateInput.setText(DateFormats.formatDate(rangeStart));
        // the range end is exclusive, so the last included day is shown
        endDateInput.setText(DateFormats.formatDate(rangeEnd - 86400000L));
    }

    /**
     * Does nothing when toolbar has not been assigned yet.
     */
    public final void updateTitle() {
        if (toolbar != null)
            toolbar.setTitle(viewMode == MODE_NETTO ? getString(R.string.depot_view_netto)
                    : viewMode == 2 ? getString(R.string.depot_view_dividend)
                    : viewMode == 3 ? getString(R.string.depot_view_gain)
                    : getString(R.string.depot_view_value));
    }
}
