package app.ui.view;

import android.view.View;

import androidx.core.view.ViewCompat;

/** ViewCompat.animate. */
public final class ViewCompatHolder {
    private ViewCompatHolder() {
    }

    public static ViewAnimator animate(View view) {
        return new ViewAnimator(ViewCompat.animate(view));
    }
}
