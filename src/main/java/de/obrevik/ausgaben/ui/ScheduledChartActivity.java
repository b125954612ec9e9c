package de.obrevik.ausgaben.ui;

import I3.ChartColors;

import R5.AmountFormatter;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import app.db.tasks.BookingDraft;
import app.db.tasks.TagUtils;
import app.db.tasks.TransactionRepository;
import app.db.tasks.ValueListener;
import app.recurrence.DialogHolder;
import app.task.DispatchTask;
import app.ui.callbacks.ScaledFontActivity;
import app.ui.callbacks.ScheduledChartCallback;
import app.ui.callbacks.ScheduledChartClickListener;
import app.ui.callbacks.SettingsCheckedListener;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButtonToggleGroup;

import de.obrevik.ausgaben.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The scheduled bookings of the coming months as bars: expenses, income or their balance per
 * month, with the totals of the range below.
 */
public class ScheduledChartActivity extends ScaledFontActivity {

    /** Months shown ahead. */
    public static final int DEFAULT_RANGE = 12;

    public TransactionRepository repository;
    public BarChart chart;
    public MenuItem zoomControls;
    public TextView summaryView;
    /** 1 expenses, 2 income, 3 balance. */
    public int mode = 1;
    /** The scheduled bookings, as the list of Geplante Buchungen loads them (DispatchTask kind 27). */
    public List scheduledItems = new ArrayList();
    /** kmy_id to the due date a booked or skipped occurrence moved the schedule to. */
    public HashMap<String, Long> advanced = new HashMap<>();
    /** kmy ids to show; empty shows all. */
    public Set selectedKeys = new HashSet();
    public boolean itemsLoaded;

    private long[][] months = new long[DEFAULT_RANGE][2];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheduled_chart);
        repository = new TransactionRepository(this);
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new ScheduledChartClickListener(this, 0));
        toolbar.inflateMenu(R.menu.menu_analysis);
        zoomControls = toolbar.getMenu().findItem(R.id.action_chart_latest);
        toolbar.setOnMenuItemClickListener(item -> {
            new ScheduledChartClickListener(this, 1).onClick(chart);
            return true;
        });
        chart = findViewById(R.id.analysis_chart);
        chart.setVisibleXRangeMaximum(6);
        chart.setOnChartGestureListener((event, dX, dY) -> new DispatchTask(20, this).run());
        summaryView = findViewById(R.id.analysis_summary);
        MaterialButtonToggleGroup modes = findViewById(R.id.analysis_mode_group);
        modes.check(R.id.toggle_mode_one);
        modes.addOnButtonCheckedListener(new SettingsCheckedListener(this, 5));
        String[] keys = getIntent().getStringArrayExtra("keys");
        if (keys != null) new ScheduledChartCallback(this, 1).accept(java.util.Arrays.asList(keys));
        reload();
    }

    public final void reload() {
        DialogHolder holder = repository.recurrenceService;
        holder.executor.execute(new app.db.tasks.DispatchTask(holder, 27, (ValueListener) value -> {
            advanced = (HashMap<String, Long>) ((Object[]) value)[1];
            new ScheduledChartCallback(this, 0).accept(((Object[]) value)[0]);
        }));
    }

    public final void refresh() {
        refreshChart();
    }

    /** Sums every occurrence of the shown items into the months of the range. */
    public final void updateChart() {
        months = new long[DEFAULT_RANGE][2];
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long start = cal.getTimeInMillis();
        Calendar end = (Calendar) cal.clone();
        end.add(Calendar.MONTH, DEFAULT_RANGE);
        for (BookingDraft b : (List<BookingDraft>) scheduledItems) {
            if (!selectedKeys.isEmpty() && !selectedKeys.contains(b.payee)) continue;
            long amount = Math.abs(b.createdAt);
            // kind 0 is an expense, 1 an income; transfers stay out of both sums.
            if (b.isIncome == 2) continue;
            int side = b.isIncome;
            // Each schedule starts where the list of Geplante Buchungen starts it.
            for (Object t : TagUtils.recurrenceTimes(ScheduledActivity.nextDue(b, advanced), b.version, b.isTransfer,
                    b.origCreatedAt, start, end.getTimeInMillis(), 400)) {
                Calendar due = Calendar.getInstance();
                due.setTimeInMillis((Long) t);
                int index = (due.get(Calendar.YEAR) - cal.get(Calendar.YEAR)) * 12
                        + due.get(Calendar.MONTH) - cal.get(Calendar.MONTH);
                if (index >= 0 && index < DEFAULT_RANGE) months[index][side] += amount;
            }
        }
        refreshChart();
    }

    public final void refreshChart() {
        List<BarEntry> entries = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat label = new SimpleDateFormat("MMM", Locale.getDefault());
        for (int i = 0; i < DEFAULT_RANGE; i++) {
            long value = mode == 2 ? months[i][1] : mode == 3 ? months[i][1] - months[i][0] : months[i][0];
            BarEntry entry = new BarEntry(i, value / 100f);
            entry.d = label.format(cal.getTime());
            cal.add(Calendar.MONTH, 1);
            entries.add(entry);
            colors.add(getColor(mode == 1 || value < 0 ? R.color.color_loss : R.color.color_gain));
        }
        BarDataSet set = new BarDataSet(entries);
        set.a = colors;
        chart.setData(itemsLoaded ? new BarData(set) : null);
        new DispatchTask(20, this).run();
    }

    public final void updateSummary() {
        long income = 0;
        long expense = 0;
        for (long[] m : months) {
            expense += m[0];
            income += m[1];
        }
        summaryView.setText(getString(R.string.scheduled_chart_summary, DEFAULT_RANGE,
                AmountFormatter.formatAmount(ChartColors.currency, income),
                AmountFormatter.formatAmount(ChartColors.currency, expense),
                AmountFormatter.formatAmount(ChartColors.currency, income - expense)));
    }
}
