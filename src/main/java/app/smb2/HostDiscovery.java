/*
 * Finds hosts on the local IPv4 networks and reports them to the UI. A NetBIOS name query goes to
 * each interface broadcast address, queryNetBiosName asks one address directly, and scanSubnets
 * hands each address of small subnets to executor as a BackgroundTask. Findings pass through
 * reportHost, which merges them into three maps keyed by address and posts a UiTask to the main
 * thread only when something changed. Setting cancelled stops the sweeps and further reports.
 */
package app.smb2;

import app.export.BackgroundTask;

import app.ui.callbacks.ScaledFontActivity;

import app.task.DispatchTask;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

public final class HostDiscovery {
    /**
     * Bound to the main looper, so posted UiTasks run on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Context context;
    /**
     * An entry equal to the address itself is a placeholder that a later real name may replace.
     */
    public final ConcurrentHashMap hostNames = new ConcurrentHashMap<>();
    public final ConcurrentHashMap hostGroups = new ConcurrentHashMap<>();
    /**
     * Only ports above zero other than 445 are stored; absent keys read as 0.
     */
    public final ConcurrentHashMap hostPorts = new ConcurrentHashMap<>();
    /**
     * Must be assigned before scanSubnets runs.
     */
    public ExecutorService executor;
    /**
     * Volatile so loops on other threads see it; checked by broadcastQuery, reportHost and
     * scanSubnets.
     */
    public volatile boolean cancelled;
    public NsdManager nsdManager;
    public ServiceDiscoveryListener discoveryListener;

    public HostDiscovery(ScaledFontActivity activity) {
        context = activity.getApplicationContext();
    }

    /**
     * Keeps the InterfaceAddress so callers get the prefix length and broadcast address. A null
     * enumeration gives an empty list; an exception ends the walk and returns what was gathered so
     * far.
     */
    public static List getLocalIpv4Addresses() {
        ArrayList addresses = new ArrayList();
        try {
            Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces != null) {
                if (interfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = (NetworkInterface) interfaces.nextElement();
                    if (networkInterface.isUp() && !networkInterface.isLoopback()) {
                        Iterator iterator = networkInterface.getInterfaceAddresses().iterator();
                        while (iterator.hasNext()) {
                            InterfaceAddress interfaceAddress = (InterfaceAddress) iterator.next();
                            InetAddress inetAddress = interfaceAddress.getAddress();
                            if (inetAddress != null && inetAddress.getAddress().length == 4 && !inetAddress.isLoopbackAddress()) {
                                addresses.add(interfaceAddress);
                            }
                        }
                    } else {
                        continue;
                    }
                } else {
                    break;
                }
            }
        } catch (Exception ignored) {
        }
        return Collections.unmodifiableList(addresses);
    }

    /**
     * Waits up to 400 ms for one reply. Returns {name, workgroup}, with the workgroup possibly
     * empty, or null on timeout, on error, or for a reply with no usable name.
     */
    public static String[] queryNetBiosName(InetAddress addr) {
        try (DatagramSocket ds = new DatagramSocket()) {
            ds.setSoTimeout(400);
            byte[] request = buildNameQueryPacket();
            DatagramPacket reqPkt = new DatagramPacket(request, request.length, addr, 137);
            ds.send(reqPkt);
            byte[] buf = new byte[1024];
            DatagramPacket resp = new DatagramPacket(buf, buf.length);
            ds.receive(resp);
            String name = parseHostName(resp.getData(), resp.getLength());
            if (name == null) {
                return null;
            }
            String group = parseWorkgroup(resp.getData(), resp.getLength());
            return new String[]{name, group};
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * The 16-byte name, '*' then zeros, becomes 32 letters by adding 'A' to each nibble: '*' is
     * 0x2A, giving 'C' and 'K', and each zero byte gives 'AA'. The letters fill offsets 13 to 44.
     */
    public static byte[] buildNameQueryPacket() {
        byte[] req = new byte[50];
        req[0] = 0x12;
        req[1] = 0x34;
        req[4] = 0;
        req[5] = 1;
        req[12] = 0x20;
        byte[] nbName = new byte[16];
        nbName[0] = '*';
        for (int i = 0; i < 16; i++) {
            int b = nbName[i] & 0xFF;
            req[13 + i * 2] = (byte) (65 + ((b >> 4) & 0x0F));
            req[14 + i * 2] = (byte) (65 + (b & 0x0F));
        }
        req[45] = 0;
        req[47] = 0x21;
        req[49] = 1;
        return req;
    }

    /**
     * The entry count is byte 56; each 18-byte entry from offset 57 has 15 name characters, a
     * suffix byte and a flag byte. Among entries with flag bit 0x80 clear, the first with suffix
     * 0x20 wins, else the first with suffix 0x00; otherwise the result is null. Example: PC1/0x00
     * then PC1/0x20 returns PC1 from the second entry.
     */
    public static String parseHostName(byte[] response, int len) {
        String fallbackHostName = null;
        if (len < 57) {
            return null;
        }
        int nameCount = response[56] & 0xFF;
        int offset = 57;
        // The fit check keeps reads within the received length even if the count claims more
        // entries.
        for (int i = 0; i < nameCount && offset + 18 <= len; i++) {
            String name = new String(response, offset, 15, StandardCharsets.US_ASCII).trim();
            int suffix = response[offset + 15] & 0xFF;
            boolean active = (response[offset + 16] & 0x80) != 0;
            offset += 18;
            if (!name.isEmpty() && !active) {
                if (suffix == 0x20) {
                    return name;
                }
                if (fallbackHostName == null && suffix == 0x00) {
                    fallbackHostName = name;
                }
            }
        }
        return fallbackHostName;
    }

    /**
     * Walks the same table, but takes the first non-empty suffix 0x00 entry with flag bit 0x80
     * set. Returns an empty string, never null, when none matches.
     */
    public static String parseWorkgroup(byte[] response, int len) {
        if (len < 57) {
            return "";
        }
        int nameCount = response[56] & 0xFF;
        int offset = 57;
        for (int i = 0; i < nameCount && offset + 18 <= len; i++) {
            String name = new String(response, offset, 15, StandardCharsets.US_ASCII).trim();
            int suffix = response[offset + 15] & 0xFF;
            boolean active = (response[offset + 16] & 0x80) != 0;
            offset += 18;
            if (active && suffix == 0x00 && !name.isEmpty()) {
                return name;
            }
        }
        return "";
    }

    /**
     * One socket sends to every broadcast address, then replies are collected for about 1.5
     * seconds and each named sender is reported with port 0.
     */
    public final void broadcastQuery(DispatchTask st) {
        List ifaces = getLocalIpv4Addresses();
        ArrayList broadcasts = new ArrayList();
        for (InterfaceAddress iface : (List<InterfaceAddress>) ifaces) {
            InetAddress bc = iface.getBroadcast();
            if (bc != null) {
                broadcasts.add(bc);
            }
        }
        if (broadcasts.isEmpty()) {
            return;
        }
        try (DatagramSocket ds = new DatagramSocket()) {
            ds.setBroadcast(true);
            // Bounds each receive, so cancelled and the deadline are rechecked at least every 300
            // ms.
            ds.setSoTimeout(300);
            byte[] reqBytes = buildNameQueryPacket();
            for (InetAddress bc : (ArrayList<InetAddress>) broadcasts) {
                DatagramPacket reqPkt = new DatagramPacket(reqBytes, reqBytes.length, bc, 137);
                ds.send(reqPkt);
            }
            long deadline = System.currentTimeMillis() + 1500L;
            byte[] buf = new byte[1024];
            while (!cancelled && System.currentTimeMillis() < deadline) {
                DatagramPacket resp = new DatagramPacket(buf, buf.length);
                // Timeouts are ignored, so listening continues until the deadline.
                try {
                    ds.receive(resp);
                    String name = parseHostName(resp.getData(), resp.getLength());
                    if (name != null) {
                        String group = parseWorkgroup(resp.getData(), resp.getLength());
                        String host = resp.getAddress().getHostAddress();
                        reportHost(st, host, name, group, 0);
                    }
                } catch (IOException ignored) {
                }
            }
        } catch (Exception ignored) {
        }
    }

    public final void reportHost(DispatchTask st, String host, String hostName, String group, int port) {
        String newGroup;
        String currentGroup;
        if (cancelled) {
            return;
        }
        if (host == null || host.isEmpty()) {
            return;
        }
        // Fall back to the address when no usable name was reported
        String resolvedName = host;
        if (hostName != null) {
            String trimmed = hostName.trim();
            if (!trimmed.isEmpty()) {
                resolvedName = trimmed;
            }
        }
        hostName = resolvedName;
        if (group == null) {
            newGroup = "";
        } else {
            newGroup = group.trim();
        }
        if (hostGroups.containsKey(host)) {
            currentGroup = (String) hostGroups.get(host);
        } else {
            currentGroup = "";
        }
        int currentPort = 0;
        if (hostPorts.containsKey(host)) {
            currentPort = (Integer) hostPorts.get(host);
        }
        String currentName = (String) hostNames.get(host);
        // A stored real name is never replaced.
        boolean nameChanged = currentName == null || (currentName.equals(host) && !hostName.equals(host));
        boolean groupChanged = !newGroup.isEmpty() && !newGroup.equals(currentGroup);
        boolean portChanged = port > 0 && port != 445 && port != currentPort;
        if (!(nameChanged || groupChanged || portChanged)) {
            return;
        }
        if (nameChanged) {
            hostNames.put(host, hostName);
            currentName = hostName;
        }
        if (groupChanged) {
            hostGroups.put(host, newGroup);
            currentGroup = newGroup;
        }
        if (portChanged) {
            hostPorts.put(host, port);
            currentPort = port;
        }
        mainHandler.post(new UiTask(st, currentName, (Object) host, currentGroup, currentPort, 0));
    }

    public final void stopDiscovery() {
        try {
            if (nsdManager != null && discoveryListener != null) {
                nsdManager.stopServiceDiscovery(discoveryListener);
            }
        } catch (Exception ignored) {
        } finally {
            // Cleared even if stopping throws, so a repeated call does nothing.
            discoveryListener = null;
        }
    }

    public final void scanSubnets(DispatchTask st) {
        for (InterfaceAddress iface : (List<InterfaceAddress>) getLocalIpv4Addresses()) {
            String ip = iface.getAddress().getHostAddress();
            short prefix = iface.getNetworkPrefixLength();
            ArrayList hosts = new ArrayList();
            // 58 is ':', so address text containing a colon is skipped.
            if (ip != null && prefix >= 22 && prefix <= 30 && ip.indexOf(58) < 0) {
                String[] parts = ip.split("\\.");
                if (parts.length != 4) {
                    continue;
                }
                try {
                    // An out-of-range octet sets -1, so the interface is skipped.
                    long ipValue = 0;
                    for (int i = 0; i < 4; i = i + 1) {
                        int octet = Integer.parseInt(parts[i]);
                        if (octet < 0 || octet > 0xFF) {
                            ipValue = -1L;
                            break;
                        }
                        ipValue = (ipValue << 8L) | octet;
                    }
                    if (ipValue < 0) {
                        continue;
                    }
                    // Long math masked to 32 bits keeps addresses unsigned; in int, addresses
                    // above 127.x.x.x would go negative.
                    long netMask = (4294967295L << (32 - prefix)) & 4294967295L;
                    long networkAddr = ipValue & netMask;
                    long broadcast = networkAddr | (~netMask & 4294967295L);
                    for (long addr = networkAddr + 1L; addr < broadcast; addr++) {
                        if (addr != ipValue) {
                            String hostStr = ((addr >> 24) & 0xFF) + "." +
                                    ((addr >> 16) & 0xFF) + "." +
                                    ((addr >> 8) & 0xFF) + "." +
                                    (addr & 0xFF);
                            hosts.add(hostStr);
                        }
                    }
                } catch (NumberFormatException e) {
                    continue;
                }
                for (String hostAddress : (ArrayList<String>) hosts) {
                    // Tasks already submitted stay queued; only further submissions stop.
                    if (cancelled) {
                        return;
                    }
                    executor.submit(new BackgroundTask(this, hostAddress, st, 2));
                }
            }
        }
    }

}
