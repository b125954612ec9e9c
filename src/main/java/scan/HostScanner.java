package scan;

import android.os.Handler;
import android.os.Looper;

import app.export.BackgroundTask;

import network.HostListener;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Sucht im eigenen IPv4-Netz (höchstens ein /24 um die eigene Adresse) nach Rechnern mit offenem
 * SMB-Port 445; jede Adresse prüft ein {@link BackgroundTask} der Art 2.
 */
public final class HostScanner {
    /** Namen, die schon anderweitig (z. B. per mDNS) bekannt sind, nach Adresse. */
    public final Map<String, String> knownNames = new ConcurrentHashMap<>();
    public volatile boolean cancelled;
    private final HashSet<String> found = new HashSet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ExecutorService pool;

    /** Startet die Suche; listener wird im Hauptthread benachrichtigt. */
    public synchronized void start(HostListener listener) {
        cancel();
        cancelled = false;
        found.clear();
        List<String> hosts = localHosts();
        ExecutorService executor = Executors.newFixedThreadPool(24);
        pool = executor;
        for (String host : hosts) {
            executor.execute(new BackgroundTask(this, host, listener, 2));
        }
        executor.shutdown();
        new Thread(() -> {
            try {
                executor.awaitTermination(2, TimeUnit.MINUTES);
            } catch (InterruptedException ignored) {
            }
            handler.post(listener::onScanFinished);
        }, "smb-scan").start();
    }

    public synchronized void cancel() {
        cancelled = true;
        if (pool != null) pool.shutdownNow();
        pool = null;
    }

    /** Meldet einen gefundenen Rechner einmal je Adresse. */
    public void addHost(HostListener listener, String host, String name, String detail, int flags) {
        synchronized (found) {
            if (cancelled || !found.add(host)) return;
        }
        if (name != null) knownNames.put(host, name);
        handler.post(() -> listener.onHostFound(host, name, detail));
    }

    /** Kurzname und voller Name des Rechners aus der Namensauflösung; null ohne Namen. */
    public static String[] resolveNames(InetAddress address) {
        String full = address.getCanonicalHostName();
        if (full == null || full.isEmpty() || full.equals(address.getHostAddress())) return null;
        int dot = full.indexOf('.');
        return new String[]{dot > 0 ? full.substring(0, dot) : full, full};
    }

    /** Alle anderen Adressen der eigenen privaten IPv4-Netze, je Netz höchstens 254. */
    public static List<String> localHosts() {
        ArrayList<String> hosts = new ArrayList<>();
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) continue;
                for (InterfaceAddress ia : nif.getInterfaceAddresses()) {
                    InetAddress a = ia.getAddress();
                    if (!(a instanceof Inet4Address) || !a.isSiteLocalAddress()) continue;
                    byte[] b = a.getAddress();
                    int own = ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
                    int prefix = Math.max(ia.getNetworkPrefixLength(), 24);
                    int mask = prefix == 32 ? -1 : ~((1 << (32 - prefix)) - 1);
                    int net = own & mask;
                    int count = ~mask;
                    for (int i = 1; i < count; i++) {
                        int ip = net | i;
                        if (ip == own) continue;
                        hosts.add(((ip >>> 24) & 0xff) + "." + ((ip >>> 16) & 0xff) + "." + ((ip >>> 8) & 0xff) + "." + (ip & 0xff));
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return hosts;
    }
}
