package app.ui.delegate;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

/** Ends an action mode bar's fade: kind 2 hides the bar of the adapter's state when the fade ends. */
public class HideListener extends ViewPropertyAnimatorListenerAdapter {
    public final int kind;
    public final app.db.tasks.ActionModeCallbackAdapter owner;

    public HideListener(int kind, app.db.tasks.ActionModeCallbackAdapter owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(View view) {
        if (kind == 2) {
            ((ActionBarState) owner.cache).onBarHidden();
        }
    }
}
