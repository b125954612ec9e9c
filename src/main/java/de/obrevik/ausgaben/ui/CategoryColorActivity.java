package de.obrevik.ausgaben.ui;

import I3.ColorUtil;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.widget.LinearLayout;

import app.db.tasks.TransactionRepository;
import app.export.ExportUiCallback;
import app.ui.callbacks.ActionClickListener3;
import app.ui.callbacks.ScaledFontActivity;
import app.util2.AppUtils;

import com.google.android.material.appbar.MaterialToolbar;

import de.obrevik.ausgaben.R;

/** Colours of the categories in the charts: a row per used category, a tap picks its colour. */
public class CategoryColorActivity extends ScaledFontActivity {

    public static final int DEFAULT_COLOR = 0;

    public ColorUtil colors;
    public LinearLayout colorList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_color);
        colors = new ColorUtil(this, 0);
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new ActionClickListener3(8, this));
        colorList = findViewById(R.id.category_color_list);
        ScreenQuery.load(new TransactionRepository(this), db -> ScreenQuery.strings(db,
                "SELECT category FROM booking WHERE category != '' UNION SELECT category FROM booking_split"
                        + " WHERE category != '' UNION SELECT category FROM category_type ORDER BY 1 COLLATE NOCASE"),
                new ExportUiCallback(7, this));
    }

    /** Round swatch of a category's colour. */
    public final GradientDrawable createSwatch(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    /** Swatch of the picker grid: the colour with a thin outline. */
    public final GradientDrawable colorSwatch(int color) {
        GradientDrawable drawable = createSwatch(color);
        drawable.setStroke(AppUtils.dpToPx(this, 1), getColor(R.color.color_on_surface));
        return drawable;
    }
}
