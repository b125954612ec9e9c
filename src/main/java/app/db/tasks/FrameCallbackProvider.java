package app.db.tasks;

/** AnimationHandler's frame-callback provider: callbacks is the handler whose frame it runs. */
public final class FrameCallbackProvider {
    public Object callbacks;
}
