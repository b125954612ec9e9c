package snackbar;

import java.lang.ref.WeakReference;

/** SnackbarManager.SnackbarRecord: the bar's listener, its duration and whether it is paused. */
public final class PendingCall {
    public final WeakReference<Listener> listenerRef;
    public int duration;
    public boolean paused;

    public PendingCall(int duration, Listener listener) {
        this.listenerRef = new WeakReference<>(listener);
        this.duration = duration;
    }
}
