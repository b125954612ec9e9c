package app.ui.view;

import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

/** ViewPropertyAnimatorCompat; a is the real animator. */
public final class ViewAnimator {
    public final ViewPropertyAnimatorCompat a;

    public ViewAnimator(ViewPropertyAnimatorCompat animator) {
        a = animator;
    }

    public void cancel() {
        a.cancel();
    }

    public ViewAnimator setAlpha(float alpha) {
        a.alpha(alpha);
        return this;
    }

    public ViewAnimator setListener(ViewPropertyAnimatorListener listener) {
        a.setListener(listener);
        return this;
    }
}
