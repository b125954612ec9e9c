package app.ui.callbacks;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;

import de.obrevik.ausgaben.R;

/**
 * Filter dialog: a picked category sets the one-element holders. The "all" entry clears the
 * category; a main category (no ":") matches its subcategories too; the flag tells income from
 * expense.
 */
public final class SuggestionSelectionHandler implements TextSubmitListener {
    public final CategoryFilterAdapter adapter;
    public final String[] category;
    public final boolean[] mainOnly;
    public final Boolean[] income;
    public final MaterialAutoCompleteTextView input;

    public SuggestionSelectionHandler(CategoryFilterAdapter adapter, String[] category, boolean[] mainOnly,
                                      Boolean[] income, MaterialAutoCompleteTextView input) {
        this.adapter = adapter;
        this.category = category;
        this.mainOnly = mainOnly;
        this.income = income;
        this.input = input;
    }

    @Override
    public void onTextSubmitted(String text) {
        Object picked = input.getTag(R.id.tag_suggestion_item);
        input.setTag(R.id.tag_suggestion_item, null);
        CategoryFilterAdapter.Item item = picked instanceof CategoryFilterAdapter.Item
                ? (CategoryFilterAdapter.Item) picked : null;
        if (item != null && adapter.getPosition(item) == 0) {
            category[0] = "";
            mainOnly[0] = false;
            income[0] = null;
            input.setText("", false);
            return;
        }
        String name = (item != null ? item.name : text).trim();
        category[0] = name;
        mainOnly[0] = !name.isEmpty() && !name.contains(":");
        income[0] = item != null ? item.income : null;
        input.setText(name, false);
    }
}
