package swipe;

import com.google.android.material.behavior.SwipeDismissBehavior;

/** SwipeDismissBehavior.OnDismissListener. */
public interface DismissListener extends SwipeDismissBehavior.OnDismissListener {
}
