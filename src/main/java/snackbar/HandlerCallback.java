package snackbar;

import android.os.Handler;
import android.os.Message;

import eventbus.EventBus;

/**
 * SnackbarManager's timeout handler: a timed-out record (message 0) that is still current or
 * next is dismissed with event 2 (timeout).
 */
public final class HandlerCallback implements Handler.Callback {
    public final EventBus manager;

    public HandlerCallback(EventBus manager) {
        this.manager = manager;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != 0) {
            return false;
        }
        PendingCall record = (PendingCall) msg.obj;
        synchronized (manager.first) {
            if (manager.third == record || manager.fourth == record) {
                manager.cancel(record, 2);
            }
        }
        return true;
    }
}
