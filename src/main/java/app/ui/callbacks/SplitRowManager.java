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
 * Solange {@link #enabled} gilt, folgt der Betrag der ersten Zeile ({@link #autoFillRow}) dem
 * Gesamtbetrag, wenn sie ihn als einzige Kategorie bekam. Unter den Zeilen steht stets eine leere Zeile fuer die naechste Kategorie (offline
 * und bei {@link #fixedRows} nicht).
 */
public final class SplitRowManager {
    public final ViewGroup rowContainer;
    /** The same container as {@link #rowContainer}. */
    public final ViewGroup rows;
    public final TextInputEditText amountInput;
    public final LayoutInflater inflater;
    public final boolean readOnly;
    public final boolean offline;
    /** Runs when a category row changed (name, income flag or removal). */
    public final Runnable onChanged;
    /** Runs after the rows or their amounts changed. */
    public Runnable changeListener;
    /** While set, row changes neither sync the total nor notify. */
    public boolean updating;
    public boolean loading;
    public boolean restoring;
    /** Whether the first row's amount follows the total; off after a row was removed by hand. */
    public boolean enabled = true;
    /** No rows are added or removed (restricted edit). */
    public boolean fixedRows;
    /** Set until the user edits a row after a category suggestion was applied. */
    public boolean pendingSelection;
    /** Row whose amount is filled with the rest of the total. */
    public View autoFillRow;
    public View focusedRow;
    public FilterableAdapter suggestions;
    public final CategoryTypeResolver typeResolver = this::incomeOf;

    public SplitRowManager(ViewGroup rowContainer, TextInputEditText amountInput, LayoutInflater inflater,
                           boolean readOnly, boolean offline, Runnable onChanged) {
        this.rowContainer = rowContainer;
        this.rows = rowContainer;
        this.amountInput = amountInput;
        this.inflater = inflater;
        this.readOnly = readOnly;
        this.offline = offline;
        this.onChanged = onChanged;
    }

    /** Parses an amount text into cents; null for blank or invalid text. */
    public static Long parseCents(String text) {
        return DataCursor.parseCents(text);
    }

    private Boolean incomeOf(String category) {
        return suggestions == null || category == null ? null : suggestions.findState(category);
    }

    private static MaterialAutoCompleteTextView categoryField(View row) {
        return (MaterialAutoCompleteTextView) ((ViewGroup) row).getChildAt(0);
    }

    private static EditText amountField(View row) {
        return (EditText) ((ViewGroup) row).getChildAt(1);
    }

    /** Trimmed category text of a row. */
    public static String categoryOf(View row) {
        return AppUtils.getTextString(categoryField(row)).trim();
    }

    /** Trimmed amount text of a row. */
    public static String amountOf(View row) {
        return AppUtils.getTextString(amountField(row)).trim();
    }

    /** Adds a row; {@code position} null appends it. */
    public void addRow(String category, String amountText, Boolean income, Integer position) {
        android.content.Context context = rowContainer.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        MaterialAutoCompleteTextView categoryInput = new MaterialAutoCompleteTextView(context);
        categoryInput.setHint(R.string.rule_category_hint);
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

        categoryInput.setEnabled(!readOnly);
        amount.setEnabled(!readOnly);
        remove.setVisibility(readOnly || fixedRows ? View.GONE : View.VISIBLE);
        com.google.crypto.tink.shaded.protobuf.r0_2.w(categoryInput, new SuggestionTouchListener(this, categoryInput));
        View.OnFocusChangeListener focus = (v, hasFocus) -> {
            if (hasFocus) focusedRow = row;
        };
        categoryInput.setOnFocusChangeListener(focus);
        amount.setOnFocusChangeListener(focus);
        categoryInput.addTextChangedListener(new TextChangeWatcher(1, (Runnable) () -> onCategoryEdited(row)));
        amount.addTextChangedListener(new TextChangeWatcher(1, (Runnable) () -> onAmountEdited(row)));
        if (position == null || position < 0 || position > rowContainer.getChildCount()) {
            rowContainer.addView(row);
        } else {
            rowContainer.addView(row, position);
        }
    }

    /** Removes every row. */
    public void clearRows() {
        focusedRow = null;
        autoFillRow = null;
        rowContainer.removeAllViews();
    }

    /** Drops rows without a category; the others stay but no rows are added or removed any more. */
    public void cleanupRows() {
        for (int i = rowContainer.getChildCount() - 1; i >= 0; i--) {
            View row = rowContainer.getChildAt(i);
            if (categoryOf(row).isEmpty()) {
                if (row == focusedRow) focusedRow = null;
                if (row == autoFillRow) autoFillRow = null;
                rowContainer.removeViewAt(i);
            } else {
                ((ViewGroup) row).getChildAt(2).setVisibility(View.GONE);
            }
        }
        fixedRows = true;
    }

    /** Keeps one empty row at the end while rows may be added. */
    public void ensureEmptyRow() {
        if (readOnly || fixedRows) return;
        int count = rowContainer.getChildCount();
        if (count == 0) {
            addRow(null, null, null, null);
            return;
        }
        // Offline a booking has a single category, so no second row is offered.
        if (offline) return;
        if (!categoryOf(rowContainer.getChildAt(count - 1)).isEmpty()) addRow(null, null, null, null);
    }

    private ArrayList<View> filledRows() {
        ArrayList<View> filled = new ArrayList<>();
        for (int i = 0; i < rowContainer.getChildCount(); i++) {
            View row = rowContainer.getChildAt(i);
            if (!categoryOf(row).isEmpty()) filled.add(row);
        }
        return filled;
    }

    /** The booking total in cents; 0 when the amount field is empty or invalid. */
    public long totalCents() {
        Long cents = parseCents(AppUtils.getTextString(amountInput));
        return cents == null ? 0L : cents;
    }

    /**
     * Fills the auto row with the rest of the total and shows the rest as hint in the other empty
     * amount fields; a single category shows the total, several without an amount ask for a part.
     */
    public void updateSums() {
        ArrayList<View> filled = filledRows();
        long total = totalCents();
        if (enabled && autoFillRow != null && autoFillRow.getParent() == rowContainer) {
            long others = 0L;
            for (View row : filled) {
                if (row == autoFillRow) continue;
                Long cents = parseCents(amountOf(row));
                if (cents != null) others += cents;
            }
            long rest = total - others;
            boolean was = updating;
            updating = true;
            amountField(autoFillRow).setText(rest > 0L ? AmountFormatter.format(rest, false) : "");
            updating = was;
        }
        long assigned = 0L;
        for (View row : filled) {
            Long cents = parseCents(amountOf(row));
            if (cents != null) assigned += cents;
        }
        long rest = filled.size() <= 1 ? total : total - assigned;
        String hint = AmountFormatter.format(rest, false);
        int open = 0;
        for (View row : filled) if (amountOf(row).isEmpty()) open++;
        // While several categories have no amount, the rest is theirs to share: each asks for its part.
        if (open > 1) hint = rowContainer.getContext().getString(R.string.split_partial_hint);
        for (int i = 0; i < rowContainer.getChildCount(); i++) {
            EditText amount = amountField(rowContainer.getChildAt(i));
            amount.setHint(AppUtils.getTextString(amount).isEmpty() ? hint : null);
        }
    }

    public void recalculateTotal() {
        updateSums();
    }

    /** After a bulk update: auto row, empty row, sums, then the change listener. */
    public void syncingTotal() {
        if (updating) return;
        pickAutoFillRow();
        ensureEmptyRow();
        updateSums();
        if (changeListener != null) changeListener.run();
    }

    /**
     * The first row follows the total while it is the only category and has no amount of its own;
     * categories set together (e.g. an alias's two) leave the total for the user to share.
     */
    private void pickAutoFillRow() {
        if (!enabled || rowContainer.getChildCount() == 0) return;
        View first = rowContainer.getChildAt(0);
        if (autoFillRow == null && !categoryOf(first).isEmpty() && amountOf(first).isEmpty() && totalCents() > 0L
                && filledRows().size() == 1) {
            autoFillRow = first;
        }
    }

    /** Called when the total changed. */
    public void onRowsChanged() {
        if (updating) return;
        pickAutoFillRow();
        updateSums();
        if (changeListener != null) changeListener.run();
    }

    private void onCategoryEdited(View row) {
        categoryField(row).setTag(null);
        if (!restoring && !updating && !loading) pendingSelection = false;
        if (updating) return;
        if (rowContainer.indexOfChild(row) == 0) pickAutoFillRow();
        ensureEmptyRow();
        updateSums();
        if (onChanged != null) onChanged.run();
        if (changeListener != null) changeListener.run();
    }

    private void onAmountEdited(View row) {
        if (updating) return;
        // A typed amount takes the row out of the automatic rest.
        if (row == autoFillRow) autoFillRow = null;
        updateSums();
        if (changeListener != null) changeListener.run();
    }

    /**
     * True when the rows fit the total: a positive total, and with several categories the row
     * amounts (one may be left empty for the rest) add up to it.
     */
    public boolean isTotalConsistent() {
        long total = totalCents();
        if (total <= 0L) return false;
        ArrayList<View> filled = filledRows();
        if (filled.size() <= 1) return true;
        long assigned = 0L;
        int empty = 0;
        for (View row : filled) {
            Long cents = parseCents(amountOf(row));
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
        ArrayList<View> filled = filledRows();
        ArrayList<SplitItem> items = new ArrayList<>();
        long total = totalCents();
        long assigned = 0L;
        for (View row : filled) {
            Long cents = filled.size() == 1 ? null : parseCents(amountOf(row));
            if (cents != null) assigned += cents;
        }
        for (View row : filled) {
            Long cents = filled.size() == 1 ? null : parseCents(amountOf(row));
            String name = categoryOf(row);
            Object tag = categoryField(row).getTag();
            Boolean income = tag instanceof Boolean ? (Boolean) tag : incomeOf(name);
            items.add(new SplitItem(name, cents != null ? cents : total - assigned, income));
        }
        return items;
    }

    /** Gives every category field the current suggestions. */
    public void refreshSuggestions() {
        for (int i = 0; i < rowContainer.getChildCount(); i++) {
            categoryField(rowContainer.getChildAt(i)).setAdapter(suggestions);
        }
    }

    public void updateSuggestions() {
        refreshSuggestions();
    }

    /** Shows the given categories (e.g. the payee's usual ones) as a block on top of the suggestions. */
    /** values: the payee's categories as the search delivers them (NamedFlag: name and income flag). */
    public void setSuggestionItems(String title, List values) {
        if (suggestions == null) return;
        ArrayList names = new ArrayList<>();
        ArrayList flags = new ArrayList<>();
        if (values != null) {
            for (app.db.tasks.NamedFlag value : (List<app.db.tasks.NamedFlag>) values) {
                names.add(value.name);
                flags.add(value.enabled);
            }
        }
        suggestions.setChosen(title, names, flags);
    }
}
