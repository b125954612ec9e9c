package app.ui.callbacks;

import android.content.Context;

import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Category dropdown of the filter dialog: the "all" entry, then the expense and the income
 * categories, each under a header that can't be picked.
 */
public final class CategoryFilterAdapter extends ArrayAdapter<CategoryFilterAdapter.Item> {

    /** One entry; income is null for "all" and for the headers. */
    public static final class Item {
        public final String name;
        public final Boolean income;
        public final boolean header;

        Item(String name, Boolean income, boolean header) {
            this.name = name;
            this.income = income;
            this.header = header;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public CategoryFilterAdapter(Context context, String allLabel, String expenseHeader, List<String> expense,
                                 String incomeHeader, List<String> income) {
        super(context, android.R.layout.simple_dropdown_item_1line);
        add(new Item(allLabel, null, false));
        add(new Item(expenseHeader, null, true));
        for (String name : expense) add(new Item(name, Boolean.FALSE, false));
        add(new Item(incomeHeader, null, true));
        for (String name : income) add(new Item(name, Boolean.TRUE, false));
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !getItem(position).header;
    }
}
