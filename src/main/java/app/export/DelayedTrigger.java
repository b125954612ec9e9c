package app.export;

import android.os.Handler;

/** Source of a debounced refresh: the handler on which the refresh is posted. */
public final class DelayedTrigger {
    public final Handler handler;

    public DelayedTrigger(Handler handler) {
        this.handler = handler;
    }
}
