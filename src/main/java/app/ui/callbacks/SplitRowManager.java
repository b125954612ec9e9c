package app.ui.callbacks;

import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;

import app.dialog.support.DataCursor;
import app.util2.AppUtils;
import components.CategoryTypeResolver;
import components.SplitItem;
import de.obrevik.ausgaben.R;
import R5.AmountFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Kategorie-Zeilen einer Buchung (Aufteilung). Jede Zeile hat ein Kategoriefeld, einen Teilbetrag
 * und eine Schaltflaeche zum Entfernen. Eine einzelne Kategorie traegt den ganzen Betrag; bei
 * mehreren muessen die Teilbetraege den Gesamtbetrag ergeben, ein leerer Teilbetrag nimmt den Rest.
 * Unter den Zeilen steht stets eine leere Zeile fuer die naechste Kategorie (offline nur eine Zeile).
 */
public final class SplitRowManager {
    public final ViewGroup rowContainer;
    public final TextInputEditText amountInput;
    public final LayoutInflater inflater;
    public final boolean readOnly;
    public final boolean offline;
    /** Runs when a category row changed (name, income flag or removal). */
    public final Runnable onChange;
    /** Runs after the rows or their amounts changed. */
    public Runnable changeListener;
    /** While set, row changes neither sync the total nor notify. */
    public boolean updating;
    /** False once the rows are fixed (template, restricted edit): no new rows, no removal. */
    public boolean enabled = true;
    public View focusedRow;
    public FilterableAdapter suggestions;
    public final CategoryTypeResolver typeResolver = this::incomeOf;

    public SplitRowManager(ViewGroup rowContainer, TextInputEditText amountInput, LayoutInflater inflater,
                           boolean readOnly, boolean offline, Runnable onChange) {
        this.rowContainer = rowContainer;
        this.amountInput = amountInput;
        this.inflater = inflater;
        this.readOnly = readOnly;
        this.offline = offline;
        this.onChange = onChange;
    }

    /** Parses an amount text into cents; null for blank or invalid text. */
    public static Long parseCents(String text) {
        return DataCursor.parseCents(text);
    }

    private Boolean incomeOf(String category) {
        return suggestions == null || category == null ? null : suggestions.findState(category);
    }

    private static MaterialAutoCompleteTextView categoryOf(View row) {
        return (MaterialAutoCompleteTextView) ((ViewGroup) row).getChildAt(0);
    }

    private static EditText amountOf(View row) {
        return (EditText) ((ViewGroup) row).getChildAt(1);
    }

    private static String categoryText(View row) {
        return AppUtils.getTextString(categoryOf(row)).trim();
    }

    /** Adds a row; {@code position} null appends it. */
    public void addRow(String category, String amountText, Boolean income, Integer position) {
        android.content.Context context = rowContainer.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        MaterialAutoCompleteTextView categoryInput = new MaterialAutoCompleteTextView(context);
        categoryInput.setHint(R.string.category_group_expense);
        categoryInput.setSingleLine(true);
        categoryInput.setThreshold(0);
        categoryInput.setText(category == null ? "" : category, false);
        categoryInput.setTag(income);
        if (suggestions != null) categoryInput.setAdapter(suggestions);
        row.addView(categoryInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2f));
        TextInputEditText amount = new TextInputEditText(context);
        amount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        amount.setGravity(Gravity.END);
        amount.setSingleLine(true);
        amount.setText(amountText == null ? "" : amountText);
        row.addView(amount, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        ImageButton remove = new ImageButton(context);
        remove.setImageResource(R.drawable.ic_action_close);
        remove.setBackground(null);
        remove.setOnClickListener(new ClickDispatcher(this, 14, row));
        row.addView(remove, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        boolean editable = !readOnly && enabled;
        categoryInput.setEnabled(editable);
        amount.setEnabled(editable);
        remove.setVisibility(editable ? View.VISIBLE : View.GONE);
        com.google.crypto.tink.shaded.protobuf.r0_2.w(categoryInput, new SuggestionTouchListener(this, categoryInput));
        View.OnFocusChangeListener focus = (v, hasFocus) -> {
            if (hasFocus) focusedRow = row;
        };
        categoryInput.setOnFocusChangeListener(focus);
        amount.setOnFocusChangeListener(focus);
        categoryInput.addTextChangedListener(new TextChangeWatcher(1, (Runnable) this::onCategoryChanged));
        amount.addTextChangedListener(new TextChangeWatcher(1, (Runnable) this::onRowsChanged));
        if (position == null || position < 0 || position > rowContainer.getChildCount()) {
            rowContainer.addView(row);
        } else {
            rowContainer.addView(row, position);
        }
    }

    /** Removes every row. */
    public void clearRows() {
        focusedRow = null;
        rowContainer.removeAllViews();
    }

    /** Drops rows without a category and locks the rest against editing. */
    public void cleanupRows() {
        for (int i = rowContainer.getChildCount() - 1; i >= 0; i--) {
            View row = rowContainer.getChildAt(i);
            if (categoryText(row).isEmpty()) {
                if (row == focusedRow) focusedRow = null;
                rowContainer.removeViewAt(i);
            } else {
                categoryOf(row).setEnabled(false);
                amountOf(row).setEnabled(false);
                ((ViewGroup) row).getChildAt(2).setVisibility(View.GONE);
            }
        }
        enabled = false;
    }

    /** Keeps one empty row at the end while rows may be added. */
    public void ensureEmptyRow() {
        if (readOnly || !enabled) return;
        int count = rowContainer.getChildCount();
        if (count == 0) {
            addRow(null, null, null, null);
            return;
        }
        // Offline a booking has a single category, so no second row is offered.
        if (offline) return;
        if (!categoryText(rowContainer.getChildAt(count - 1)).isEmpty()) addRow(null, null, null, null);
    }

    private ArrayList<View> filledRows() {
        ArrayList<View> rows = new ArrayList<>();
        for (int i = 0; i < rowContainer.getChildCount(); i++) {
            View row = rowContainer.getChildAt(i);
            if (!categoryText(row).isEmpty()) rows.add(row);
        }
        return rows;
    }

    private long total() {
        Long cents = parseCents(AppUtils.getTextString(amountInput));
        return cents == null ? 0L : cents;
    }

    /**
     * With several categories the empty amount fields show the rest of the total as hint;
     * a single category shows the total.
     */
    public void recalculateTotal() {
        ArrayList<View> rows = filledRows();
        long assigned = 0L;
        for (View row : rows) {
            Long cents = parseCents(AppUtils.getTextString(amountOf(row)));
            if (cents != null) assigned += cents;
        }
        long rest = rows.size() <= 1 ? total() : total() - assigned;
        String hint = AmountFormatter.format(rest, false);
        for (int i = 0; i < rowContainer.getChildCount(); i++) {
            EditText amount = amountOf(rowContainer.getChildAt(i));
            amount.setHint(AppUtils.getTextString(amount).isEmpty() ? hint : null);
        }
    }

    /** After a bulk update: empty row, rest hints, then the change listener. */
    public void syncingTotal() {
        if (updating) return;
        ensureEmptyRow();
        recalculateTotal();
        if (changeListener != null) changeListener.run();
    }

    /** Called when the total or a row amount changed. */
    public void onRowsChanged() {
        if (updating) return;
        recalculateTotal();
        if (changeListener != null) changeListener.run();
    }

    private void onCategoryChanged() {
        if (updating) return;
        ensureEmptyRow();
        recalculateTotal();
        if (onChange != null) onChange.run();
        if (changeListener != null) changeListener.run();
    }

    /**
     * True when the rows fit the total: a positive total, and with several categories the row
     * amounts (one may be left empty for the rest) add up to it.
     */
    public boolean isTotalConsistent() {
        long total = total();
        if (total <= 0L) return false;
        ArrayList<View> rows = filledRows();
        if (rows.size() <= 1) return true;
        long assigned = 0L;
        int empty = 0;
        for (View row : rows) {
            Long cents = parseCents(AppUtils.getTextString(amountOf(row)));
            if (cents == null) {
                empty++;
            } else {
                if (cents <= 0L) return false;
                assigned += cents;
            }
        }
        return empty == 0 ? assigned == total : empty == 1 && assigned < total;
    }

    /** The categories with their amounts in cents; an empty amount takes the rest of the total. */
    public ArrayList getRows() {
        ArrayList<View> rows = filledRows();
        ArrayList<SplitItem> items = new ArrayList<>();
        long total = total();
        long assigned = 0L;
        for (View row : rows) {
            Long cents = rows.size() == 1 ? null : parseCents(AppUtils.getTextString(amountOf(row)));
            if (cents != null) assigned += cents;
        }
        for (View row : rows) {
            Long cents = rows.size() == 1 ? null : parseCents(AppUtils.getTextString(amountOf(row)));
            String name = categoryText(row);
            Object tag = categoryOf(row).getTag();
            Boolean income = tag instanceof Boolean ? (Boolean) tag : incomeOf(name);
            items.add(new SplitItem(name, cents != null ? cents : total - assigned, income));
        }
        return items;
    }

    /** Gives every category field the current suggestions. */
    public void refreshSuggestions() {
        for (int i = 0; i < rowContainer.getChildCount(); i++) {
            categoryOf(rowContainer.getChildAt(i)).setAdapter(suggestions);
        }
    }

    public void updateSuggestions() {
        refreshSuggestions();
    }

    /** Shows the given categories (e.g. the payee's usual ones) as a block on top of the suggestions. */
    public void setSuggestionItems(String title, List values) {
        if (suggestions != null) suggestions.setChosen(title, values, null);
    }
}
