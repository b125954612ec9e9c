package de.obrevik.ausgaben.ui;

import I3.ChartColors;

import R5.AmountFormatter;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import I3.AppSettings;

import app.db.tasks.BookingRecord;
import app.db.tasks.CorrectionDao;
import app.db.tasks.DepotData;
import app.db.tasks.PortfolioQuery;
import app.db.tasks.TaskRunnable;
import app.db.tasks.Transaction;
import app.db.tasks.TransactionRepository;
import app.ui.callbacks.ClickDispatcher;
import app.ui.callbacks.FilterMenuListener;
import app.ui.callbacks.ItemLongClickListener;
import app.ui.callbacks.ScaledFontActivity;
import app.ui.callbacks.SecurityHistoryClickListener;
import app.util3.AppUtils;
import app.util3.k_2;
import app.export.ExpenseHelper;

import com.google.android.material.appbar.MaterialToolbar;

import de.obrevik.ausgaben.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The transactions of one security in a depot, newest first, with a summary row that cycles
 * through the security's figures; a filter narrows them by type and date.
 */
public class SecurityHistoryActivity extends ScaledFontActivity {

    public static final int DEFAULT_FLAGS = 0;
    public static final int DEFAULT_POSITION = 0;

    public TransactionRepository repository;
    public String depotName = "";
    public String kmyId = "";
    public String accountName = "";
    public String categoryName = "";
    public DepotData depot;
    /** Figures of the summary row, as bindDepotRow types. */
    public List fieldIndices = new ArrayList();
    public List entries = new ArrayList();
    public int selectedIndex;
    public List transactions = new ArrayList();
    /** Transaction types shown; empty shows all. */
    public final Set<String> typeFilter = new HashSet<>();
    public final Set<String> selectedFilters = new HashSet<>();
    public Long filterFrom;
    public Long filterTo;
    public Long filterStart;
    public Long filterEnd;
    public TextView summaryLabel;
    public TextView summaryValue;
    public LinearLayout listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_history);
        repository = new TransactionRepository(this);
        Intent intent = getIntent();
        depotName = nonNull(intent.getStringExtra("depot"));
        kmyId = nonNull(intent.getStringExtra("kmyId"));
        categoryName = nonNull(intent.getStringExtra("name"));
        accountName = depotName;
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(categoryName);
        toolbar.setSubtitle(depotName);
        toolbar.setNavigationOnClickListener(new SecurityHistoryClickListener(this, 0));
        toolbar.inflateMenu(R.menu.menu_security_history);
        toolbar.setOnMenuItemClickListener(new FilterMenuListener(this, 1)::onMenuItemClick);
        summaryLabel = findViewById(R.id.label_txt);
        summaryValue = findViewById(R.id.amount_txt);
        findViewById(R.id.history_summary).setOnClickListener(new SecurityHistoryClickListener(this, 1));
        findViewById(R.id.fab_new_booking).setOnClickListener(new SecurityHistoryClickListener(this, 2));
        listView = findViewById(R.id.history_list);
    }

    /** Loads again on each return, so that the editor's changes show. */
    @Override
    protected void onResume() {
        super.onResume();
        loadHistory();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    public final void loadHistory() {
        reloadList();
        refreshDepot();
        loadFigures();
    }

    /** The security's figures as the depot's: its value (price × shares held), buys, sells, dividends. */
    public final void loadFigures() {
        TransactionRepository repo = repository;
        boolean gross = new AppSettings(this).getSummaryOption();
        repo.executor.execute(() -> {
            CorrectionDao dao = repo.entryDao;
            BookingRecord security = (BookingRecord) k_2.w(dao.database, true, false, new PortfolioQuery(9, depotName, kmyId));
            double shares = 0;
            for (BookingRecord held : dao.getSplitsByTag(depotName)) if (kmyId.equals(held.category)) shares = held.amount;
            DepotData figures = ExpenseHelper.summarizeTransactions(security == null ? 0L : Math.round(security.amount * shares * 100.0),
                    (List) k_2.w(dao.database, true, false, new PortfolioQuery(6, depotName, kmyId)), gross);
            repo.mainHandler.post(new TaskRunnable(new FilterMenuListener(this, 0), 22, figures));
        });
    }

    /** Loads the security's transactions of the depot. */
    public final void reloadList() {
        String depotKey = depotName;
        String security = kmyId;
        Long start = filterStart;
        Long end = filterEnd;
        ScreenQuery.load(repository, db -> {
            List<Transaction> list = new ArrayList<>();
            for (Object[] r : ScreenQuery.rows(db,
                    // A value override stands in for the amount, as in the depot's figures (DepotQuery).
                    "SELECT t.id, t.action, t.date, t.shares, COALESCE(o.amount_cents, t.amount_cents), t.net_cents, t.fee_cents,"
                            + " t.money_account, t.note FROM security_tx t LEFT JOIN security_tx_value_override o ON o.depot = t.depot"
                            + " AND o.security_kmy_id = t.security_kmy_id AND o.date = t.date AND o.action = t.action AND o.shares = t.shares"
                            + " WHERE t.depot = ? AND t.security_kmy_id = ? AND t.date >= ? AND t.date <= ?"
                            + " ORDER BY t.date DESC, t.id DESC",
                    depotKey, security, start == null ? Long.MIN_VALUE : start, end == null ? Long.MAX_VALUE : end)) {
                Transaction t = new Transaction((String) r[1], (String) r[8], (String) r[7], (Long) r[2],
                        (String) r[1], (Double) r[3], (Long) r[4], (Long) r[5], (Long) r[6]);
                t.id = (Long) r[0];
                list.add(t);
            }
            return list;
        }, new FilterMenuListener(this, 1));
    }

    /** The summary row follows the depot figures; without them it shows the count. */
    public final void refreshDepot() {
        if (depot == null) {
            fieldIndices = new ArrayList();
            entries = fieldIndices;
            summaryLabel.setText(categoryName);
            summaryValue.setText(String.valueOf(transactions.size()));
            return;
        }
        fieldIndices = AppUtils.listDepotFieldIndices(depot);
        entries = fieldIndices;
        showSelected();
    }

    public final void showSelected() {
        if (depot == null || fieldIndices.isEmpty()) return;
        selectedIndex = Math.min(selectedIndex, fieldIndices.size() - 1);
        AppUtils.bindDepotRow(this, summaryLabel, summaryValue, depot, (Integer) fieldIndices.get(selectedIndex), categoryName);
    }

    /** Lists the loaded transactions that pass the type and date filter. */
    public final void refreshList() {
        listView.removeAllViews();
        DateFormat dates = DateFormat.getDateInstance(DateFormat.SHORT);
        int shown = 0;
        for (Object o : transactions) {
            Transaction t = (Transaction) o;
            if (!typeFilter.isEmpty() && !typeFilter.contains(t.type)) continue;
            if (filterFrom != null && t.date < filterFrom) continue;
            if (filterTo != null && t.date > filterTo) continue;
            LinearLayout row = new LinearLayout(this);
            row.setPadding(0, 12, 0, 12);
            TextView label = new TextView(this);
            label.setText(dates.format(t.date) + "  " + StatementBatchActivity.actionLabel(this, t.title) + "  " + AmountFormatter.formatShares(t.amount));
            row.addView(label, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            TextView amount = new TextView(this);
            amount.setText(AmountFormatter.formatAmount(ChartColors.currency, t.balanceBefore));
            row.addView(amount);
            row.setOnClickListener(new ClickDispatcher(this, 11, t));
            row.setOnLongClickListener(new ItemLongClickListener(this, 2, t));
            listView.addView(row);
            shown++;
        }
        if (shown == 0) {
            TextView empty = new TextView(this);
            empty.setText(R.string.category_chart_no_bookings);
            listView.addView(empty);
        }
        if (depot == null) refreshDepot();
    }

    /** Opens a transaction of the list in the editor. */
    public final void showTransaction(Transaction transaction) {
        openEntry(transaction);
    }

    /** Opens the editor on a transaction, or on a new one of this security for null. */
    public final void openEntry(Transaction transaction) {
        Intent intent = new Intent(this, SecurityTxEditActivity.class);
        intent.putExtra("depot", depotName);
        intent.putExtra("kmyId", kmyId);
        intent.putExtra("name", categoryName);
        if (transaction != null) intent.putExtra("txId", transaction.id);
        startActivity(intent);
    }
}
