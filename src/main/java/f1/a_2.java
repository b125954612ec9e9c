package f1;

import android.view.accessibility.AccessibilityManager;

/** AccessibilityManager's API 29 recommended timeout for a snackbar of LENGTH_LONG (0). */
public final class a_2 {
    private a_2() {
    }

    public static int c(AccessibilityManager manager, int contentFlags) {
        return manager.getRecommendedTimeoutMillis(0, contentFlags);
    }
}
