package common;

import android.view.Choreographer;

/** Schedules the animation frames on the Choreographer of the thread that created it. */
public final class FrameScheduler {
    public final Object choreographer = Choreographer.getInstance();
}
