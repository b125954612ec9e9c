/*
 * Adapter for text suggestions that shows each row with an icon. The list shows the second section
 * first, then the first section. The first headerCount rows, as many as the second section holds,
 * get the fixed iconRes, and each later row asks the subclass through iconFor. Both sections are
 * also copied into their own lists, and filtering goes through one AdapterFilter created per
 * adapter.
 */
package app.ui.callbacks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import app.biometric.util.TextViewHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class IconSuggestionAdapter extends ArrayAdapter implements SuggestionSource {
    /**
     * Created once with mode 1 and returned by every getFilter call.
     */
    public final AdapterFilter filter = new AdapterFilter(this, 1);
    public final ArrayList firstItems;
    /**
     * Rows below this position use iconRes. Example: 2 second-section items and 3 first-section
     * items give rows 0 and 1 with iconRes and rows 2 to 4 with iconFor.
     */
    public int headerCount;
    public final int iconRes;
    public final ArrayList secondItems;
    /**
     * Field initialisers run after the super constructor, so getContext() already returns the
     * context passed in.
     */
    public final int tintColor = TextViewHelper.getThemeColor(getContext());

    public IconSuggestionAdapter(Context context, List firstSection, List secondSection, int iconRes) {
        // combineItems is static so it can run inside the super call, before any field exists; a
        // null section counts as empty.
        super(context, 2131492964, 2131297010, combineItems(firstSection, secondSection));
        // Null is replaced by an empty list, so neither copy is ever null.
        this.firstItems = firstSection == null ? new ArrayList<>() : new ArrayList<>(firstSection);
        this.secondItems = secondSection == null ? new ArrayList<>() : new ArrayList<>(secondSection);
        this.headerCount = this.secondItems.size();
        this.iconRes = iconRes;
    }

    // the second section is shown first
    private static ArrayList combineItems(List firstSection, List secondSection) {
        ArrayList items = new ArrayList<>();
        if (secondSection != null) {
            items.addAll(secondSection);
        }
        if (firstSection != null) {
            items.addAll(firstSection);
        }
        return items;
    }

    public IconSuggestionAdapter(Context context, List firstSection, List secondSection) {
        // Uses a default icon resource for the header rows.
        this(context, firstSection, secondSection, 2131230912);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a new view is inflated only when none is offered, and the label and
        // icon of a reused row are both set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(2131492964, parent, false);
        }

        // The cast assumes each item is a String; any other element type throws
        // ClassCastException.
        String item = (String) getItem(position);

        TextView label = convertView.findViewById(2131297010);
        label.setText(item);
        ImageView icon = convertView.findViewById(2131297008);

        int resources;
        if (position < this.headerCount) {
            resources = this.iconRes;
        } else {
            resources = this.iconFor(item);
        }

        // A zero resource means no icon, and the drawable is cleared so a recycled row does not
        // keep its previous image.
        if (resources == 0) {
            icon.setImageDrawable(null);
        } else {
            icon.setImageResource(resources);
            icon.setColorFilter(this.tintColor);
        }
        return convertView;
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows use the same layout and icon rules as the main view.
        return this.getView(position, convertView, parent);
    }

    @Override
    public final Filter getFilter() {
        return filter;
    }

    public abstract int iconFor(String name);
}
