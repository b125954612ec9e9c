package animation;

import java.util.ArrayList;

import collection.KeyedMap;

/**
 * AnimationHandler: the running spring animations (finished ones are nulled and compacted when
 * listDirty), their start delays, the duration scale, and what schedules the next frame.
 */
public final class FrameCallbacks {
    public app.db.tasks.FrameCallbackProvider provider;
    public final ArrayList<SpringAnimator> animations = new ArrayList<>();
    public final KeyedMap<SpringAnimator, Long> delayedStartTimes = new KeyedMap<>();
    public float durationScale = 1.0f;
    public boolean listDirty;
    public app.db.tasks.ScaleListenerHolder scaleListenerHolder;
    public common.FrameScheduler scheduler;
    public app.task.DispatchTask frameRunnable;
}
