package fab;

import android.animation.Animator;

import com.google.android.material.internal.VisibilityAwareImageButton;

/**
 * FloatingActionButtonImpl's show/hide state: animState 0 idle, 1 hiding, 2 showing;
 * currentAnimator runs it on view.
 */
public class FabAnimationController {
    public final FabView view;
    public int animState;
    public Animator currentAnimator;

    public FabAnimationController(FabView view) {
        this.view = view;
    }

    /** The button whose visibility the animation drives. */
    public static class FabView {
        public final VisibilityAwareImageButton button;

        public FabView(VisibilityAwareImageButton button) {
            this.button = button;
        }

        public void setVisibilityInternal(int visibility, boolean fromUser) {
            button.internalSetVisibility(visibility, fromUser);
        }
    }
}
