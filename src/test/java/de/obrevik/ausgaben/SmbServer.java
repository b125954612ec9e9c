package de.obrevik.ausgaben;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * Debian's smbd as the tests' own process: a share "daten" and a user in a private passdb, with
 * its config and state in a temp folder, on 127.0.0.1 only at a free port; stopped by its pid. It
 * runs in a session of its own (smbd calls setsid when started in the foreground).
 */
final class SmbServer implements AutoCloseable {
    static final String USER = System.getProperty("user.name"), PASSWORD = "Kassenbon7";
    final File dir = Files.createTempDirectory("smbd").toFile(), share = new File(dir, "daten");
    final int port;
    final Process smbd;

    SmbServer() throws Exception {
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        share.mkdir();
        String d = dir.getPath(), conf = d + "/smb.conf";
        Files.writeString(new File(conf).toPath(), String.join("\n", "[global]", "server min protocol = SMB2",
                "interfaces = 127.0.0.1", "bind interfaces only = yes", "smb ports = " + port, "disable netbios = yes",
                "pid directory = " + d, "lock directory = " + d, "state directory = " + d, "cache directory = " + d,
                "private dir = " + d, "ncalrpc dir = " + d + "/rpc", "passdb backend = tdbsam:" + d + "/passdb.tdb",
                "log file = " + d + "/log", "load printers = no", "disable spoolss = yes",
                "[daten]", "path = " + share, "read only = no", ""));
        Process add = new ProcessBuilder("/usr/bin/smbpasswd", "-c", conf, "-s", "-a", USER).redirectErrorStream(true).start();
        add.getOutputStream().write((PASSWORD + "\n" + PASSWORD + "\n").getBytes(UTF_8));
        add.getOutputStream().close();
        if (add.waitFor() != 0) throw new IllegalStateException(new String(add.getInputStream().readAllBytes(), UTF_8));
        smbd = new ProcessBuilder("/usr/sbin/smbd", "--foreground", "-s", conf)
                .redirectErrorStream(true).redirectOutput(new File(d, "out")).start();
        for (long end = System.currentTimeMillis() + 20000; ; Thread.sleep(100)) {
            try (Socket probe = new Socket(InetAddress.getLoopbackAddress(), port)) {
                return;
            } catch (java.io.IOException notYet) {
                if (!smbd.isAlive() || System.currentTimeMillis() > end) throw new IllegalStateException("smbd: " + notYet);
            }
        }
    }

    /** The server address as the app stores it, with the share and a folder. */
    String url(String folder) {
        return "smb://127.0.0.1:" + port + "/daten" + folder;
    }

    @Override
    public void close() throws Exception {
        // smbd starts samba-dcerpcd for the share list as a daemon of its own; both leave a pid file.
        for (File pid : dir.listFiles((d, name) -> name.endsWith(".pid"))) {
            ProcessHandle.of(Long.parseLong(Files.readString(pid.toPath()).trim())).ifPresent(p -> {
                p.descendants().forEach(ProcessHandle::destroy);
                p.destroy();
            });
        }
        smbd.destroy();
        smbd.waitFor(10, TimeUnit.SECONDS);
        new ProcessBuilder("rm", "-rf", dir.getPath()).start().waitFor();
    }
}
