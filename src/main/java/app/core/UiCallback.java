package app.core;

/** Runs on the UI thread after a change of what the screen shows. */
public interface UiCallback extends Runnable {
}
