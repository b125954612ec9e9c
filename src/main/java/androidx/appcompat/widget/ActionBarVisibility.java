package androidx.appcompat.widget;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorCompat;

/**
 * Package-mate access to AbsActionBarView's visibility animation, for the app's copy of its
 * animation listener (app.util.CueDocument): sets the visibility without cancelling the animation.
 */
public final class ActionBarVisibility {
    private ActionBarVisibility() {
    }

    /** Start of the animation: the view shows while the animation keeps running. */
    public static void show(AbsActionBarView view) {
        ViewPropertyAnimatorCompat running = view.mVisibilityAnim;
        view.mVisibilityAnim = null;
        view.setVisibility(View.VISIBLE);
        view.mVisibilityAnim = running;
    }

    /** End of the animation: drops it and applies the final visibility. */
    public static void finish(AbsActionBarView view, int visibility) {
        view.mVisibilityAnim = null;
        view.setVisibility(visibility);
    }
}
