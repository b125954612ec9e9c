package app.db.tasks;

/** Holds the duration-scale listener registered while spring animations run (API 33+). */
public final class ScaleListenerHolder {
    public Object listener;
}
