package app.view;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/** ViewCompat.getRootWindowInsets. */
public final class InsetsHelper {

    private InsetsHelper() {
    }

    /** The insets of the window the view is attached to, or null when it is not attached. */
    public static WindowInsetsHolder rootInsets(View view) {
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(view);
        return insets == null ? null : new WindowInsetsHolder(insets);
    }
}
