/*
 * Receives the resolved details of one discovered service. It forwards the textual host address,
 * the service name and the port to the owning HostDiscovery, together with the dispatch callback
 * it was created with. Resolve failures are dropped silently.
 */
package app.smb2;

import app.task.DispatchTask;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import java.net.InetAddress;

/** Passes the address, name and port of a resolved service to the owner;
 *  services without a host are ignored.
 */
public final class ServiceResolveListener implements NsdManager.ResolveListener {
    public final HostDiscovery owner;
    public final DispatchTask callback;

    public ServiceResolveListener(final HostDiscovery owner, final DispatchTask callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onResolveFailed(final NsdServiceInfo info, final int errorCode) {}

    @Override
    public final void onServiceResolved(final NsdServiceInfo info) {
        final InetAddress addr = info.getHost();
        // Without a host there is no address to report, so the service is skipped rather than
        // passed on with a null address.
        if (addr == null) return;
        final String address = addr.getHostAddress();
        final String name = info.getServiceName();
        final int port = info.getPort();
        owner.reportHost(callback, address, name, "", port);
    }
}
