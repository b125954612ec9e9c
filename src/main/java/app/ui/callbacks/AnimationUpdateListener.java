/*
 * Applies each frame of a ValueAnimator to one target object, with an int kind choosing both how
 * the target is cast and what is updated: a view's background color, a shimmer's progress, a
 * redraw of a booking editor's container, a fade's state fraction, a slider's label reveal, or a
 * view's alpha. Every branch casts without checking, so the target must match the kind or the
 * first frame throws ClassCastException.
 */
package app.ui.callbacks;

import app.anim.AnimatedFade;
import app.dialog.ContentHolder;
import booking.BookingEditState;
import app.math.Lerp;
import app.slider.Slider2;
import app.tooltip.LabelDrawable;
import app.transition.FadeOverlay;
import app.transition.FadeTarget;

import de.obrevik.ausgaben.ui.ShimmerView;

/** Animator update listener that applies the animated value to a target chosen by kind. */
public final class AnimationUpdateListener implements android.animation.ValueAnimator.AnimatorUpdateListener {
    /**
     * Chooses the branch in onAnimationUpdate: 0 to 4 each have their own branch, and every other
     * value takes the alpha branch.
     */
    public final int kind;

    public final Object target;

    public AnimationUpdateListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;

    }

    /**
     * Fixes kind to 2, so frames only trigger a redraw; the view argument is not kept.
     */
    public AnimationUpdateListener(BookingEditState bookingEditState, android.view.View view) {
        this.kind = 2;
        this.target = bookingEditState;

    }

    @Override
    public final void onAnimationUpdate(android.animation.ValueAnimator valueAnimator) {
        Object target = this.target;
        switch (kind) {
            case 0:
                {
                    // Kind 0 expects an animator that produces Integer values; a Float value would
                    // fail this cast.
                    int color = (Integer) valueAnimator.getAnimatedValue();
                    ((android.view.View) target).setBackgroundColor(color);
                    break;
                }
            case 1:
                {
                    ShimmerView shimmerView = (ShimmerView) target;
                    shimmerView.progress = (Float) valueAnimator.getAnimatedValue();
                    // Setting the field does not redraw by itself, so invalidate schedules a draw
                    // with the new progress.
                    shimmerView.invalidate();
                    break;
                }
            // Ignores the animated value and only asks the parent of the content holder's view to
            // redraw.
            case 2:
                ((android.view.View) ((ContentHolder) ((BookingEditState) target).content).view.getParent()).invalidate();
                break;
            case 3:
                {
                    AnimatedFade fade = (AnimatedFade) target;
                    // Reads the fraction from the fade's own animator and interpolator rather than
                    // from the animator passed in, so the stored fraction follows the fade's
                    // easing.
                    float interpolation = fade.interpolator.getInterpolation(fade.animator.getAnimatedFraction());
                    fade.state.fraction = interpolation;
                    break;
                }
            case 4:
                {
                    Slider2 slider = (Slider2) target;
                    float value = (Float) valueAnimator.getAnimatedValue();
                    // Each label gets the same value on both reveal axes, and its alpha comes from
                    // Lerp applied to that value; invalidateSelf redraws each label drawable.
                    for (LabelDrawable label : slider.labels) {
                        label.revealX = value;
                        label.revealY = value;
                        label.revealAlpha = Lerp.lerp(0.0F, 1.0F, 0.19F, 1.0F, value);
                        label.invalidateSelf();
                    }
                    // One slider redraw is scheduled for the next frame, after all labels are
                    // updated.
                    slider.postInvalidateOnAnimation();
                    break;
                }
            default:
                {
                    // Every kind outside 0 to 4 lands here and needs a FadeOverlay target and
                    // Float values, which are used directly as the view's alpha.
                    FadeTarget fadeTarget = (FadeOverlay) target;
                    float value = (Float) valueAnimator.getAnimatedValue();
                    fadeTarget.view.setAlpha(value);
                    break;
                }

        }

    }
}
