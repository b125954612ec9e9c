package app.anim;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

/** A running fade: its animator, its easing, and the state that holds the eased fraction. */
public final class AnimatedFade {
    /** The fade's progress as drawn. */
    public static final class State {
        public float fraction;
    }

    public final ValueAnimator animator;
    public final TimeInterpolator interpolator;
    public final State state = new State();

    public AnimatedFade(ValueAnimator animator, TimeInterpolator interpolator) {
        this.animator = animator;
        this.interpolator = interpolator;
    }
}
