package app.ui.callbacks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;

import app.rules.AmountEntry;
import app.rules.AmountRule;
import app.statement.StatementRules;
import app.util.CueDocument;
import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.StatementRulesActivity;
import R5.AmountFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Editor of one amount rule on the statement rules screen: the keywords (one row each, movable
 * and removable), where the number stands relative to the keyword, which number of the line is
 * read, the category it books to, and a preview of what the rule reads from the loaded statement.
 */
public final class FrameController {
    /** Position and step pairs offered in {@link #positionDropdown}. */
    static final int[][] POSITIONS = {{AmountRule.SAME_LINE, 0}, {AmountRule.LINE_BELOW, 1}, {AmountRule.LINE_BELOW, 2},
            {AmountRule.LINE_BELOW, 3}, {AmountRule.LINE_ABOVE, 1}, {AmountRule.LINE_ABOVE, 2}};
    /** Side and count pairs offered in {@link #sideDropdown}. */
    static final int[][] SIDES = {{AmountRule.NUMBER_FROM_RIGHT, 1}, {AmountRule.NUMBER_FROM_RIGHT, 2},
            {AmountRule.NUMBER_FROM_LEFT, 1}, {AmountRule.NUMBER_FROM_LEFT, 2}, {AmountRule.IN_LABEL_COLUMN, 1}};

    public final StatementRulesActivity activity;
    public final StatementRulesActivity rulesActivity;
    public final LinearLayout view;
    public final LinearLayout rowsLayout;
    /** Keyword texts; {@link #items} is the same list. */
    public final ArrayList<String> rows = new ArrayList<>();
    public final ArrayList<String> items = rows;
    public final ArrayList<TextInputEditText> fields = new ArrayList<>();
    public final MaterialAutoCompleteTextView positionDropdown;
    public final MaterialAutoCompleteTextView sideDropdown;
    public final MaterialAutoCompleteTextView categoryInput;
    public final TextView preview;
    public int position = AmountRule.SAME_LINE;
    public int maxSteps;
    public int side = AmountRule.NUMBER_FROM_RIGHT;
    public int count = 1;
    public boolean sum;
    public String filter = "";

    public FrameController(StatementRulesActivity activity, AmountRule rule, String category) {
        this.activity = activity;
        this.rulesActivity = activity;
        Context context = activity;
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        rowsLayout = new LinearLayout(context);
        rowsLayout.setOrientation(LinearLayout.VERTICAL);
        view.addView(rowsLayout);
        MaterialButton add = new MaterialButton(context);
        add.setText(R.string.rule_keyword_add);
        add.setOnClickListener(new ActionClickListener3(20, this));
        view.addView(add);
        positionDropdown = dropdown(context, R.string.rule_position_hint);
        sideDropdown = dropdown(context, R.string.rule_side_hint);
        categoryInput = dropdown(context, R.string.rule_category_hint);
        categoryInput.setThreshold(1);
        preview = new TextView(context);
        view.addView(preview);
        if (rule != null) {
            rows.addAll(rule.keywords);
            position = rule.position;
            maxSteps = rule.maxSteps;
            side = rule.side;
            count = rule.count;
            sum = rule.sum;
            filter = rule.filter == null ? "" : rule.filter;
        }
        if (rows.isEmpty()) rows.add("");
        categoryInput.setText(category == null ? "" : category, false);
        ArrayList<String> positions = new ArrayList<>();
        for (int[] p : POSITIONS) positions.add(activity.formatPosition(p[0], p[1]));
        positionDropdown.setSimpleItems(positions.toArray(new String[0]));
        positionDropdown.setText(activity.formatPosition(position, maxSteps), false);
        positionDropdown.setOnItemClickListener((parent, v, index, id) -> onPositionChanged());
        ArrayList<String> sides = new ArrayList<>();
        for (int[] s : SIDES) sides.add(activity.formatSide(s[0], s[1]));
        sideDropdown.setSimpleItems(sides.toArray(new String[0]));
        sideDropdown.setText(activity.formatSide(side, count), false);
        sideDropdown.setOnItemClickListener((parent, v, index, id) -> {
            side = SIDES[index][0];
            count = SIDES[index][1];
            updatePreview();
        });
        rebuild();
    }

    private MaterialAutoCompleteTextView dropdown(Context context, int hint) {
        MaterialAutoCompleteTextView field = new MaterialAutoCompleteTextView(context);
        field.setHint(hint);
        field.setSingleLine(true);
        view.addView(field, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return field;
    }

    /** Puts the cursor into the first keyword field of the row. */
    public void focus() {
        if (!fields.isEmpty()) fields.get(0).requestFocus();
    }

    /** Reads the typed keywords back into {@link #rows}. */
    public void collectInput() {
        for (int i = 0; i < fields.size() && i < rows.size(); i++) {
            TextInputEditText field = fields.get(i);
            rows.set(i, field.getText() == null ? "" : field.getText().toString());
        }
    }

    public void saveRows() {
        collectInput();
    }

    /** Draws one row per keyword. */
    public void rebuild() {
        rowsLayout.removeAllViews();
        fields.clear();
        Context context = activity;
        for (int i = 0; i < rows.size(); i++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            TextInputEditText field = new TextInputEditText(context);
            field.setId(View.generateViewId());
            field.setHint(R.string.rule_keyword_hint);
            field.setSingleLine(true);
            field.setText(rows.get(i));
            field.addTextChangedListener(new TextChangeWatcher(1, (Runnable) this::updatePreview));
            field.setOnLongClickListener(v -> {
                showSuggestions(field);
                return true;
            });
            row.addView(field, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            ImageButton pick = button(context, android.R.drawable.ic_menu_search, new ClickDispatcher(this, 15, field));
            row.addView(pick);
            if (i > 0) row.addView(button(context, android.R.drawable.arrow_up_float, new ItemMoveClickListener(this, i, 1)));
            if (i < rows.size() - 1) row.addView(button(context, android.R.drawable.arrow_down_float, new ItemMoveClickListener(this, i, 2)));
            if (rows.size() > 1) row.addView(button(context, R.drawable.ic_action_close, new ItemMoveClickListener(this, i, 0)));
            fields.add(field);
            rowsLayout.addView(row);
        }
        updatePreview();
    }

    public void renderRows() {
        rebuild();
    }

    private static ImageButton button(Context context, int icon, View.OnClickListener listener) {
        ImageButton button = new ImageButton(context);
        button.setImageResource(icon);
        button.setBackground(null);
        button.setOnClickListener(listener);
        return button;
    }

    /** Moves a keyword row; positions outside the list are ignored. */
    public void move(int from, int to) {
        if (from < 0 || to < 0 || from >= rows.size() || to >= rows.size()) return;
        collectInput();
        Collections.swap(rows, from, to);
        rebuild();
    }

    /** Takes the position picked in {@link #positionDropdown}. */
    public void onPositionChanged() {
        String text = positionDropdown.getText().toString();
        for (int[] p : POSITIONS) {
            if (activity.formatPosition(p[0], p[1]).equals(text)) {
                position = p[0];
                maxSteps = p[1];
                break;
            }
        }
        updatePreview();
    }

    public void setCategoryAdapter(FilterableAdapter adapter) {
        categoryInput.setAdapter(adapter);
    }

    /** Offers the keywords the statement suggests for {@code field}; the last entry is free input. */
    public void showSuggestions(TextInputEditText field) {
        CueDocument document = activity.document;
        if (document == null) return;
        ArrayList rules = StatementRules.splitRules(document);
        ArrayList<String> suggestions = new ArrayList<>();
        ArrayList<AmountRule> matching = new ArrayList<>();
        for (Object o : rules) {
            AmountRule rule = ((AmountEntry) o).rule;
            if (rule.keywords.isEmpty()) continue;
            suggestions.add((String) rule.keywords.get(0));
            matching.add(rule);
        }
        ArrayList<String> labels = new ArrayList<>(suggestions);
        labels.add(activity.getString(R.string.rule_own_value));
        ThemedDialogBuilder builder = new ThemedDialogBuilder(activity, 0);
        builder.setTitle(R.string.rule_suggest_title);
        builder.setItems(labels.toArray(new String[0]), new ActionClickListener2(this, suggestions, field, matching));
        builder.show();
    }

    /** True when at least one keyword is given; the first field shows the error otherwise. */
    public boolean validateInput() {
        collectInput();
        boolean valid = !keywords().isEmpty();
        if (!fields.isEmpty()) fields.get(0).setError(valid ? null : activity.getString(R.string.rule_keyword_missing));
        refreshToolbar();
        return valid;
    }

    public List keywords() {
        ArrayList<String> keywords = new ArrayList<>();
        for (String row : rows) if (row != null && !row.trim().isEmpty()) keywords.add(row.trim());
        return keywords;
    }

    /** The rule as edited, or null without a keyword. */
    public AmountRule toRule() {
        collectInput();
        List keywords = keywords();
        return keywords.isEmpty() ? null : new AmountRule(keywords, position, sum, filter, side, count, maxSteps);
    }

    public String category() {
        return categoryInput.getText() == null ? "" : categoryInput.getText().toString().trim();
    }

    /** What the rule reads from the loaded statement in cents; 0 without statement or value. */
    public long totalAmount() {
        AmountRule rule = activity.document == null ? null : toRule();
        Long cents = rule == null ? null : rule.computeLong(activity.document);
        return cents == null ? 0L : cents;
    }

    /** Shows what the rule reads from the loaded statement. */
    public void updatePreview() {
        CueDocument document = activity.document;
        if (document == null) {
            preview.setVisibility(View.GONE);
            return;
        }
        preview.setVisibility(View.VISIBLE);
        AmountRule rule = toRule();
        Long cents = rule == null ? null : rule.computeLong(document);
        preview.setText(cents == null ? activity.getString(R.string.rule_preview_none)
                : activity.getString(R.string.rule_preview, AmountFormatter.format(cents, true)));
    }

    /** The save action follows whether the rules are complete. */
    public void refreshToolbar() {
        activity.invalidateOptionsMenu();
    }
}
