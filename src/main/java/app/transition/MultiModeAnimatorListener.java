/*
 * Animator listener whose behavior depends on a mode fixed by the chosen constructor. Mode 0
 * toggles a plain view's visibility, mode 1 settles a ScrollbarController when its show or hide
 * animation ends, and mode 2 records the running animator on a FabAnimationController. The
 * skipNextEnd field means something different in each mode: show-at-start for 0, a cancel marker
 * for 1 and the animate-in flag for 2.
 */
package app.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import fab.FabAnimationController;
import scroll.ScrollbarController;

public final class MultiModeAnimatorListener extends AnimatorListenerAdapter {
    public final int mode;
    public final Object target;

    public boolean skipNextEnd;

    public MultiModeAnimatorListener(View target, boolean skipNextEnd) {
        this.mode = 0;
        this.skipNextEnd = skipNextEnd;
        this.target = target;

    }

    public MultiModeAnimatorListener(ScrollbarController view) {
        this.mode = 1;
        this.target = view;
        this.skipNextEnd = false;

    }

    public MultiModeAnimatorListener(FabAnimationController behavior, boolean animateIn) {
        this.mode = 2;
        this.target = behavior;
        this.skipNextEnd = animateIn;

    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // In mode 1 a cancel only sets the marker, because Animator still calls onAnimationEnd
        // after a cancel, and that call must not settle the state.
        if (mode == 1) {
            skipNextEnd = true;
        } else {
            super.onAnimationCancel(animation);
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (mode) {
            case 0 -> {
                // With the flag false the view becomes INVISIBLE (4) at the end; with it true the
                // view was made VISIBLE at the start and is left that way.
                if (!skipNextEnd) {
                    ((View) target).setVisibility(4);
                }
            }
            case 1 -> {
                if (skipNextEnd) {
                    skipNextEnd = false;
                    return;
                }
                ScrollbarController view = (ScrollbarController) target;
                // The test is exact, so only a final value of 0.0f takes the setState(0) path; any
                // other value, even 0.001f, sets animationState to 2 and invalidates the host
                // view.
                boolean hidden = ((Float) view.showHideAnimator.getAnimatedValue()).floatValue() == 0.0f;
                view.animationState = 0;
                if (hidden) {
                    view.setState(0);
                } else {
                    view.animationState = 2;
                    view.hostView.invalidate();
                }
            }
            default -> {
                FabAnimationController behavior = (FabAnimationController) target;
                // This also runs after a cancel, so the controller never keeps a finished
                // animator.
                behavior.animState = 0;
                behavior.currentAnimator = null;
            }
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (mode == 2) {
            FabAnimationController behavior = (FabAnimationController) target;
            // In this mode the field holds the animate-in flag passed to the constructor.
            boolean animateIn = skipNextEnd;
            behavior.view.setVisibilityInternal(0, animateIn);
            behavior.animState = 2;
            behavior.currentAnimator = animation;
        } else if (mode == 0) {
            if (skipNextEnd) {
                ((View) target).setVisibility(0);
            }
        } else {
            super.onAnimationStart(animation);
        }
    }

}
