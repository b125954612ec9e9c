/*
 * Android service-discovery callback that asks the owner's NsdManager to resolve each service it
 * finds. Each resolve gets a fresh ServiceResolveListener that carries the same owner and
 * callback, so resolved results reach them. Start, stop, loss and failure events do nothing, so a
 * discovery that fails to start reports nothing at all.
 */
package app.smb2;

import app.task.DispatchTask;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

/** Resolves every service found during discovery via a
 *  {@link ServiceResolveListener}; other discovery events are ignored.
 */
public final class ServiceDiscoveryListener implements NsdManager.DiscoveryListener {
    public final HostDiscovery owner;
    public final DispatchTask callback;

    public ServiceDiscoveryListener(final HostDiscovery owner, final DispatchTask callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onDiscoveryStarted(final String type) {}

    @Override
    public final void onDiscoveryStopped(final String type) {}

    @Override
    public final void onServiceFound(final NsdServiceInfo info) {
        final DispatchTask _callback = callback;
        final HostDiscovery _whoop = owner;
        try {
            // Any exception thrown by resolveService is swallowed, so that one service is dropped
            // without a report while discovery goes on.
            _whoop.nsdManager.resolveService(info, new ServiceResolveListener(_whoop, _callback));
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onServiceLost(final NsdServiceInfo info) {}

    @Override
    public final void onStartDiscoveryFailed(final String type, final int errorCode) {}

    @Override
    public final void onStopDiscoveryFailed(final String type, final int errorCode) {}
}
