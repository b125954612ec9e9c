/*
 * Lists the dated occurrences of scheduled bookings, from one month back to 24 months ahead, with
 * type, account, text and date filters and a summary card. Each onResume calls loadEntries, which
 * posts a DispatchTask of kind 27 to the recurrence service's executor with a
 * ScheduledActionListener callback. rebuildList reads entries and amountOverrides, expands each
 * booking into occurrence times through TagUtils.recurrenceTimes, sums the totals and rebuilds
 * every row view from scratch. updateSaldo then shows one of four totals, chosen by saldoMode. The
 * ExportJob is attached in onStart and detached in onStop, and the screen closes when the
 * scheduled feature is disabled in AppSettings.
 */
package de.obrevik.ausgaben.ui;

import app.export.ExportJob;

import I3.ChartColors;
import I3.AppSettings;

import app.recurrence.DialogHolder;

import app.ui.callbacks.ClickHandler;
import app.ui.callbacks.ProgressIndicator;
import app.ui.callbacks.ScaledFontActivity;
import app.ui.callbacks.ScheduledClickListener;
import app.ui.callbacks.ScheduledEntry;
import app.ui.callbacks.ItemLongClickListener;
import app.ui.callbacks.FabScrollListener;
import app.ui.callbacks.ScheduledActionListener;
import app.ui.callbacks.ExportDoneListener;

import app.util2.AppUtils;

import R5.AmountFormatter;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.obrevik.ausgaben.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.db.tasks.DispatchTask;
import app.db.tasks.TransactionRepository;
import app.db.tasks.BookingDraft;
import app.db.tasks.TagUtils;

/**
 * Listet die vorgemerkten Buchungen mit ihren Terminen vom Vormonat bis 24 Monate voraus, mit Filtern und Saldenkarte.
 */
public class ScheduledActivity extends ScaledFontActivity {
    public static final int DEFAULT_MODE = 0;

    /**
     * Its recurrenceService supplies the executor that loadEntries posts to.
     */
    public TransactionRepository loader;
    public ExportJob syncController;
    /**
     * Read by rebuildList; while it is empty, only the empty-list message is shown.
     */
    public List<BookingDraft> entries = new ArrayList<>();
    // Abweichende Werte je Eintrag: <= 0 blendet den Eintrag aus, sonst gilt der größere der beiden Werte
    public HashMap<String, Long> amountOverrides = new HashMap<>();
    // Typ-Schalter des Filters: Einnahmen, Ausgaben, Überweisungen
    public boolean showIncome = true;
    public boolean showExpense = true;
    public boolean showTransfer = true;
    /**
     * Empty means no account filter; otherwise matched case-insensitively against note, and for
     * isIncome 2 also against tags.
     */
    public String filterAccount = "";
    /**
     * Empty means no search; otherwise matched against account and category only.
     */
    public String searchQuery = "";
    /**
     * null means no bound; both bounds are inclusive, since only slots strictly outside them are
     * skipped.
     */
    public Long minDate = null, maxDate = null;
    /**
     * 1 shows income, 2 expense, 3 transfers; 0 and any other value show the balance.
     */
    public int saldoMode = 0;
    /**
     * Reset to zero at the start of every rebuildList and summed over the shown occurrences only.
     */
    public long incomeTotal = 0, expenseTotal = 0, transferTotal = 0;
    public LinearLayout listContainer;
    public ScrollView scrollView;
    public ProgressIndicator loadingState;
    public SwipeRefreshLayout swipeRefresh;
    public TextView saldoView, saldoLabel;
    public FloatingActionButton addButton;
    public AppSettings prefs;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() inside onCreate skips onStart, onResume and onStop, so the fields those methods
        // use, left null by this early return, are never touched.
        if (!new AppSettings(this).isScheduledEnabled()) { finish(); return; }
        setContentView(R.layout.activity_scheduled);
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new ScheduledClickListener(this, 0));
        toolbar.inflateMenu(R.menu.menu_scheduled);
        toolbar.setOnMenuItemClickListener(new ScheduledActionListener(this, 0));
        loader = new TransactionRepository(this);
        prefs = new AppSettings(this);
        listContainer = findViewById(R.id.scheduled_list);
        scrollView = (ScrollView) findViewById(R.id.scheduled_scroll);
        ShimmerView navy = findViewById(R.id.scheduled_shimmer_navy);
        navy.setColors(getColor(R.color.blue_dark), getColor(R.color.blue));
        loadingState = new ProgressIndicator(findViewById(R.id.scheduled_loading), navy, findViewById(R.id.scheduled_loading_title), findViewById(R.id.scheduled_loading_message));
        // The job reports through the shared loading indicator and calls ExportDoneListener when
        // it is done.
        syncController = new ExportJob(this, loadingState, new ExportDoneListener(this, 1));

        // Nach unten ziehen zum Neuladen
        swipeRefresh = findViewById(R.id.scheduled_swipe);
        swipeRefresh.setOnRefreshListener(new ScheduledActionListener(this, 1));

        saldoView = findViewById(R.id.scheduled_saldo);
        saldoLabel = findViewById(R.id.scheduled_saldo_label);
        findViewById(R.id.scheduled_summary_card).setOnClickListener(new ScheduledClickListener(this, 1));

        addButton = findViewById(R.id.scheduled_add);
        addButton.setOnClickListener(new ScheduledClickListener(this, 2));
        scrollView.setOnScrollChangeListener(new FabScrollListener(this, 2));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloads on every resume, including the first one after onCreate.
        loadEntries();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Paired with detach in onStop, so the job is attached only while the screen is visible.
        syncController.attach();
    }

    @Override
    public final void onStop() {
        syncController.detach();
        super.onStop();
    }

    /**
     * The date a schedule's occurrences start at (0 hides it): its next due date, unless a booked or
     * skipped occurrence moved it on (amountOverrides, DispatchTask kind 27). The chart starts there too.
     */
    public static long nextDue(BookingDraft b, HashMap<String, Long> amountOverrides) {
        // Example: with amountCents 1000, an override of 1500 gives 1500, 800 gives 1000, 0 or -5
        // gives 0, and no override gives 1000.
        Long oc = amountOverrides.get(b.payee);
        return (oc == null) ? b.amountCents
                : (oc <= 0) ? 0 : Math.max(b.amountCents, oc);
    }

    public final void loadEntries() {
        ScheduledActionListener callback = new ScheduledActionListener(this, 2);
        DialogHolder holder = loader.recurrenceService;
        // The result reaches this activity only through the callback, which runs after the task,
        // so entries may still be stale when this method returns.
        DispatchTask task = new DispatchTask(holder, 27, callback);
        holder.executor.execute(task);
    }

    public final void rebuildList() {
        // Every call clears and rebuilds all row views, and recomputes the totals as well.
        listContainer.removeAllViews();

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        // Despite its name, this holds the current time moved back one month, the lower edge of
        // the shown range.
        long today = calendar.getTimeInMillis();
        // Termine bis 24 Monate voraus anzeigen
        calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, 24);
        long maxTime = calendar.getTimeInMillis();

        List<ScheduledEntry> shown = new ArrayList<>();
        incomeTotal = expenseTotal = transferTotal = 0;
        for (BookingDraft b : entries) {
            long amount = nextDue(b, amountOverrides);
            // A hidden entry, or one with a negative value, adds no occurrences and nothing to the
            // totals.
            if (amount <= 0) continue;
            // Sind alle Typ-Schalter aus, wird wie bei allen eingeschalteten nicht gefiltert
            boolean typeShown;
            if (!showIncome && !showExpense && !showTransfer) typeShown = true;
            else if (b.isIncome == 1) typeShown = showIncome;
            else if (b.isIncome == 0) typeShown = showExpense;
            else typeShown = showTransfer;
            // isIncome 1 counts as income and 0 as expense; every other value, such as 2, counts
            // as a transfer.
            if (!typeShown) continue;
            // A transfer passes when the filter matches either its note or its tags, so it appears
            // under both accounts; "bank" matches a note of "Bank".
            if (!filterAccount.isEmpty() && !filterAccount.equalsIgnoreCase(b.note) && !(b.isIncome == 2 && filterAccount.equalsIgnoreCase(b.tags))) continue;
            if (!searchQuery.isEmpty()) {
                // Both sides are lowercased with the same locale, so the search ignores case.
                String needle = searchQuery.toLowerCase(Locale.GERMANY);
                if (!b.account.toLowerCase(Locale.GERMANY).contains(needle) && !b.category.toLowerCase(Locale.GERMANY).contains(needle)) continue;
            }
            // When the start value lies more than a month back, the expansion begins there
            // instead, so that occurrence is not cut off.
            long floor = Math.min(today, amount);
            // Returns a raw list that is cast to List<Long>; each element is one occurrence time
            // between floor and maxTime.
            for (long slot : (java.util.List<Long>) TagUtils.recurrenceTimes(amount, b.version, b.isTransfer, b.origCreatedAt, floor, maxTime, 120)) {
                // Datumsfilter: null bedeutet keine Grenze
                if (minDate != null && slot < minDate) continue;
                if (maxDate != null && slot > maxDate) continue;
                // isNext is set only for the slot that exactly equals the start value from
                // nextDue.
                shown.add(new ScheduledEntry(slot, b, slot == amount));

                // createdAt is added once per shown occurrence, so a booking with three slots left
                // after the date filter counts three times.
                if (b.isIncome == 1) incomeTotal += b.createdAt;
                else if (b.isIncome == 0) expenseTotal += b.createdAt;
                else transferTotal += b.createdAt;
            }
        }

        // Runs before the empty check, so the card shows the zeroed totals when nothing matches.
        updateSaldo();
        if (shown.isEmpty()) {
            TextView empty = new TextView(this);
            // Bei aktivem Filter auf fehlende Treffer hinweisen, sonst auf die leere Liste
            boolean filtered = !(showIncome && showExpense && showTransfer && filterAccount.isEmpty() && searchQuery.isEmpty() && minDate == null && maxDate == null);
            empty.setText(filtered ? R.string.scheduled_no_match : R.string.scheduled_empty);
            empty.setPadding(0, AppUtils.dpToPx(this, 16), 0, AppUtils.dpToPx(this, 16));
            listContainer.addView(empty);
            return;
        }

        // Sorts ascending by due time across all bookings; Collections.sort is stable, so equal
        // times keep the loop's order.
        Collections.sort(shown, Comparator.comparingLong(e -> e.dueMillis));

        // Short date style in the first configured locale, not Locale.GERMANY as the search uses.
        DateFormat dateFmt = DateFormat.getDateInstance(DateFormat.SHORT,
                getResources().getConfiguration().getLocales().get(0));

        for (ScheduledEntry entry : shown) {
            BookingDraft a = entry.book;

            LinearLayout l = new LinearLayout(this);
            l.setOrientation(LinearLayout.HORIZONTAL);
            l.setGravity(Gravity.CENTER_VERTICAL);
            l.setPadding(0, AppUtils.dpToPx(this, 8), 0, AppUtils.dpToPx(this, 8));
            View swatch = new View(this);
            // Farbbalken nach Buchungstyp
            int typeColor = a.isIncome == 1 ? R.color.income : a.isIncome == 2 ? R.color.transfer :  R.color.expense;
            swatch.setBackgroundColor(getColor(typeColor));
            LinearLayout.LayoutParams swatchParams = new LinearLayout.LayoutParams(AppUtils.dpToPx(this, 4), AppUtils.dpToPx(this, 38));
            swatchParams.setMarginEnd(AppUtils.dpToPx(this, 10));
            l.addView(swatch, swatchParams);

            TextView date = new TextView(this);
            date.setText(dateFmt.format(new Date(entry.dueMillis)));
            date.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams dateParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dateParams.setMarginEnd(AppUtils.dpToPx(this, 10));
            date.setMinWidth(AppUtils.dpToPx(this, 64));
            l.addView(date, dateParams);

            LinearLayout texts = new LinearLayout(this);
            texts.setOrientation(LinearLayout.VERTICAL);
            TextView payee = new TextView(this);
            // Shows account in bold, or category when account is empty; category is appended
            // smaller and gray only when both are present.
            String head = a.account.isEmpty() ? a.category : a.account;
            SpannableStringBuilder headText = new SpannableStringBuilder(head);
            headText.setSpan(new StyleSpan(Typeface.BOLD), 0, head.length(), 0);
            if (!a.account.isEmpty() && !a.category.isEmpty()) {
                int catStart = headText.length();
                headText.append("  ").append(a.category);
                headText.setSpan(new RelativeSizeSpan(0.85f), catStart, headText.length(), 0);
                headText.setSpan(new ForegroundColorSpan(0xFF9E9E9E), catStart, headText.length(), 0);
            }
            payee.setText(headText);
            texts.addView(payee, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Aufgeteilte Buchungen zeigen einen Hinweis, Überweisungen keine Zusatzzeile
            String tag = "";
            // status 1 shows the split hint in place of tags; transfers get no tag line, because
            // their tags appear in the note line instead.
            if (a.status == 1) tag = getString(R.string.sched_split);
            else if (a.isIncome != 2) tag = a.tags;
            if (!tag.isEmpty()) {
                TextView tagView = new TextView(this);
                tagView.setText(tag);
                tagView.setTextSize(12);
                tagView.setTextColor(0xFF9E9E9E);
                texts.addView(tagView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            TextView bookingNote = new TextView(this);
            // For a transfer with tags this reads as note → tags, for example "Giro → Savings".
            bookingNote.setText(a.isIncome == 2 && !a.tags.isEmpty() ? a.note + " → " + a.tags : a.note);
            bookingNote.setTextSize(12);
            bookingNote.setTextColor(0xFF9E9E9E);
            bookingNote.setTypeface(bookingNote.getTypeface(), android.graphics.Typeface.ITALIC);
            texts.addView(bookingNote, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            l.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            TextView amount = new TextView(this);
            // The row amount is createdAt, the same field summed into the totals, formatted with
            // the note's account style.
            amount.setText(AmountFormatter.format(ChartColors.forAccount(a.note), a.createdAt));
            amount.setGravity(Gravity.END);
            amount.setTypeface(amount.getTypeface(), Typeface.BOLD);
            l.addView(amount, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Häkchen am nächsten fälligen Termin eines Eintrags
            if (entry.isNext) {
                TextView check = new TextView(this);
                check.setText("✓");
                check.setTextColor(0xFF9E9E9E);
                LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                checkParams.setMarginStart(AppUtils.dpToPx(this, 8));
                check.setLayoutParams(checkParams);
                check.setContentDescription(getString(R.string.scheduled_book_hint));
                l.addView(check);
            }

            TypedValue rippleValue = new TypedValue();
            // Resolves the theme's selectable background for each row to get the touch ripple.
            getTheme().resolveAttribute(android.R.attr.selectableItemBackground, rippleValue, true);
            l.setBackgroundResource(rippleValue.resourceId);
            l.setClickable(true);
            // The click handler receives both the booking and this occurrence, and the long-click
            // handler receives the occurrence.
            l.setOnClickListener(new ClickHandler(this, a, entry, 6));
            l.setOnLongClickListener(new ItemLongClickListener(this, 1, entry));
            listContainer.addView(l);
        }
    }

    /**
     * Zeigt je nach Modus den Saldo oder die Summe der Einnahmen, Ausgaben bzw. Überweisungen.
     */
    public final void updateSaldo() {
        long value;
        int labelRes, color;
        if (saldoMode == 1) {
            value = incomeTotal; labelRes = R.string.sched_saldo_income; color = R.color.income;
        } else if (saldoMode == 2) {
            value = expenseTotal; labelRes = R.string.sched_saldo_expense; color = R.color.expense;
        } else if (saldoMode == 3) {
            value = transferTotal; labelRes = R.string.sched_saldo_transfer; color = R.color.transfer;
        } else {
            // Example: income 50000 and expense 72000 give -22000, shown with the deficit label in
            // the expense color; transfers are left out of the balance.
            long s = incomeTotal - expenseTotal;
            labelRes = s < 0 ? R.string.sched_saldo_deficit : R.string.sched_saldo_surplus;
            value = s; color = s < 0 ? R.color.expense : R.color.income;
        }
        // Formatted with the default style rather than an account-specific one, since the totals
        // mix accounts.
        saldoView.setText(AmountFormatter.format(ChartColors.DEFAULT, value));
        saldoView.setTextColor(getColor(color));
        saldoLabel.setText(getString(labelRes));
    }
}
