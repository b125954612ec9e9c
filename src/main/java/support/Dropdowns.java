package support;

import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.ListAdapter;

/** Sets the suggestion adapters of dropdown fields. */
public final class Dropdowns {

    private Dropdowns() {
    }

    public static <T extends ListAdapter & Filterable> void setAdapter(AutoCompleteTextView view, T adapter) {
        view.setAdapter(adapter);
    }

    public static void setArrayAdapter(AutoCompleteTextView view, ArrayAdapter<?> adapter) {
        view.setAdapter(adapter);
    }
}
