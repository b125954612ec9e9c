package app.ui.view;

import android.view.View;

import androidx.core.view.ViewCompat;

/** Asks the decor for a new insets pass once an action mode's bar comes or goes. */
public final class ViewGroupCompat {
    private ViewGroupCompat() {
    }

    public static void setTransitionGroup(View decor) {
        if (decor != null) {
            ViewCompat.requestApplyInsets(decor);
        }
    }
}
