/*
 * Applies a colour picked for one category key: the colour is written into the JSON map that
 * ColorUtil keeps in preferences under category_colors, then the swatch view is repainted with
 * createSwatch.
 */
package app.ui.callbacks;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import I3.ColorUtil;
import de.obrevik.ausgaben.ui.CategoryColorActivity;

import org.json.JSONException;
import org.json.JSONObject;

/** Category color picker: save the ARGB int and update the swatch immediately. */
public final class CategoryColorClickListener implements View.OnClickListener {
    public final CategoryColorActivity activity;
    public final String key;
    public final int color;
    public final View view;
    public final f.j_2 dialog;

    public CategoryColorClickListener(CategoryColorActivity activity,
                               String key, int color, View view, f.j_2 dialog) {
        this.activity = activity;
        this.key = key;
        this.color = color;
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        CategoryColorActivity a = activity;
        ColorUtil c = a.colors;
        c.getClass();
        // A null or empty key skips persisting but still repaints the swatch.
        if (key != null && !key.isEmpty()) {
            JSONObject colors = c.loadColors();
            // Masking widens the ARGB int to a non-negative long, so 0xFF112233, which is negative
            // as an int, is stored as 4279312947.
            long entry = (long) color & 0xFFFFFFFFL;
            try {
                colors.put(key, entry);
            }
            catch (JSONException e) {
                GradientDrawable swatch = a.createSwatch(color);
                view.setBackground(swatch);
                dialog.dismiss();
                return;
            }
            c.prefs.edit()
                    .putString("category_colors",
                            colors.toString())
                    .apply();
        }
        GradientDrawable swatch = a.createSwatch(color);
        view.setBackground(swatch);
        dialog.dismiss();
    }
}
