package de.obrevik.ausgaben.ui;

import I3.AppSettings;
import I3.ChartColors;

import R5.AmountFormatter;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.db.tasks.PlacesStore;
import app.db.tasks.TransactionRepository;
import app.ui.callbacks.BalanceActionListener;
import app.ui.callbacks.ClickHandler;
import app.ui.callbacks.ScaledFontActivity;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;

import de.obrevik.ausgaben.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Balances of all open accounts, with the places (cash boxes, envelopes) inside them, and of the
 * depots; transfer and reconcile dialogs change them.
 */
public class BalanceActivity extends ScaledFontActivity {

    public static final int ZERO = 0;
    public static final int INITIAL_MODE = 0;

    public TransactionRepository balanceLoader;
    public AppSettings balanceCalculator;
    public TextView headerView;
    public LinearLayout listView;

    /** Open accounts in list order. */
    public List accountNames = new ArrayList();
    /** Account -> balance cents. */
    public final LinkedHashMap<String, Long> balances = new LinkedHashMap<>();
    /** Account -> place -> balance cents. */
    public final HashMap<String, LinkedHashMap<String, Long>> places = new HashMap<>();
    public final ArrayList depotNames = new ArrayList();
    /** Depot -> its lots; depotValues holds their market value. */
    public final HashMap depotLots = new HashMap();
    public final HashMap<String, Long> depotValues = new HashMap<>();
    /** Order of the sections: 0 accounts, 1 depots. */
    public int[] sectionOrder = {0, 1};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        balanceLoader = new TransactionRepository(this);
        balanceCalculator = new AppSettings(this);
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new BalanceActionListener(this, 0));
        headerView = findViewById(R.id.text_balance);
        listView = findViewById(R.id.account_list);
        headerView.setOnClickListener(new BalanceActionListener(this, 1));
        findViewById(R.id.button_transfer).setOnClickListener(new BalanceActionListener(this, 2));
        findViewById(R.id.reconcile_reconcile).setOnClickListener(new BalanceActionListener(this, 3));
        refreshBalances();
    }

    /** Reloads accounts, places and depots, then renders. */
    public final void refreshBalances() {
        // Only the accounts of the chosen group (the header's group popup), all without one.
        long group = balanceCalculator.selectedId();
        ScreenQuery.load(balanceLoader, db -> {
            List<String> accounts = ScreenQuery.strings(db,
                    "SELECT name FROM account WHERE closed = 0 AND (? <= 0 OR id IN (SELECT account_id FROM account_group_member"
                            + " WHERE group_id = ?)) ORDER BY sort_pos, name COLLATE NOCASE", group, group);
            // A transfer is two bookings (TransactionRepository.saveTransfer), one per account.
            Map<String, Long> own = ScreenQuery.totals(db,
                    "SELECT account, SUM" + ScreenQuery.SIGNED + " FROM booking GROUP BY account");
            LinkedHashMap<String, Long> balance = new LinkedHashMap<>();
            for (String a : accounts) balance.put(a, own.getOrDefault(a, 0L));
            HashMap<String, LinkedHashMap<String, Long>> placeMap = new HashMap<>();
            for (Object[] r : ScreenQuery.rows(db,
                    "SELECT account, place, SUM(amount_cents) FROM place_entry GROUP BY account, place ORDER BY place COLLATE NOCASE")) {
                placeMap.computeIfAbsent((String) r[0], k -> new LinkedHashMap<>()).put((String) r[1], (Long) r[2]);
            }
            Map<String, Long> depots = ScreenQuery.totals(db,
                    "SELECT s.depot, CAST(ROUND(SUM(s.price * (SELECT COALESCE(SUM(t.shares), 0)"
                            + " FROM security_tx t WHERE t.depot = s.depot"
                            + " AND t.security_kmy_id = s.kmy_id)) * 100) AS INTEGER) FROM security s GROUP BY s.depot ORDER BY s.depot");
            return new Object[]{balance, placeMap, depots};
        }, value -> {
            Object[] r = (Object[]) value;
            balances.clear();
            balances.putAll((Map<String, Long>) r[0]);
            accountNames = new ArrayList(balances.keySet());
            places.clear();
            places.putAll((Map) r[1]);
            depotNames.clear();
            depotValues.clear();
            depotValues.putAll((Map<String, Long>) r[2]);
            depotNames.addAll(depotValues.keySet());
            renderBalances();
        });
    }

    private TextView line(LinearLayout parent, String label, long cents, boolean bold, int indent) {
        LinearLayout row = new LinearLayout(this);
        row.setPadding(indent, 8, 0, 8);
        TextView name = new TextView(this);
        name.setText(label);
        row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        TextView amount = new TextView(this);
        amount.setText(AmountFormatter.formatAmount(ChartColors.currencyFor(label), cents));
        amount.setTextColor(getColor(cents < 0 ? R.color.color_loss : R.color.color_gain));
        row.addView(amount);
        if (bold) {
            name.setTypeface(name.getTypeface(), Typeface.BOLD);
            amount.setTypeface(amount.getTypeface(), Typeface.BOLD);
        }
        parent.addView(row);
        return name;
    }

    public final void renderBalances() {
        listView.removeAllViews();
        long total = 0;
        long depotTotal = 0;
        for (int section : sectionOrder) {
            if (section == 0) {
                for (Map.Entry<String, Long> e : balances.entrySet()) {
                    total += e.getValue();
                    line(listView, e.getKey(), e.getValue(), true, 0);
                    LinkedHashMap<String, Long> inside = places.get(e.getKey());
                    if (inside == null) continue;
                    for (Map.Entry<String, Long> p : inside.entrySet()) {
                        TextView name = line(listView, p.getKey(), p.getValue(), false, 48);
                        ((View) name.getParent()).setOnClickListener(
                                new ClickHandler(this, e.getKey(), p.getKey(), 1));
                    }
                }
            } else {
                for (Object depot : depotNames) {
                    Long value = depotValues.get(depot);
                    if (value == null) continue;
                    depotTotal += value;
                    line(listView, (String) depot, value, true, 0);
                }
            }
        }
        headerView.setText(getString(R.string.saldo_total) + ": "
                + AmountFormatter.formatAmount(ChartColors.currency, total + depotTotal) + "\n"
                + getString(R.string.saldo_total_nodepot) + ": "
                + AmountFormatter.formatAmount(ChartColors.currency, total));
    }

    /** Open accounts, the ones holding places first. */
    public final ArrayList accountsWithPlaces() {
        ArrayList<String> list = new ArrayList<>();
        for (Object a : accountNames) if (places.containsKey(a)) list.add((String) a);
        for (Object a : accountNames) if (!list.contains(a)) list.add((String) a);
        return list;
    }

    /** Fills the place dropdown with the account's places; the container hides without any. */
    public final void bindPlaceDropdown(MaterialAutoCompleteTextView placeField, View container, String account) {
        LinkedHashMap<String, Long> inside = places.get(account);
        List<String> names = inside == null ? new ArrayList<>() : new ArrayList<>(inside.keySet());
        // The places set up for the account in the profile settings count even without movements.
        for (Object place : new PlacesStore(this).getPlaces(account)) if (!names.contains(place)) names.add((String) place);
        placeField.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        placeField.setText("", false);
        container.setVisibility(names.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** Target accounts are all others than the source; the places follow the target. */
    public final void bindPlaceDropdowns(MaterialAutoCompleteTextView toField, MaterialAutoCompleteTextView placeField,
                                         String fromAccount) {
        List<String> targets = new ArrayList<>();
        for (Object a : accountNames) if (!a.equals(fromAccount)) targets.add((String) a);
        toField.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, targets));
        String current = toField.getText().toString();
        if (current.isEmpty() || current.equals(fromAccount)) {
            toField.setText(targets.isEmpty() ? "" : targets.get(0), false);
        }
        View placeContainer = placeContainer(placeField);
        toField.setOnItemClickListener((parent, view, position, id) ->
                bindPlaceDropdown(placeField, placeContainer, toField.getText().toString()));
        bindPlaceDropdown(placeField, placeContainer, toField.getText().toString());
    }

    /** The input layout around the field, or the field itself outside one. */
    private View placeContainer(View field) {
        for (android.view.ViewParent p = field.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof TextInputLayout) return (View) p;
        }
        return field;
    }

    public final void onFieldSelected(MaterialAutoCompleteTextView field, View container, String account) {
        bindPlaceDropdown(field, container, account);
    }

    public final void onPairSelected(MaterialAutoCompleteTextView toField, MaterialAutoCompleteTextView placeField,
                                     String fromAccount) {
        bindPlaceDropdowns(toField, placeField, fromAccount);
    }

    /** Shows which payee and category the correction booking gets. */
    public final void updateReconcileButton(MaterialButton button, String payee, String category) {
        if (payee.isEmpty() && category.isEmpty()) {
            button.setText(R.string.reconcile_options_unset);
        } else {
            button.setText(payee.isEmpty() ? category : category.isEmpty() ? payee : payee + " · " + category);
        }
    }
}
