package themecheck;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.internal.ThemeEnforcement;

/** ThemeEnforcement's checks, run through its styled-attribute lookup. */
public final class ThemeChecks {
    private ThemeChecks() {
    }

    /** Throws when the theme is not the AppCompat (or, where enforced, Material) theme the style needs. */
    public static void checkTheme(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
        ThemeEnforcement.obtainStyledAttributes(context, set, new int[0], defStyleAttr, defStyleRes).recycle();
    }

    /** Also throws when an enforced text appearance is missing. */
    public static void checkAttributes(Context context, AttributeSet set, int[] attrs, int defStyleAttr,
            int defStyleRes, int[] textAppearanceIndices) {
        ThemeEnforcement.obtainStyledAttributes(context, set, attrs, defStyleAttr, defStyleRes, textAppearanceIndices)
                .recycle();
    }
}
