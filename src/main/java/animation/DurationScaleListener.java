package animation;

import android.animation.ValueAnimator;

/** Follows the system animator duration scale into the handler. */
public final class DurationScaleListener implements ValueAnimator.DurationScaleChangeListener {
    public final FrameCallbacks handler;

    public DurationScaleListener(FrameCallbacks handler) {
        this.handler = handler;
    }

    @Override
    public void onChanged(float scale) {
        handler.durationScale = scale;
    }
}
