package view;

import android.content.Context;

import androidx.appcompat.view.ContextThemeWrapper;

/** ContextThemeWrapper; {@code themeResource} is the theme it applies. */
public class ThemeContext extends ContextThemeWrapper {

    public final int themeResource;

    public ThemeContext(Context base, int themeResId) {
        super(base, themeResId);
        themeResource = themeResId;
    }
}
