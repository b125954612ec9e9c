package app.ui.theme;

import de.obrevik.ausgaben.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import view.ThemeContext;

/**
 * Creates a lightweight "overlay themed context" for view inflation / widget construction.
 *
 * <p>The overlay style read through {@link #styleAttrs} decides whether the context is wrapped.
 * Optional extra overlays passed by the caller are applied on top of it, and the theme read
 * through {@link #keyAttrs} is applied last.
 */
public abstract class ThemeOverlays {

    /**
     * Attr holding the overlay style; the context is only wrapped when it is set.
     */
    public static final int[] styleAttrs = {R.attr.materialThemeOverlay};

    /**
     * Theme attrs applied last:
     * <ul>
     *   <li>{@code android:theme}</li>
     *   <li>a second theme attr used when {@code android:theme} is not set</li>
     * </ul>
     */
    public static final int[] keyAttrs = {android.R.attr.theme, R.attr.theme};

    // Variant without extra overlays.
    public static Context wrapWithDefaults(Context context, AttributeSet attrs, int defStyle, int defRes) {
        // An empty array skips the extra-overlay lookup entirely.
        return createThemedContext(defStyle, defRes, context, attrs, new int[0]);
    }

    /**
     * Creates a "themed" Context for inflating/creating widgets.
     *
     * <p>Order in which styles are applied:
     * <ol>
     *   <li>Overlay style selected through {@link #styleAttrs}</li>
     *   <li>Optional extra overlays (passed by caller)</li>
     *   <li>{@code android:theme}, or the second theme attr when it is not set</li>
     * </ol>
     *
     * <p>Returns the base {@code context} unchanged when no overlay style is set or the context
     * already uses it.
     */
    public static Context createThemedContext(
            int defStyle, int defRes, Context context, AttributeSet attrs, int[] extraStyles) {
        // The caller's defStyle and defRes let a style default supply the overlay when the XML
        // sets none.
        TypedArray themeHolder = context.obtainStyledAttributes(attrs, styleAttrs, defStyle, defRes);
        int theme1 = themeHolder.getResourceId(0, 0);

        // Recycled before the variable is reused, since TypedArrays are pooled and must not be
        // read after recycling.
        themeHolder.recycle();

        // A context that is already a ThemeContext with this same overlay is returned as is, so
        // repeated construction does not stack identical wrappers.
        if (theme1 != 0 && !((context instanceof ThemeContext) && ((ThemeContext) context).themeResource == theme1)) {
            // Resolve optional themed overlays (if caller passed any)
            int[] extra = new int[extraStyles.length];
            // Extra ids that resolve to 0 stay in the array and are skipped when applied.
            if (extraStyles.length > 0) {
                themeHolder = context.obtainStyledAttributes(attrs, extraStyles, defStyle, defRes);
                for (int i = 0; i < extraStyles.length; i++) {
                    extra[i] = themeHolder.getResourceId(i, 0);
                }
                themeHolder.recycle();
            }

            // Wrap the base context with the overlay style
            ThemeContext themed1 = new ThemeContext(context, theme1);

            // Apply optional overlays on top of first themed context
            if (extra.length > 0) {
                for (int r : extra) {
                    if (r != 0) themed1.getTheme().applyStyle(r, true);
                }
            }

            // Resolve android:theme and the second theme attr from the base context
            themeHolder = context.obtainStyledAttributes(attrs, keyAttrs);
            int widgetStyle = themeHolder.getResourceId(0, 0);
            int androidTheme = themeHolder.getResourceId(1, 0);
            themeHolder.recycle();

            // Index 0 (android:theme) wins over index 1, so at most one of the two is applied.
            int finalTheme = (widgetStyle != 0) ? widgetStyle : androidTheme;

            // Apply the resolved theme last
            if (finalTheme != 0) {
                // Applied with force true after the overlay and extras, so its values override
                // both.
                themed1.getTheme().applyStyle(finalTheme, true);
            }

            // Return themedContext instead of base context so attr resolution includes theme overlays.
            return themed1;
        }

        // Reached when no overlay style is set or the context already carries it.
        return context;
    }

}
