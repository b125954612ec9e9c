/*
 * Forwards a broadcast to one target chosen by kind. Kind 0 makes the main activity subscribe to
 * its data again, kind 1 tells a storage watcher that media was mounted or unmounted, and any
 * other kind calls refresh on a refresh target.
 */
package app.ui.callbacks;

import app.biometric.util.StorageWatcher;
import app.update.RefreshTarget;

import de.obrevik.ausgaben.ui.MainActivity;

/** Broadcast receiver that forwards to one of several targets, chosen by kind. */
public final class MediaStateReceiver extends android.content.BroadcastReceiver {
    /**
     * Decides both how target is cast and which call each broadcast makes.
     */
    public final int kind;

    public final Object target;

    public MediaStateReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;

    }

    @Override
    public final void onReceive(android.content.Context context, android.content.Intent intent) {
        Object target = this.target;
        switch (kind) {
            case 0:
                ((MainActivity) target).subscribeData();
                break;
            case 1:
                {
                    String action = intent.getAction();
                    boolean mounted = "android.intent.action.MEDIA_MOUNTED".equals(action);
                    StorageWatcher watcher = (StorageWatcher) target;
                    if (mounted) {
                        watcher.onMounted();
                    } else if ("android.intent.action.MEDIA_UNMOUNTED".equals(action)) {
                        watcher.onUnmounted();
                    }
                    break;
                }
            default:
                ((RefreshTarget) target).refresh();
                break;

        }

    }

}
