package app.ui.delegate;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;

import app.ui.view.ViewAnimator;

/**
 * AppCompatDelegateImpl's action-mode state: the window and its sub-decor, the action mode bar
 * (actionView, shown in popup when it floats), its fade animator, the queued show runnable and
 * the mode's callback.
 */
public class ActionBarState {
    public Window window;
    public ViewGroup decorGroup;
    public View actionView;
    public PopupWindow popup;
    public ViewAnimator animator;
    public Runnable hideRunnable;
    public Object hidePending;
    public Object callback;
    public Object mode;

    /** Forgets the finished mode and any queued show. */
    public void finishCleanup() {
        mode = null;
        hidePending = null;
    }

    /** After the bar faded out: hides it, dismisses its popup and re-requests insets. */
    public void onBarHidden() {
        if (actionView != null) {
            actionView.setVisibility(View.GONE);
        }
        if (popup != null) {
            popup.dismiss();
        } else if (actionView != null && actionView.getParent() instanceof View) {
            ((View) actionView.getParent()).requestApplyInsets();
        }
        animator = null;
        app.ui.view.ViewGroupCompat.setTransitionGroup(decorGroup);
    }
}
