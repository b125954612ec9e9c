package animation;

import android.view.Choreographer;

/** The frame callback that runs the animation handler's frame step. */
public final class FrameTick implements Choreographer.FrameCallback {
    public final Runnable frame;

    public FrameTick(Runnable frame) {
        this.frame = frame;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        frame.run();
    }
}
