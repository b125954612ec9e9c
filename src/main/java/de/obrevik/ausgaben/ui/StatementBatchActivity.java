package de.obrevik.ausgaben.ui;

import I3.ChartColors;

import R5.AmountFormatter;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.c_2;
import androidx.activity.result.contract.ActivityResultContracts;

import app.db.tasks.PriceQuote;
import app.db.tasks.Transaction;
import app.db.tasks.TransactionItem;
import app.db.tasks.TransactionRepository;
import app.export.ExportUiCallback;
import app.securities.SplitEntry;
import app.ui.callbacks.ActivityCallback;
import app.ui.callbacks.DeferredTask;
import app.ui.callbacks.PendingStatement;
import app.ui.callbacks.ScaledFontActivity;
import app.ui.callbacks.StatementBatchClickListener2;
import app.ui.callbacks.StatementBatchFailRunnable;
import app.ui.callbacks.DialogClickListener2;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import de.obrevik.ausgaben.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Several read securities statements at once: a row per statement with what was recognised and
 * what is missing; a tap completes one in the editor, save books them all with their receipts.
 */
public class StatementBatchActivity extends ScaledFontActivity {

    public static final int NO_INDEX = -1;

    public TransactionRepository repository;
    public ArrayList drafts = new ArrayList();
    public int editingIndex = NO_INDEX;
    public MaterialButton saveButton;
    public LinearLayout listView;
    public boolean saving;
    public boolean closed;
    public c_2 editorLauncher;

    /** A nullable long extra. */
    public static Long getLongExtraOrNull(Intent intent, String key) {
        return intent.hasExtra(key) ? intent.getLongExtra(key, 0) : null;
    }

    /** Parts of a known booking of the security: its fee rows, or its income rows for dividends. */
    public static ArrayList buildDrafts(Transaction transaction, boolean income) {
        ArrayList parts = new ArrayList();
        for (Object o : transaction.filterItems(income)) {
            TransactionItem item = (TransactionItem) o;
            parts.add(new SplitEntry(item.description == null ? "" : item.description, 0L,
                    item.label == null ? "" : item.label, item.flag));
        }
        return parts;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statement_batch);
        repository = new TransactionRepository(this);
        ArrayList<PendingStatement> given = getIntent().getParcelableArrayListExtra("drafts");
        if (given == null || given.isEmpty()) {
            finish();
            return;
        }
        drafts = given;
        editorLauncher = r(new ActivityResultContracts.StartActivityForResult(), new ExportUiCallback(15, this));
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> new MaterialAlertDialogBuilder(this)
                .setMessage(R.string.statement_batch_discard)
                .setPositiveButton(R.string.statement_batch_discard_do, new DialogClickListener2(9, this))
                .setNegativeButton(R.string.cancel, null)
                .show());
        listView = findViewById(R.id.statement_list);
        saveButton = findViewById(R.id.btn_save);
        saveButton.setOnClickListener(v -> save());
        refreshList();
    }

    public final void refreshList() {
        listView.removeAllViews();
        DateFormat dates = DateFormat.getDateInstance(DateFormat.SHORT);
        for (int i = 0; i < drafts.size(); i++) {
            PendingStatement p = (PendingStatement) drafts.get(i);
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(0, 16, 0, 16);
            LinearLayout texts = new LinearLayout(this);
            texts.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(this);
            title.setText(p.wkn != null && !p.wkn.isEmpty() ? p.wkn : p.label);
            title.setTypeface(title.getTypeface(), Typeface.BOLD);
            texts.addView(title);
            TextView detail = new TextView(this);
            StringBuilder text = new StringBuilder();
            if (p.action != null) text.append(actionLabel(this, p.action));
            if (p.date > 0) text.append(" · ").append(dates.format(p.date));
            if (p.quantity != null) text.append(" · ").append(AmountFormatter.formatAmount(ChartColors.currency, p.quantity));
            int problem = p.validationProblem();
            if (problem != 0) text.append('\n').append(getString(problem));
            detail.setText(text);
            detail.setTextColor(getColor(problem != 0 ? R.color.color_loss : R.color.color_on_surface));
            texts.addView(detail);
            row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            row.setOnClickListener(new StatementBatchClickListener2(this, i, 0));
            MaterialButton remove = new MaterialButton(this, null, com.google.android.material.R.attr.materialIconButtonStyle);
            remove.setText("✕");
            remove.setOnClickListener(new StatementBatchClickListener2(this, i, 1));
            row.addView(remove);
            listView.addView(row);
        }
        refreshDetailsPanel();
    }

    /** The editor's label of a statement's action ("buy", "sell", "dividend", "reinvest"); another word stays as it is. */
    public static String actionLabel(android.content.Context context, String action) {
        int label = "buy".equals(action) ? R.string.security_tx_action_buy : "sell".equals(action) ? R.string.security_tx_action_sell
                : "dividend".equals(action) ? R.string.security_tx_action_dividend
                : "reinvest".equals(action) ? R.string.security_tx_action_reinvest : 0;
        return label == 0 ? action : context.getString(label);
    }

    /** The save button works once every statement is complete. */
    public final void refreshDetailsPanel() {
        boolean complete = true;
        for (Object o : drafts) complete &= ((PendingStatement) o).validationProblem() == 0;
        saveButton.setEnabled(complete && !saving);
    }

    /** Opens the securities editor on one statement, prefilled with what was read. */
    public final void openEditor(int index) {
        if (closed || index < 0 || index >= drafts.size()) return;
        PendingStatement p = (PendingStatement) drafts.get(index);
        editingIndex = index;
        Intent intent = new Intent(this, SecurityTxEditActivity.class);
        intent.putExtra("st.batch", true);
        if (p.isin != null) intent.putExtra("prefillIsin", p.isin);
        if (p.securityName != null) intent.putExtra("depot", p.securityName);
        if (p.wkn != null) intent.putExtra("prefillSecurityName", p.wkn);
        if (p.action != null) intent.putExtra("prefillAction", p.action);
        if (p.date > 0) intent.putExtra("prefillDate", p.date);
        if (p.price != null) intent.putExtra("prefillShares", p.price.doubleValue());
        if (p.amount != null) intent.putExtra("prefillPrice", p.amount.doubleValue());
        if (p.shares != null) intent.putExtra("prefillGross", p.shares.longValue());
        if (p.fees != null) intent.putExtra("prefillFee", p.fees.longValue());
        if (p.quantity != null) intent.putExtra("prefillNet", p.quantity.longValue());
        if (p.accountName != null) intent.putExtra("prefillAccount", p.accountName);
        if (p.category != null) intent.putExtra("receipt", p.category);
        intent.putExtra("st.conflict", p.hasConflict);
        intent.putExtra("st.dupBooked", p.hasExtra);
        intent.putExtra("scheduleMatchOptOut", p.hasFee);
        if (p.entries != null) SecurityTxEditActivity.putParts(intent, "prefillFeeParts", p.entries);
        if (p.dividendEntries != null) SecurityTxEditActivity.putParts(intent, "prefillIncomeParts", p.dividendEntries);
        editorLauncher.N(intent);
    }

    private void save() {
        for (int i = 0; i < drafts.size(); i++) {
            if (((PendingStatement) drafts.get(i)).validationProblem() != 0) {
                Toast.makeText(this, R.string.statement_batch_incomplete, Toast.LENGTH_LONG).show();
                openEditor(i);
                return;
            }
        }
        saving = true;
        saveButton.setEnabled(false);
        repository.executor.execute(new ActivityCallback(this, 10, new ArrayList(drafts)));
    }

    /**
     * After the statements are booked: advances the savings plan matched to each from {@code index}
     * on, one after the other; after the last, {@code done} runs on the UI.
     */
    public final void saveFrom(List quotes, int index, StatementBatchFailRunnable done) {
        if (index >= quotes.size()) {
            runOnUiThread(done);
            return;
        }
        repository.runScheduled((PriceQuote) quotes.get(index), new DeferredTask(this, quotes, index, done, 1));
    }

    @Override
    protected void onDestroy() {
        closed = true;
        super.onDestroy();
    }
}
