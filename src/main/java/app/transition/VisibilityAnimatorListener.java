/*
 * When expanding, the start shows fromView and hides toView at zero alpha; when collapsing, the
 * end hides fromView and shows toView fully opaque. In each case the other callback does nothing.
 */
package app.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Swaps the visibility of two views at the start or the end of an animation. */
public final class VisibilityAnimatorListener extends AnimatorListenerAdapter {

    public final boolean expanding;
    public final View fromView;
    public final View toView;

    public VisibilityAnimatorListener(boolean expanding, View fromView, View toView) {
        this.expanding = expanding;
        this.fromView = fromView;
        this.toView = toView;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Alpha is set together with visibility, so toView always ends a collapse at alpha 1,
        // whatever the animation did to it.
        if (!expanding) {
            fromView.setVisibility(4);
            toView.setAlpha(1.0f);
            toView.setVisibility(0);
        }
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        if (expanding) {
            fromView.setVisibility(0);
            toView.setAlpha(0.0f);
            toView.setVisibility(4);
        }
    }
}
