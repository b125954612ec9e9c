package animation;

import java.util.ArrayList;

/**
 * SpringAnimation: value and velocity move by spring; pendingPosition is a new target taken at the
 * next frame (Float.MAX_VALUE: none); applyValue hands each value to its target.
 */
public abstract class SpringAnimator {
    private static final FrameCallbacks HANDLER = new FrameCallbacks();

    public SpringModel spring;
    public float value;
    public float velocity;
    public float pendingPosition = Float.MAX_VALUE;
    public long lastFrameTime;
    public boolean endRequested;
    public boolean running;
    public boolean startValueIsSet;
    public final ArrayList<Object> endListeners = new ArrayList<>();

    public static FrameCallbacks getHandler() {
        return HANDLER;
    }

    public abstract void applyValue(float value);
}
