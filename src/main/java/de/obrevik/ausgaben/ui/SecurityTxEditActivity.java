package de.obrevik.ausgaben.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.room.util.DBUtil;

import app.db.tasks.PriceQuote;
import app.db.tasks.StatementTemplates;
import app.db.tasks.Transaction;
import app.db.tasks.TransactionItem;
import app.db.tasks.TransactionRepository;
import app.db.tasks.QueryLoader;
import app.learn.DialogHolder;
import app.rules.AmountRule;
import app.rules.ColumnType;
import app.rules.LineItem;
import app.rules.TransactionTemplate;
import app.securities.SplitEntry;
import app.text.NumberParser;
import app.ui.callbacks.DateSetListener;
import app.ui.callbacks.HostedDialogHost;
import app.ui.callbacks.LearnState;
import app.ui.callbacks.ScaledFontActivity;
import app.ui.callbacks.SecurityFieldRunnable;
import app.ui.callbacks.SecurityTxDialogListener2;
import app.ui.callbacks.SecurityTxEditClickListener;
import app.ui.callbacks.SecurityTxEditDialogListener;
import app.ui.callbacks.SecurityTxEditTask;
import app.ui.callbacks.SecurityTxSaveTask2;
import app.ui.callbacks.SettingsCheckedListener;
import app.ui.callbacks.ThemedDialogBuilder;
import app.ui.callbacks.TransactionFilter;
import app.ui.callbacks.TxFieldFocusListener;
import app.util.CueDocument;
import app.util2.AppUtils;
import depot.DepotResolver;
import securities.Security2;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.db.AppDatabase_Impl;

import R5.AmountFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Erfassen und Bearbeiten einer Wertpapierbuchung (Kauf, Verkauf, Dividende). Kommt die Buchung
 * aus einer Abrechnung (PDF als Intent-Daten), werden deren Felder ueber gelernte Regeln gefuellt
 * und beim Speichern neue Regeln fuer das Depot gelernt.
 */
public class SecurityTxEditActivity extends ScaledFontActivity implements HostedDialogHost {
    public static final int DEFAULT_TYPE = 0;
    public static final int INITIAL_MODE = 0;
    public static final int REQUEST_CODE = 0;
    public static final int DEFAULT_ANCHOR_NONE = 0;
    public static final int DEFAULT_FLAGS = 0;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public TransactionRepository repository;
    public final TransactionFilter filter = new TransactionFilter();
    public final LearnState learnState = new LearnState();
    public final Calendar calendar = Calendar.getInstance();
    public final EnumMap<Security2, TextInputEditText> inputs = new EnumMap<>(Security2.class);
    public final EnumMap<Security2, TextInputLayout> layouts = new EnumMap<>(Security2.class);
    public final EnumMap<Security2, CharSequence> hints = new EnumMap<>(Security2.class);
    public final WeakHashMap pendingChecks = new WeakHashMap();
    public final HashMap pendingHolderTasks = new HashMap();

    public String depot = "";
    public String securityId = "";
    public String securityName = "";
    public Transaction transaction;
    public boolean locked;
    public boolean loading;
    public boolean suppressLookup;
    public Boolean learnIntroNeeded;
    public Boolean suggestionsAvailable;
    public List cachedRules;
    public CueDocument statement;
    public boolean statementRead;
    public File receiptFile;
    /** A reinvest shown under the buy button stays a reinvest. */
    public boolean reinvest;
    public app.receipt.ReceiptAttachment pendingReceipt;
    public DialogHolder pendingLearnDialog;
    public PriceQuote scheduleMatch;
    public long matchRequestId;
    public Security2 activeHolder;

    public MaterialButtonToggleGroup actionGroup;
    public TextInputEditText dateInput, accountInput, memoInput;
    public TextInputLayout grossLayout, netLayout, sharesLayout, inputLayout;
    public LinearLayout feeList, taxList, rulePanel;
    public TextView hintView, summaryView;
    public MaterialCheckBox scheduleMatchBox;
    public MaterialButton saveButton, receiptButton;
    public CalcKeyboardView calcKeyboard;
    public final LoadingNote receiptLoader = new LoadingNote();

    /** Puts fee or income parts into an intent as parallel arrays under the key. */
    public static void putParts(Intent intent, String key, ArrayList parts) {
        int n = parts.size();
        String[] titles = new String[n];
        long[] amounts = new long[n];
        String[] notes = new String[n];
        int[] flags = new int[n];
        for (int i = 0; i < n; i++) {
            SplitEntry part = (SplitEntry) parts.get(i);
            titles[i] = part.title;
            amounts[i] = part.amount;
            notes[i] = part.note;
            flags[i] = SplitEntry.encodeFlag(part.isSplit);
        }
        intent.putExtra(key + ".title", titles);
        intent.putExtra(key + ".amount", amounts);
        intent.putExtra(key + ".note", notes);
        intent.putExtra(key + ".flag", flags);
    }

    /** The parts put by {@link #putParts}; empty when the intent has none. */
    public static ArrayList readParts(Intent intent, String key) {
        ArrayList parts = new ArrayList();
        String[] titles = intent.getStringArrayExtra(key + ".title");
        long[] amounts = intent.getLongArrayExtra(key + ".amount");
        String[] notes = intent.getStringArrayExtra(key + ".note");
        int[] flags = intent.getIntArrayExtra(key + ".flag");
        if (titles == null || amounts == null || notes == null || flags == null) return parts;
        for (int i = 0; i < titles.length; i++) {
            parts.add(new SplitEntry(titles[i] == null ? "" : titles[i], amounts[i],
                    notes[i] == null ? "" : notes[i], SplitEntry.decodeFlag(flags[i])));
        }
        return parts;
    }

    /** The template column of a form field; both enums keep the same order. */
    public static ColumnType toColumnType(Security2 field) {
        return field == null ? null : ColumnType.values()[field.ordinal()];
    }

    /** Title and amount field of a part row, as added by {@link #addPartRow}. */
    static TextInputEditText partField(View row, int index) {
        return (TextInputEditText) ((TextInputLayout) ((LinearLayout) row).getChildAt(index)).getEditText();
    }

    /** The filled part rows of a list as transaction items; rows without a title are skipped. */
    public static List<TransactionItem> collectItems(LinearLayout list, boolean income) {
        ArrayList<TransactionItem> items = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String title = AppUtils.getTextString(partField(row, 0)).trim();
            if (title.isEmpty()) continue;
            Long cents = NumberParser.parseCents(AppUtils.getTextString(partField(row, 1)));
            SplitEntry part = (SplitEntry) row.getTag();
            items.add(new TransactionItem(income, title, cents == null ? 0L : Math.abs(cents),
                    part == null ? "" : part.note, 0, part == null ? null : part.isSplit));
        }
        return items;
    }

    /** The filled part rows with the rule that filled their amount, for learning. */
    public static ArrayList collectLineItems(LinearLayout list) {
        ArrayList items = new ArrayList();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextInputEditText amountField = partField(row, 1);
            String title = AppUtils.getTextString(partField(row, 0)).trim();
            Long cents = NumberParser.parseCents(AppUtils.getTextString(amountField));
            if (title.isEmpty() || cents == null) continue;
            Object rule = amountField.getTag(R.id.tag_auto_amount);
            SplitEntry part = (SplitEntry) row.getTag();
            items.add(new LineItem(Math.abs(cents), rule instanceof AmountRule ? (AmountRule) rule : null,
                    part == null ? null : part.isSplit, title, part == null ? "" : part.note));
        }
        return items;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_tx_edit);
        repository = new TransactionRepository(this);
        Intent intent = getIntent();
        // A statement read on the depot screen comes as a copied file: it is attached and learned from.
        if (intent.getData() == null && intent.hasExtra("statementFile")) {
            receiptFile = new File(intent.getStringExtra("statementFile"));
            intent.setData(Uri.fromFile(receiptFile));
        }
        depot = nonNull(intent.getStringExtra("depot"));
        securityId = nonNull(intent.getStringExtra("kmyId"));
        securityName = nonNull(intent.getStringExtra("name"));
        if (intent.hasExtra("prefillIsin")) securityId = nonNull(intent.getStringExtra("prefillIsin"));
        if (intent.hasExtra("prefillSecurityName")) securityName = nonNull(intent.getStringExtra("prefillSecurityName"));
        filter.conflict = intent.getBooleanExtra("st.conflict", false);

        MaterialToolbar toolbar = findViewById(R.id.stx_toolbar);
        toolbar.setTitle(securityName.isEmpty() ? getString(R.string.security_tx_new) : securityName);
        toolbar.setNavigationOnClickListener(new SecurityTxEditClickListener(this, 5));
        hintView = findViewById(R.id.stx_hint);
        summaryView = findViewById(R.id.stx_summary);
        actionGroup = findViewById(R.id.stx_action_group);
        dateInput = findViewById(R.id.stx_date);
        accountInput = findViewById(R.id.stx_account);
        memoInput = findViewById(R.id.stx_memo);
        inputLayout = findViewById(R.id.stx_memo_layout);
        feeList = findViewById(R.id.stx_fee_list);
        taxList = findViewById(R.id.stx_tax_list);
        rulePanel = findViewById(R.id.stx_rule_panel);
        scheduleMatchBox = findViewById(R.id.stx_schedule_match);
        saveButton = findViewById(R.id.stx_save);
        receiptButton = findViewById(R.id.stx_receipt);
        calcKeyboard = findViewById(R.id.stx_calc_keyboard);
        bindField(Security2.SHARES, R.id.stx_shares_layout, R.id.stx_shares);
        bindField(Security2.PRICE, R.id.stx_price_layout, R.id.stx_price);
        bindField(Security2.FEE, R.id.stx_fee_layout, R.id.stx_fee);
        bindField(Security2.NET, R.id.stx_net_layout, R.id.stx_net);
        bindField(Security2.GROSS, R.id.stx_gross_layout, R.id.stx_gross);
        grossLayout = layouts.get(Security2.GROSS);
        netLayout = layouts.get(Security2.NET);
        sharesLayout = layouts.get(Security2.SHARES);
        TextInputLayout accountLayout = findViewById(R.id.stx_account_layout);
        accountInput.setOnFocusChangeListener(new TxFieldFocusListener(this, accountInput, accountLayout));

        actionGroup.addOnButtonCheckedListener((group, id, checked) ->
                new SettingsCheckedListener(this, 6).onCheckedChanged(id, checked));
        dateInput.setOnClickListener(new SecurityTxEditClickListener(this, 1));
        findViewById(R.id.stx_date_layout).setOnClickListener(new SecurityTxEditClickListener(this, 2));
        findViewById(R.id.stx_delete).setOnClickListener(new SecurityTxEditClickListener(this, 3));
        receiptButton.setOnClickListener(new SecurityTxEditClickListener(this, 4));
        // In a statement batch the save hands the form back; the batch books all statements.
        if (getIntent().getBooleanExtra("st.batch", false)) saveButton.setOnClickListener(v -> returnToBatch());
        else saveButton.setOnClickListener(new SecurityTxEditClickListener(this, 0));
        findViewById(R.id.stx_fee_add).setOnClickListener(v -> addPartRow(feeList, null));
        findViewById(R.id.stx_tax_add).setOnClickListener(v -> addPartRow(taxList, null));

        loading = true;
        suppressLookup = true;
        long date = intent.getLongExtra("prefillDate", 0L);
        if (date > 0L) {
            calendar.setTimeInMillis(date);
            filter.dateSet = true;
        }
        checkAction(intent.getStringExtra("prefillAction"));
        if (intent.hasExtra("prefillShares")) setDecimal(Security2.SHARES, intent.getDoubleExtra("prefillShares", 0.0));
        if (intent.hasExtra("prefillPrice")) setDecimal(Security2.PRICE, intent.getDoubleExtra("prefillPrice", 0.0));
        if (intent.hasExtra("prefillGross")) setCents(Security2.GROSS, intent.getLongExtra("prefillGross", 0L));
        if (intent.hasExtra("prefillFee")) setCents(Security2.FEE, intent.getLongExtra("prefillFee", 0L));
        if (intent.hasExtra("prefillNet")) setCents(Security2.NET, intent.getLongExtra("prefillNet", 0L));
        if (intent.hasExtra("prefillAccount")) accountInput.setText(intent.getStringExtra("prefillAccount"));
        for (Object part : readParts(intent, "prefillFeeParts")) addPartRow(feeList, (SplitEntry) part);
        for (Object part : readParts(intent, "prefillIncomeParts")) addPartRow(taxList, (SplitEntry) part);
        String receipt = intent.getStringExtra("receipt");
        if (receipt != null && !receipt.isEmpty()) {
            filter.receiptName = receipt;
            receiptButton.setVisibility(View.VISIBLE);
        }
        loading = false;
        suppressLookup = false;
        updateDate();
        updateFields();
        updateSummary();

        long txId = intent.getLongExtra("txId", 0L);
        findViewById(R.id.stx_delete).setVisibility(txId > 0L ? View.VISIBLE : View.GONE);
        if (txId > 0L) {
            repository.executor.execute(() -> {
                AppDatabase_Impl db = (AppDatabase_Impl) repository.database;
                Transaction tx = (Transaction) DBUtil.performBlocking(db, true, false, new QueryLoader(20, txId));
                if (tx != null) tx.items.addAll((List) DBUtil.performBlocking(db, true, false, new QueryLoader(19, txId)));
                AppUtils.runOnUiThread(this, () -> showTransaction(tx));
            });
        }
        if (intent.getData() != null) {
            repository.executor.execute(new SecurityTxEditTask(this, 0));
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private void bindField(Security2 field, int layoutId, int inputId) {
        TextInputLayout layout = findViewById(layoutId);
        TextInputEditText input = findViewById(inputId);
        layouts.put(field, layout);
        inputs.put(field, input);
        hints.put(field, layout.getHint());
        input.setShowSoftInputOnFocus(false);
        input.setOnFocusChangeListener(new TxFieldFocusListener(this, field, input));
        input.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
            @Override public void onTextChanged(CharSequence s, int a, int b, int c) {}
            @Override public void afterTextChanged(Editable s) {
                if (loading) return;
                learnState.touched.add(field);
                updateField(field);
                new SecurityFieldRunnable(SecurityTxEditActivity.this, input, layout).run();
            }
        });
    }

    /** Fills the form from a stored transaction (shares, gross, net and fee as QueryLoader maps them). */
    public final void showTransaction(Transaction tx) {
        if (tx == null || isFinishing()) return;
        transaction = tx;
        loading = true;
        suppressLookup = true;
        if (tx.title != null && !tx.title.isEmpty()) depot = tx.title;
        if (tx.notes != null) securityId = tx.notes;
        if (tx.category != null) securityName = tx.category;
        locked = tx.archived;
        calendar.setTimeInMillis(tx.date);
        filter.dateSet = true;
        checkAction(tx.type);
        if (!"dividend".equals(tx.type)) setDecimal(Security2.SHARES, Math.abs(tx.amount));
        setCents(Security2.GROSS, tx.balanceBefore);
        setCents(Security2.NET, tx.balanceAfter);
        setCents(Security2.FEE, tx.units);
        Double price = decimalOf(Security2.SHARES) == null || decimalOf(Security2.SHARES) == 0.0 ? null
                : tx.balanceBefore / 100.0 / decimalOf(Security2.SHARES);
        if (price != null) setDecimal(Security2.PRICE, price);
        accountInput.setText(tx.currency);
        memoInput.setText(tx.place);
        feeList.removeAllViews();
        taxList.removeAllViews();
        for (TransactionItem item : tx.items) {
            addPartRow(item.income ? taxList : feeList,
                    new SplitEntry(item.description, Math.abs(item.timestamp),
                            item.label == null ? "" : item.label, item.flag));
        }
        loading = false;
        suppressLookup = false;
        updateDate();
        updateFields();
        updateSummary();
    }

    private void checkAction(String action) {
        reinvest = "reinvest".equals(action);
        if ("buy".equals(action) || "reinvest".equals(action)) actionGroup.check(R.id.stx_action_buy);
        else if ("sell".equals(action)) actionGroup.check(R.id.stx_action_sell);
        else if ("dividend".equals(action)) actionGroup.check(R.id.stx_action_dividend);
    }

    /** "buy" (or "reinvest"), "sell" or "dividend" after the toggle group; null while none is chosen. */
    public final String selectedAction() {
        int id = actionGroup.getCheckedButtonId();
        if (id == R.id.stx_action_buy) return reinvest ? "reinvest" : "buy";
        if (id == R.id.stx_action_sell) return "sell";
        if (id == R.id.stx_action_dividend) return "dividend";
        return null;
    }

    public final TextInputLayout layoutFor(Security2 field) {
        return layouts.get(field);
    }

    /** The field as cents; null when empty or unreadable. */
    public final Long amountOf(Security2 field) {
        TextInputEditText input = inputs.get(field);
        return input == null ? null : NumberParser.parseCents(AppUtils.getTextString(input));
    }

    public final Double decimalOf(Security2 field) {
        TextInputEditText input = inputs.get(field);
        String text = input == null ? "" : AppUtils.getTextString(input).trim();
        return text.isEmpty() ? null : NumberParser.parse(text);
    }

    private void setCents(Security2 field, long cents) {
        inputs.get(field).setText(AmountFormatter.formatCents(cents, false));
    }

    private void setDecimal(Security2 field, double value) {
        inputs.get(field).setText(AmountFormatter.format(value, 0, 6));
    }

    /** Adds an editable part row (title, amount) to a fee or tax list. */
    public final View addPartRow(LinearLayout list, SplitEntry part) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setTag(part);
        TextInputLayout titleLayout = new TextInputLayout(this);
        titleLayout.setHint(getString(R.string.security_tx_part_title));
        titleLayout.addView(new TextInputEditText(titleLayout.getContext()));
        TextInputLayout amountLayout = new TextInputLayout(this);
        amountLayout.setHint(getString(R.string.security_tx_part_amount));
        TextInputEditText amount = new TextInputEditText(amountLayout.getContext());
        amountLayout.addView(amount);
        row.addView(titleLayout, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f));
        row.addView(amountLayout, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        if (part != null) {
            titleLayout.getEditText().setText(part.title);
            amount.setText(AmountFormatter.formatCents(part.amount, false));
        }
        amount.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
            @Override public void onTextChanged(CharSequence s, int a, int b, int c) {}
            @Override public void afterTextChanged(Editable s) {
                if (!loading) updateSummary();
            }
        });
        list.addView(row);
        return row;
    }

    public final void updateDate() {
        dateInput.setText(filter.dateSet
                ? DateFormat.getDateInstance(DateFormat.MEDIUM).format(calendar.getTime()) : "");
    }

    /** Shows the fields the chosen action needs: no shares and price for dividends, taxes only there. */
    public final void updateFields() {
        String action = selectedAction();
        filter.actionSet = action != null;
        boolean dividend = "dividend".equals(action);
        layouts.get(Security2.SHARES).setVisibility(dividend ? View.GONE : View.VISIBLE);
        layouts.get(Security2.PRICE).setVisibility(dividend ? View.GONE : View.VISIBLE);
        taxList.setVisibility(dividend ? View.VISIBLE : View.GONE);
        findViewById(R.id.stx_tax_add).setVisibility(dividend ? View.VISIBLE : View.GONE);
        layouts.get(Security2.FEE).setHint(getString(dividend ? R.string.security_tx_tax : "sell".equals(action)
                ? R.string.security_tx_fee_sell : R.string.security_tx_fee));
        layouts.get(Security2.NET).setHint(getString("sell".equals(action) ? R.string.security_tx_total_sell : R.string.security_tx_net));
        for (Security2 field : layouts.keySet()) {
            if (layouts.get(field).getEndIconMode() != TextInputLayout.END_ICON_CUSTOM) hints.put(field, layouts.get(field).getHint());
        }
    }

    /** Totals the fee and tax rows into the summary line. */
    public final void updateSummary() {
        long total = 0L;
        for (TransactionItem item : collectItems(feeList, false)) total += item.timestamp;
        if ("dividend".equals(selectedAction())) {
            for (TransactionItem item : collectItems(taxList, true)) total += item.timestamp;
        }
        summaryView.setText(total == 0L ? "" : getString(R.string.security_tx_summary, AmountFormatter.formatCents(total, true)));
    }

    /** Enables saving while nothing is being saved and the screen is not locked. */
    public final void updateSaveState(Security2 changed) {
        saveButton.setEnabled(!filter.saving && !locked);
        if (changed != null) validateField(changed);
    }

    /** Derives the price from shares and gross (or gross from shares and price) after an edit. */
    public final void updateField(Security2 field) {
        if (loading || "dividend".equals(selectedAction())) return;
        Double shares = decimalOf(Security2.SHARES);
        if (shares == null || shares <= 0.0) return;
        loading = true;
        if (field == Security2.GROSS || field == Security2.SHARES) {
            Long gross = amountOf(Security2.GROSS);
            if (gross != null && !learnState.touched.contains(Security2.PRICE)) setDecimal(Security2.PRICE, gross / 100.0 / shares);
        } else if (field == Security2.PRICE) {
            Double price = decimalOf(Security2.PRICE);
            if (price != null && !learnState.touched.contains(Security2.GROSS)) setCents(Security2.GROSS, Math.round(price * shares * 100.0));
        }
        loading = false;
    }

    public final void validateField(Security2 field) {
        TextInputLayout layout = layouts.get(field);
        if (layout != null) validateField(layout, inputs.get(field));
    }

    /** Flags a text that is not empty but is no number. */
    public final void validateField(TextInputLayout layout, TextInputEditText input) {
        String text = AppUtils.getTextString(input).trim();
        boolean bad = !text.isEmpty() && layout != findViewById(R.id.stx_account_layout) && NumberParser.parse(text) == null;
        layout.setError(bad ? " " : null);
    }

    public final boolean isLocked(Security2 field) {
        return learnState.securedItems.contains(field) || learnState.touched.contains(field);
    }

    public final void showDatePicker() {
        new DatePickerDialog(this, new DateSetListener(this, 1), calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /** After a new date: shows it and looks for a scheduled booking due then. */
    public final void reloadEntries() {
        filter.dateSet = true;
        updateDate();
        repository.executor.execute(new SecurityTxEditTask(this, 3));
    }

    public final void handleLocked() {
        Toast.makeText(this, R.string.security_tx_locked, Toast.LENGTH_LONG).show();
        finish();
    }

    /** Runs the save as the save button does. */
    public final void saveTransaction() {
        saveButton.performClick();
    }

    /** The form as an unsaved transaction; null while action, date or amounts are missing. */
    public final Transaction buildTransaction() {
        String action = selectedAction();
        Long net = amountOf(Security2.NET);
        if (action == null || !filter.dateSet || net == null) return null;
        Transaction tx = new Transaction();
        tx.title = depot;
        tx.notes = securityId;
        tx.category = securityName;
        tx.date = calendar.getTimeInMillis();
        tx.type = action;
        Double shares = decimalOf(Security2.SHARES);
        tx.amount = shares == null ? 0.0 : shares;
        Long gross = amountOf(Security2.GROSS);
        tx.balanceBefore = gross == null ? 0L : gross;
        tx.balanceAfter = net;
        Long fee = amountOf(Security2.FEE);
        tx.units = fee == null ? 0L : Math.abs(fee);
        tx.currency = AppUtils.getTextString(accountInput).trim();
        return tx;
    }

    /** The form for StatementBatchActivity, under the extras that opened the editor. */
    private void returnToBatch() {
        Intent data = new Intent().putExtra("prefillAccount", AppUtils.getTextString(accountInput).trim())
                .putExtra("st.conflict", filter.conflict)
                .putExtra("st.dupBooked", getIntent().getBooleanExtra("st.dupBooked", false))
                .putExtra("scheduleMatchOptOut", getIntent().getBooleanExtra("scheduleMatchOptOut", false));
        if (selectedAction() != null) data.putExtra("prefillAction", selectedAction());
        if (filter.dateSet) data.putExtra("prefillDate", calendar.getTimeInMillis());
        if (decimalOf(Security2.SHARES) != null) data.putExtra("prefillShares", decimalOf(Security2.SHARES));
        if (decimalOf(Security2.PRICE) != null) data.putExtra("prefillPrice", decimalOf(Security2.PRICE));
        if (amountOf(Security2.GROSS) != null) data.putExtra("prefillGross", amountOf(Security2.GROSS));
        if (amountOf(Security2.FEE) != null) data.putExtra("prefillFee", amountOf(Security2.FEE));
        if (amountOf(Security2.NET) != null) data.putExtra("prefillNet", amountOf(Security2.NET));
        putParts(data, "prefillFeeParts", asParts(collectItems(feeList, false)));
        putParts(data, "prefillIncomeParts", asParts(collectItems(taxList, true)));
        setResult(RESULT_OK, data);
        finish();
    }

    private static ArrayList asParts(List<TransactionItem> items) {
        ArrayList parts = new ArrayList();
        for (TransactionItem item : items) parts.add(new SplitEntry(item.description, item.timestamp, item.label, item.flag));
        return parts;
    }

    /** Last step of a save: learn from the statement when there is one, else close. */
    public final void saveEntry(String type, Double shares, Double price, Long fee, Long net, Long gross) {
        filter.saving = false;
        setResult(RESULT_OK, new Intent().putExtra("saved", true));
        if (getIntent().getData() == null) {
            finish();
            return;
        }
        repository.executor.execute(new SecurityTxSaveTask2(this, type, shares, price, fee, net, gross, 0));
    }

    /** The statement of the intent, read once; null without one or when unreadable. Blocking. */
    public final synchronized CueDocument currentDocument() {
        if (!statementRead) {
            statementRead = true;
            Uri uri = getIntent().getData();
            try {
                statement = uri == null ? null : app.util.AppUtils.openArchiveFromUri(this, uri);
            } catch (Exception e) {
                statement = null;
            }
        }
        return statement;
    }

    /** The statement copied to a cache file, so that another screen can open it. */
    public final File statementFile() {
        Uri uri = getIntent().getData();
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return new File(uri.getPath());
        File file = new File(new File(getCacheDir(), "statements"), "statement.pdf");
        file.getParentFile().mkdirs();
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return file;
        } catch (Exception e) {
            return null;
        }
    }

    /** The learned template of this depot that matches the statement; null if none. */
    public final TransactionTemplate findTemplate(CueDocument document) {
        if (document == null) return null;
        return StatementTemplates.matchTemplate(document, new StatementTemplates(this).templatesFor(depot));
    }

    /** Whether a value should be learned: always for a new template, else where the stored rule gave another value. */
    public final boolean shouldLearn(boolean isNew, Security2 field) {
        return isNew || !filter.categoriesExclude.contains(field) || learnState.touched.contains(field);
    }

    public final EnumSet toColumnSet(EnumSet fields, boolean withDate) {
        EnumSet columns = EnumSet.noneOf(ColumnType.class);
        for (Object field : fields) columns.add(toColumnType((Security2) field));
        if (withDate && filter.filterTransfers) columns.add(ColumnType.DATE);
        return columns;
    }

    /** Stores the template for this depot in place of the one it was learned from, then closes. */
    public final void applyTemplate(StatementTemplates templates, TransactionTemplate template, CueDocument document) {
        ArrayList list = templates.templatesFor(depot);
        TransactionTemplate existing = StatementTemplates.matchTemplate(document, list);
        if (existing != null) list.remove(existing);
        list.add(template);
        templates.replaceTemplates(depot, list);
        Toast.makeText(this, R.string.statement_learn_saved, Toast.LENGTH_SHORT).show();
        finish();
    }

    /** Fills a form field from a rule applied to the statement and marks it as filled automatically. */
    public final void applyRule(Security2 field, TextInputLayout layout, AmountRule rule, List options) {
        TextInputEditText input = inputs.get(field);
        CueDocument document = statement;
        if (input == null || layout == null || rule == null || document == null) return;
        Double value = rule.matchValue(document);
        if (value == null) return;
        loading = true;
        if (field == Security2.SHARES || field == Security2.PRICE) input.setText(AmountFormatter.format(value, 0, 6));
        else input.setText(AmountFormatter.formatCents(Math.round(Math.abs(value) * 100.0), false));
        loading = false;
        filter.typeCounts.put(field, rule);
        layout.setEndIconMode(TextInputLayout.END_ICON_CUSTOM);
        layout.setHint(getString(R.string.security_tx_rule_summary, hints.get(field)));
        updateField(field);
    }

    /** Fills a part amount from a rule; the rule stays on the field for learning. */
    public final void applyRule(TextInputLayout layout, TextInputEditText input, AmountRule rule, List options) {
        CueDocument document = statement;
        input.setTag(R.id.tag_auto_amount, rule);
        Double value = document == null ? null : rule.matchValue(document);
        if (value != null) input.setText(AmountFormatter.formatCents(Math.round(Math.abs(value) * 100.0), false));
        layout.setHint(ruleLabel(rule));
        updateSummary();
    }

    public final String ruleLabel(AmountRule rule) {
        return rule == null ? getString(R.string.statement_anchor_none) : rule.toString();
    }

    /** What the learn state holds for a field, as shown in its summary. */
    public final String summaryFor(Security2 field) {
        AmountRule rule = (AmountRule) learnState.rules.get(field);
        return rule == null ? getString(R.string.security_tx_rule_kept) : getString(R.string.security_tx_rule_summary, ruleLabel(rule));
    }

    /** Shows the rule choices of the statement for the focused field; null hides them. */
    public final void clearHolderPanel(List rules) {
        rulePanel.removeAllViews();
        if (rules == null || rules.isEmpty() || activeHolder == null) {
            rulePanel.setVisibility(View.GONE);
            return;
        }
        Security2 field = activeHolder;
        for (Object o : rules) {
            AmountRule rule = (AmountRule) o;
            MaterialButton button = new MaterialButton(this, null, com.google.android.material.R.attr.borderlessButtonStyle);
            button.setText(ruleLabel(rule));
            button.setOnClickListener(v -> {
                learnState.rules.put(field, rule);
                applyRule(field, layouts.get(field), rule, rules);
            });
            rulePanel.addView(button);
        }
        rulePanel.setVisibility(View.VISIBLE);
    }

    /** Forgets a field that lost focus before its choice was made. */
    public final void removeHolder(Security2 field) {
        learnState.unresolved.remove(field);
    }

    /** Fills the fields of a security the lookup found. */
    public final void applySecurity(Security2 field) {
        if (field == null) return;
        updateField(field);
        validateField(field);
        updateSummary();
    }

    /** Offers the statement rows as fee parts; a chosen row becomes a new part. */
    public final void showMatches(List rows) {
        if (rows.isEmpty()) return;
        CharSequence[] labels = new CharSequence[rows.size()];
        for (int i = 0; i < rows.size(); i++) labels[i] = String.valueOf(rows.get(i));
        ThemedDialogBuilder builder = new ThemedDialogBuilder(this);
        builder.setTitle(R.string.security_tx_fee_add);
        builder.setItems(labels, (d, which) -> {
            Object row = rows.get(which);
            View added = addPartRow(feeList, null);
            partField(added, 0).setText(String.valueOf(row));
            if (row instanceof AmountRule) applyRule((TextInputLayout) ((LinearLayout) added).getChildAt(1), partField(added, 1), (AmountRule) row, rows);
        });
        builder.show();
    }

    public final void showMissingRunIsinWarning() {
        if (DepotResolver.resolve(currentDocument()) == null) {
            AppUtils.runOnUiThread(this, () -> Toast.makeText(this, R.string.security_tx_missing_isin, Toast.LENGTH_LONG).show());
        }
    }

    /** Opens a receipt file in a viewer app. */
    public final void showReceipt(File file) {
        receiptFile = file;
        try {
            Uri uri = androidx.core.content.FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        } catch (Exception e) {
            Toast.makeText(this, R.string.receipt_error, Toast.LENGTH_SHORT).show();
        }
    }

    /** A small wait dialog with a message, shown while a receipt is fetched. */
    public final class LoadingNote {
        private androidx.appcompat.app.AlertDialog dialog;

        public void showMessage(String message) {
            dismiss();
            dialog = new androidx.appcompat.app.AlertDialog.Builder(SecurityTxEditActivity.this)
                    .setMessage(message).setCancelable(false).show();
        }

        public void dismiss() {
            if (dialog != null) dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public Dialog createDialog(String dialogId, Bundle args) {
        if ("dlg_calendar".equals(dialogId)) {
            return new DatePickerDialog(this, new DateSetListener(this, 1), calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
        if ("dlg_learnIntro".equals(dialogId)) {
            ThemedDialogBuilder builder = new ThemedDialogBuilder(this);
            builder.setTitle(R.string.statement_learn_intro_title);
            builder.setMessage(R.string.statement_learn_intro_message);
            builder.setPositiveButton(android.R.string.ok, null);
            return builder.create();
        }
        if ("dlg_learn".equals(dialogId) && pendingLearnDialog != null) {
            ThemedDialogBuilder builder = new ThemedDialogBuilder(this);
            builder.setTitle(R.string.statement_learn_title);
            builder.setMessage(R.string.statement_learn_message);
            builder.setPositiveButton(R.string.statement_learn_replace, new SecurityTxDialogListener2(this, pendingLearnDialog, 0));
            builder.setNeutralButton(R.string.statement_learn_merge, new SecurityTxDialogListener2(this, pendingLearnDialog, 1));
            builder.setNegativeButton(R.string.cancel, new SecurityTxEditDialogListener(this, 0));
            return builder.create();
        }
        return null;
    }

    @Override
    public void onDialogCancelled(String dialogId) {
        if ("dlg_learn".equals(dialogId)) finish();
    }
}
