package transition;

import android.view.View;

/** androidx.transition's ViewUtils API 29 calls. */
public final class ViewUtilsCompat {
    private ViewUtilsCompat() {
    }

    public static float getTransitionAlpha(View view) {
        return view.getTransitionAlpha();
    }

    public static void setTransitionAlpha(View view, float alpha) {
        view.setTransitionAlpha(alpha);
    }
}
